package com.bitmovin.player.di;

import com.bitmovin.player.exoplayer.PlayerAdapter;
import com.bitmovin.player.exoplayer.source.SourceProvider;
import com.bitmovin.player.lifecycle.event.EventBus;
import com.bitmovin.player.lifecycle.quality.decoder.DefaultQualityDecoder;
import com.bitmovin.player.lifecycle.quality.decoder.QualityDecoder;
import com.bitmovin.player.lifecycle.session.Session;

import d.v.b.p;
import d.v.c.k_2;
import d.v.c.m;
import d.v.c.x;

import i.d.a.b.a2.j_2;

public final class DecoderDefinition extends m<QualityDecoder> implements p<k.c.b.k.a, k.c.b.h.a, QualityDecoder> {
    public static final DecoderDefinition instance = new DecoderDefinition();

    public DecoderDefinition() {
        super(2);
    }

    @Override
    public final QualityDecoder invoke(k.c.b.k.a receiver, k.c.b.h.a it) {
        k_2.d(receiver, "$receiver");
        k_2.d(it, "it");
        DefaultQualityDecoder decoder = new DefaultQualityDecoder((EventBus) receiver.a(x.a(EventBus.class), null, null), (Session) receiver.a(x.a(Session.class), null, null), (PlayerAdapter) receiver.a(x.a(PlayerAdapter.class), null, null), (SourceProvider) receiver.a(x.a(SourceProvider.class), null, null), (j_2.b) receiver.a(x.a(j_2.b.class), null, null));
        decoder.start();
        return decoder;
    }
}
