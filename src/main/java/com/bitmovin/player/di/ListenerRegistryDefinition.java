package com.bitmovin.player.di;

import com.bitmovin.player.util.ListenerRegistry;

import d.v.b.p;
import d.v.c.m;

import i.d.a.b.y1.d1.w.k_2;

final public class ListenerRegistryDefinition extends m<ListenerRegistry<k_2>> implements p<k.c.b.k.a, k.c.b.h.a, ListenerRegistry<k_2>> {
    public static final ListenerRegistryDefinition INSTANCE = new ListenerRegistryDefinition();

    public ListenerRegistryDefinition() {
        super(2);
    }

    @Override
    public final ListenerRegistry<k_2> invoke(k.c.b.k.a scope, k.c.b.h.a parameters) {
        d.v.c.k_2.d(scope, "$receiver");
        d.v.c.k_2.d(parameters, "it");
        return new ListenerRegistry<>();
    }
}
