package com.bitmovin.player.di;

import com.bitmovin.player.DrmSessionManagerRegistry;

import d.v.b.p;
import d.v.c.k_2;
import d.v.c.m;

final public class PlayerSettingsDefinition extends m<DrmSessionManagerRegistry> implements p<k.c.b.k.a, k.c.b.h.a, DrmSessionManagerRegistry> {
    public static final PlayerSettingsDefinition INSTANCE = new PlayerSettingsDefinition();

    public PlayerSettingsDefinition() {
        super(2);
    }

    @Override
    public final DrmSessionManagerRegistry invoke(k.c.b.k.a scope, k.c.b.h.a parameters) {
        k_2.d(scope, "$receiver");
        k_2.d(parameters, "it");
        return new DrmSessionManagerRegistry();
    }
}
