package com.bitmovin.player.di;

import com.bitmovin.player.cast.sync.EventRegistry;

import d.v.b.p;
import d.v.c.k_2;
import d.v.c.m;

final public class StateStoreDefinition extends m<EventRegistry> implements p<k.c.b.k.a, k.c.b.h.a, EventRegistry> {
    public static final StateStoreDefinition INSTANCE = new StateStoreDefinition();

    public StateStoreDefinition() {
        super(2);
    }

    @Override
    public final EventRegistry invoke(k.c.b.k.a scope, k.c.b.h.a parameters) {
        k_2.d(scope, "$receiver");
        k_2.d(parameters, "it");
        return new EventRegistry();
    }
}
