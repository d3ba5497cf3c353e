package com.bitmovin.player.di;

import com.bitmovin.player.exoplayer.ExoPlayerWrapper;
import com.bitmovin.player.services.config.ConfigService;
import com.bitmovin.player.services.deficiency.DeficiencyService;
import com.bitmovin.player.events.EventEmitter;
import com.bitmovin.player.cast.remote.CastPlayback;
import com.bitmovin.player.cast.remote.PlaybackController;
import com.bitmovin.player.cast.sync.SyncControl;

import d.v.b.p;
import d.v.c.k_2;
import d.v.c.m;
import d.v.c.x;

final public class RendererDefinition extends m<CastPlayback> implements p<k.c.b.k.a, k.c.b.h.a, CastPlayback> {
    public static final RendererDefinition INSTANCE = new RendererDefinition();

    public RendererDefinition() {
        super(2);
    }

    @Override
    public final CastPlayback invoke(k.c.b.k.a scope, k.c.b.h.a parameters) {
        k_2.d(scope, "$receiver");
        k_2.d(parameters, "it");
        PlaybackController playbackController = new PlaybackController((EventEmitter) scope.a(x.a(EventEmitter.class), null, null), (ConfigService) scope.a(x.a(ConfigService.class), null, null), (DeficiencyService) scope.a(x.a(DeficiencyService.class), null, null), (SyncControl) scope.a(x.a(SyncControl.class), null, null), (ExoPlayerWrapper) scope.a(x.a(ExoPlayerWrapper.class), null, null));
        ((SyncControl) scope.a(x.a(SyncControl.class), null, null)).setPlaybackService(playbackController);
        playbackController.start();
        return playbackController;
    }
}
