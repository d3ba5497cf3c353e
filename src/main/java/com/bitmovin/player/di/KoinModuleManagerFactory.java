package com.bitmovin.player.di;

import d.v.c.k_2;

public final class KoinModuleManagerFactory {
    public static final KoinModuleManager create(k.c.b.b koinApp) {
        k_2.d(koinApp, "koinApp");
        return new KoinModuleManager(koinApp);
    }
}
