/*
 * Provides the LoadStrategy used by ExtendedDashMediaSource for a Koin scope, as a
 * DefaultLoadStrategy that depends on the scope's ClockSynchronizationService.
 */
package com.bitmovin.player.di;

import com.bitmovin.player.dash.source.DefaultLoadStrategy;
import com.bitmovin.player.dash.source.ExtendedDashMediaSource.LoadStrategy;
import com.bitmovin.player.service.sync.ClockSynchronizationService;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

final public class LoadStrategyDefinition extends Lambda<LoadStrategy> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, LoadStrategy> {
    public static final LoadStrategyDefinition INSTANCE = new LoadStrategyDefinition();

    public LoadStrategyDefinition() {
        super(2);
    }

    @Override
    public final LoadStrategy invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
        Intrinsics.checkNotNullParameter(scope, "$receiver");
        Intrinsics.checkNotNullParameter(parameters, "it");
        // The service is looked up by class with no qualifier or parameters; it must be resolvable
        // in this scope, otherwise the lookup throws and no strategy is returned.
        return new DefaultLoadStrategy((ClockSynchronizationService) scope.get(Reflection.getOrCreateKotlinClass(ClockSynchronizationService.class), null, null));
    }
}
