/*
 * Assembles the player's ExoPlayerWrapper for a Koin scope. Five collaborators (Context, Handler,
 * track selector, load control and bandwidth estimator) are resolved directly, and three further
 * constructor arguments are derived from the ConfigService through PlayerModuleKt helpers. The
 * result is a DefaultExoPlayerWrapper exposed only as ExoPlayerWrapper.
 */
package com.bitmovin.player.di;

import android.content.Context;
import android.os.Handler;

import com.bitmovin.player.exoplayer.ExoPlayerWrapper;
import com.bitmovin.player.exoplayer.DefaultExoPlayerWrapper;
import com.bitmovin.player.exoplayer.BitmovinLoadControl;
import com.bitmovin.player.network.datasource.BandwidthEstimator;
import com.bitmovin.player.trackselection.BitmovinTrackSelector;
import com.bitmovin.player.license.ConfigService;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

final public class PlayerCoreDefinition extends Lambda<ExoPlayerWrapper> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, ExoPlayerWrapper> {
    public static final PlayerCoreDefinition INSTANCE = new PlayerCoreDefinition();

    public PlayerCoreDefinition() {
        super(2);
    }

    @Override
    public final ExoPlayerWrapper invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
        Intrinsics.checkNotNullParameter(scope, "$receiver");
        Intrinsics.checkNotNullParameter(parameters, "it");
        // Java evaluates these arguments left to right, so lookups happen in the listed order and
        // a failing one stops before the wrapper is built; ConfigService is looked up separately
        // for each of the three helper calls, so whether they see one instance depends on how
        // ConfigService is defined in Koin.
        return new DefaultExoPlayerWrapper((Context) scope.get(Reflection.getOrCreateKotlinClass(Context.class), null, null), (Handler) scope.get(Reflection.getOrCreateKotlinClass(Handler.class), null, null), (BitmovinTrackSelector) scope.get(Reflection.getOrCreateKotlinClass(BitmovinTrackSelector.class), null, null), (BitmovinLoadControl) scope.get(Reflection.getOrCreateKotlinClass(BitmovinLoadControl.class), null, null), (BandwidthEstimator) scope.get(Reflection.getOrCreateKotlinClass(BandwidthEstimator.class), null, null), PlayerModuleKt.getEmitAllPendingMetadataProvider((ConfigService) scope.get(Reflection.getOrCreateKotlinClass(ConfigService.class), null, null)), PlayerModuleKt.getTtmlRegionWorkaroundProvider((ConfigService) scope.get(Reflection.getOrCreateKotlinClass(ConfigService.class), null, null)), PlayerModuleKt.isThreadCorrectionDisabled((ConfigService) scope.get(Reflection.getOrCreateKotlinClass(ConfigService.class), null, null)));
    }
}
