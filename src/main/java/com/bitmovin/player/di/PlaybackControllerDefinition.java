package com.bitmovin.player.di;

import android.content.Context;

import com.bitmovin.player.ads.AdEventListener;
import com.bitmovin.player.ads.AdManager;
import com.bitmovin.player.ads.AdPlayer2;
import com.bitmovin.player.services.config.ConfigService;
import com.bitmovin.player.events.EventEmitter;
import com.bitmovin.player.cast.remote.CastPlayback;
import com.bitmovin.player.cast.sync.SyncControl;

import d.v.b.p;
import d.v.c.k_2;
import d.v.c.m;
import d.v.c.x;

final public class PlaybackControllerDefinition extends m<AdPlayer2> implements p<k.c.b.k.a, k.c.b.h.a, AdPlayer2> {
    public static final PlaybackControllerDefinition INSTANCE = new PlaybackControllerDefinition();

    public PlaybackControllerDefinition() {
        super(2);
    }

    @Override
    public final AdPlayer2 invoke(k.c.b.k.a scope, k.c.b.h.a parameters) {
        k_2.d(scope, "$receiver");
        k_2.d(parameters, "it");
        AdManager adManager = new AdManager((Context) scope.a(x.a(Context.class), null, null), (EventEmitter) scope.a(x.a(EventEmitter.class), null, null), (ConfigService) scope.a(x.a(ConfigService.class), null, null), (SyncControl) scope.a(x.a(SyncControl.class), null, null), (CastPlayback) scope.a(x.a(CastPlayback.class), null, null), (AdEventListener) scope.a(x.a(AdEventListener.class), null, null));
        adManager.start();
        return adManager;
    }
}
