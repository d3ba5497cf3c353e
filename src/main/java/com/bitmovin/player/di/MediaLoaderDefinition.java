package com.bitmovin.player.di;

import android.content.Context;
import android.os.Handler;

import com.bitmovin.player.DrmSessionManagerRegistry;
import com.bitmovin.player.exoplayer.source.MediaSourceFactory;
import com.bitmovin.player.exoplayer.source.loading.strategy.LoadStrategy;
import com.bitmovin.player.services.config.ConfigService;
import com.bitmovin.player.services.deficiency.DeficiencyService;
import com.bitmovin.player.events.EventEmitter;

import d.v.b.p;
import d.v.c.k_2;
import d.v.c.m;
import d.v.c.x;

final public class MediaLoaderDefinition extends m<MediaSourceFactory> implements p<k.c.b.k.a, k.c.b.h.a, MediaSourceFactory> {
    public static final MediaLoaderDefinition INSTANCE = new MediaLoaderDefinition();

    public MediaLoaderDefinition() {
        super(2);
    }

    @Override
    public final MediaSourceFactory invoke(k.c.b.k.a scope, k.c.b.h.a parameters) {
        k_2.d(scope, "$receiver");
        k_2.d(parameters, "it");
        return new MediaSourceFactory((Context) scope.a(x.a(Context.class), null, null), (EventEmitter) scope.a(x.a(EventEmitter.class), null, null), (ConfigService) scope.a(x.a(ConfigService.class), null, null), (DeficiencyService) scope.a(x.a(DeficiencyService.class), null, null), (LoadStrategy) scope.a(x.a(LoadStrategy.class), null, null), (DrmSessionManagerRegistry) scope.a(x.a(DrmSessionManagerRegistry.class), null, null), (Handler) scope.a(x.a(Handler.class), null, null));
    }
}
