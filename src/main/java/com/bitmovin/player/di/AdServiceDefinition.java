/*
 * Koin definition that builds the AdService. invoke pulls a Context, EventEmitter, ConfigService,
 * TimeService, PlaybackService and AdEventListener from the scope and constructs an AdManager from
 * them. It then starts the manager and returns it. INSTANCE holds no state, so one shared object
 * serves every call, and the arity 2 given to Lambda matches the two arguments of invoke.
 */
package com.bitmovin.player.di;

import android.content.Context;

import com.bitmovin.player.ads.AdEventListener;
import com.bitmovin.player.ads.AdManager;
import com.bitmovin.player.ads.AdService;
import com.bitmovin.player.license.ConfigService;
import com.bitmovin.player.events.EventEmitter;
import com.bitmovin.player.cast.remote.PlaybackService;
import com.bitmovin.player.cast.sync.TimeService;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

final public class AdServiceDefinition extends Lambda<AdService> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, AdService> {
    public static final AdServiceDefinition INSTANCE = new AdServiceDefinition();

    public AdServiceDefinition() {
        super(2);
    }

    @Override
    public final AdService invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
        // Both arguments must be non-null, or Intrinsics throws naming the parameter; parameters
        // is not read after this check.
        Intrinsics.checkNotNullParameter(scope, "$receiver");
        Intrinsics.checkNotNullParameter(parameters, "it");
        // Every lookup is by Kotlin class with no qualifier, so this picks the default TimeService
        // binding, not the remote-qualified one the cast factories ask for.
        AdManager adManager = new AdManager((Context) scope.get(Reflection.getOrCreateKotlinClass(Context.class), null, null), (EventEmitter) scope.get(Reflection.getOrCreateKotlinClass(EventEmitter.class), null, null), (ConfigService) scope.get(Reflection.getOrCreateKotlinClass(ConfigService.class), null, null), (TimeService) scope.get(Reflection.getOrCreateKotlinClass(TimeService.class), null, null), (PlaybackService) scope.get(Reflection.getOrCreateKotlinClass(PlaybackService.class), null, null), (AdEventListener) scope.get(Reflection.getOrCreateKotlinClass(AdEventListener.class), null, null));
        // The manager is started before it is returned, so callers receive it already running.
        adManager.start();
        return adManager;
    }
}
