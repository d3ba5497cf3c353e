package com.bitmovin.player.di;

import com.bitmovin.player.exoplayer.PlayerAdapter;
import com.bitmovin.player.exoplayer.source.SourceProvider;
import com.bitmovin.player.lifecycle.event.EventBus;
import com.bitmovin.player.lifecycle.quality.controller.DefaultQualityController;
import com.bitmovin.player.lifecycle.quality.controller.QualityController;
import com.bitmovin.player.lifecycle.session.Session;
import com.bitmovin.player.util.PlaybackState;
import com.bitmovin.player.util.PlaybackStateProvider;

import d.v.b.p;
import d.v.c.k_2;
import d.v.c.m;
import d.v.c.x;

import i.d.a.b.a2.j_2;

public final class ControllerDefinition extends m<QualityController> implements p<k.c.b.k.a, k.c.b.h.a, QualityController> {
    public static final ControllerDefinition instance = new ControllerDefinition();

    public ControllerDefinition() {
        super(2);
    }

    @Override
    public final QualityController invoke(k.c.b.k.a receiver, k.c.b.h.a it) {
        k_2.d(receiver, "$receiver");
        k_2.d(it, "it");
        DefaultQualityController controller = new DefaultQualityController((EventBus) receiver.a(x.a(EventBus.class), null, null), (Session) receiver.a(x.a(Session.class), null, null), (PlayerAdapter) receiver.a(x.a(PlayerAdapter.class), null, null), (SourceProvider) receiver.a(x.a(SourceProvider.class), null, null), (j_2.b) receiver.a(x.a(j_2.b.class), null, null));
        PlaybackState playbackState = ((PlaybackStateProvider) receiver.a(x.a(PlaybackStateProvider.class), null, null)).getPlaybackState();
        controller.initialize(playbackState.getFirst(), playbackState.getSecond());
        controller.start();
        return controller;
    }
}
