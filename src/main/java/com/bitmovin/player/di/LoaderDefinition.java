package com.bitmovin.player.di;

import com.bitmovin.player.exoplayer.PlayerAdapter;
import com.bitmovin.player.exoplayer.source.SourceProvider;
import com.bitmovin.player.lifecycle.event.EventBus;
import com.bitmovin.player.lifecycle.loader.DefaultLoader;
import com.bitmovin.player.lifecycle.loader.Loader;
import com.bitmovin.player.lifecycle.quality.decoder.QualityDecoder;
import com.bitmovin.player.lifecycle.session.Session;
import com.bitmovin.player.lifecycle.sync.SyncHandler;

import d.v.b.p;
import d.v.c.k_2;
import d.v.c.m;
import d.v.c.x;

public final class LoaderDefinition extends m<Loader> implements p<k.c.b.k.a, k.c.b.h.a, Loader> {
    public static final LoaderDefinition instance = new LoaderDefinition();

    public LoaderDefinition() {
        super(2);
    }

    @Override
    public final Loader invoke(k.c.b.k.a receiver, k.c.b.h.a it) {
        k_2.d(receiver, "$receiver");
        k_2.d(it, "it");
        DefaultLoader loader = new DefaultLoader((EventBus) receiver.a(x.a(EventBus.class), null, null), (Session) receiver.a(x.a(Session.class), null, null), (SyncHandler) receiver.a(x.a(SyncHandler.class), null, null), (QualityDecoder) receiver.a(x.a(QualityDecoder.class), null, null), (PlayerAdapter) receiver.a(x.a(PlayerAdapter.class), null, null), (SourceProvider) receiver.a(x.a(SourceProvider.class), null, null));
        loader.start();
        return loader;
    }
}
