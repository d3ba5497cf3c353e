package com.bitmovin.player.di;

import android.os.Handler;

import com.bitmovin.player.events.BitmovinEventEmitter;
import com.bitmovin.player.events.EventEmitter;

import d.v.b.p;
import d.v.c.k_2;
import d.v.c.m;
import d.v.c.x;

final public class ConfigProviderDefinition extends m<EventEmitter> implements p<k.c.b.k.a, k.c.b.h.a, EventEmitter> {
    public static final ConfigProviderDefinition INSTANCE = new ConfigProviderDefinition();

    public ConfigProviderDefinition() {
        super(2);
    }

    @Override
    public final EventEmitter invoke(k.c.b.k.a scope, k.c.b.h.a parameters) {
        k_2.d(scope, "$receiver");
        k_2.d(parameters, "it");
        BitmovinEventEmitter bitmovinEventEmitter = new BitmovinEventEmitter((Handler) scope.a(x.a(Handler.class), null, null));
        bitmovinEventEmitter.start();
        return bitmovinEventEmitter;
    }
}
