package com.bitmovin.player.di;

import com.bitmovin.player.exoplayer.ExoPlayerWrapper;
import com.bitmovin.player.trackselection.BitmovinTrackSelector;
import com.bitmovin.player.audio.AudioController;
import com.bitmovin.player.services.config.ConfigService;
import com.bitmovin.player.events.EventEmitter;
import com.bitmovin.player.cast.sync.SyncControl;
import com.bitmovin.player.subtitle.DefaultSubtitleController;
import com.bitmovin.player.subtitle.SubtitleController;

import d.v.b.p;
import d.v.c.k_2;
import d.v.c.m;
import d.v.c.x;

final public class EventEmitterDefinition extends m<SubtitleController> implements p<k.c.b.k.a, k.c.b.h.a, SubtitleController> {
    public static final EventEmitterDefinition INSTANCE = new EventEmitterDefinition();

    public EventEmitterDefinition() {
        super(2);
    }

    @Override
    public final SubtitleController invoke(k.c.b.k.a scope, k.c.b.h.a parameters) {
        k_2.d(scope, "$receiver");
        k_2.d(parameters, "it");
        DefaultSubtitleController defaultSubtitleController = new DefaultSubtitleController((EventEmitter) scope.a(x.a(EventEmitter.class), null, null), (ConfigService) scope.a(x.a(ConfigService.class), null, null), (SyncControl) scope.a(x.a(SyncControl.class), null, null), (AudioController) scope.a(x.a(AudioController.class), null, null), (ExoPlayerWrapper) scope.a(x.a(ExoPlayerWrapper.class), null, null), (BitmovinTrackSelector) scope.a(x.a(BitmovinTrackSelector.class), null, null));
        defaultSubtitleController.start();
        return defaultSubtitleController;
    }
}
