/*
 * Koin definition for the low-latency API, built by wrapping the unqualified TimeService from the
 * scope in a LowLatencyApiImpl.
 */
package com.bitmovin.player.di;

import com.bitmovin.player.LowLatencyApiImpl;
import com.bitmovin.player.api.LowLatencyApi;
import com.bitmovin.player.cast.sync.TimeService;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.scope.Scope;

public final class LowLatencyApiFactory extends Lambda<LowLatencyApi> implements Function2<Scope, org.koin.core.parameter.DefinitionParameters, LowLatencyApi> {
    public static final LowLatencyApiFactory INSTANCE = new LowLatencyApiFactory();

    public LowLatencyApiFactory() {
        super(2);
    }

    @Override
    public final LowLatencyApi invoke(Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
        Intrinsics.checkNotNullParameter(scope, "$receiver");
        Intrinsics.checkNotNullParameter(parameters, "it");
        // This uses the default TimeService, not the remote-qualified one. PlayerFactory's cast
        // definition also requests LowLatencyApi without a qualifier.
        return new LowLatencyApiImpl((TimeService) scope.get(Reflection.getOrCreateKotlinClass(TimeService.class), null, null));
    }
}
