package com.bitmovin.player.di;

import android.content.Context;
import android.os.Handler;

import com.bitmovin.player.exoplayer.ExoPlayerWrapper;
import com.bitmovin.player.exoplayer.ExoPlayerWrapperImpl;
import com.bitmovin.player.exoplayer.PlayerComponentFactory;
import com.bitmovin.player.network.datasource.BandwidthEstimator;
import com.bitmovin.player.trackselection.BitmovinTrackSelector;
import com.bitmovin.player.services.config.ConfigService;

import d.v.b.p;
import d.v.c.k_2;
import d.v.c.m;
import d.v.c.x;

final public class PlayerCoreDefinition extends m<ExoPlayerWrapper> implements p<k.c.b.k.a, k.c.b.h.a, ExoPlayerWrapper> {
    public static final PlayerCoreDefinition INSTANCE = new PlayerCoreDefinition();

    public PlayerCoreDefinition() {
        super(2);
    }

    @Override
    public final ExoPlayerWrapper invoke(k.c.b.k.a scope, k.c.b.h.a parameters) {
        k_2.d(scope, "$receiver");
        k_2.d(parameters, "it");
        return new ExoPlayerWrapperImpl((Context) scope.a(x.a(Context.class), null, null), (Handler) scope.a(x.a(Handler.class), null, null), (BitmovinTrackSelector) scope.a(x.a(BitmovinTrackSelector.class), null, null), (PlayerComponentFactory) scope.a(x.a(PlayerComponentFactory.class), null, null), (BandwidthEstimator) scope.a(x.a(BandwidthEstimator.class), null, null), PlayerModuleKt.getEmitAllPendingMetadataProvider((ConfigService) scope.a(x.a(ConfigService.class), null, null)), PlayerModuleKt.getTtmlRegionWorkaroundProvider((ConfigService) scope.a(x.a(ConfigService.class), null, null)), PlayerModuleKt.isThreadCorrectionDisabled((ConfigService) scope.a(x.a(ConfigService.class), null, null)));
    }
}
