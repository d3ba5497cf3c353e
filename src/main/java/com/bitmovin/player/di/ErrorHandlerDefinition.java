package com.bitmovin.player.di;

import com.bitmovin.player.ads.AdEventListener;
import com.bitmovin.player.ads.PlaybackEventForwarder;
import com.bitmovin.player.events.EventEmitter;

import d.v.b.p;
import d.v.c.k_2;
import d.v.c.m;
import d.v.c.x;

final public class ErrorHandlerDefinition extends m<AdEventListener> implements p<k.c.b.k.a, k.c.b.h.a, AdEventListener> {
    public static final ErrorHandlerDefinition INSTANCE = new ErrorHandlerDefinition();

    public ErrorHandlerDefinition() {
        super(2);
    }

    @Override
    public final AdEventListener invoke(k.c.b.k.a scope, k.c.b.h.a parameters) {
        k_2.d(scope, "$receiver");
        k_2.d(parameters, "it");
        return new PlaybackEventForwarder((EventEmitter) scope.a(x.a(EventEmitter.class), null, null));
    }
}
