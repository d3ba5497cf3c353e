package com.bitmovin.player.di;

import android.content.Context;
import android.content.res.AssetManager;

import d.v.b.p;
import d.v.c.k_2;
import d.v.c.m;
import d.v.c.x;

public final class AssetsDefinition extends m<AssetManager> implements p<k.c.b.k.a, k.c.b.h.a, AssetManager> {
    public static final AssetsDefinition instance = new AssetsDefinition();

    public AssetsDefinition() {
        super(2);
    }

    @Override
    public final AssetManager invoke(k.c.b.k.a receiver, k.c.b.h.a it) {
        k_2.d(receiver, "$receiver");
        k_2.d(it, "it");
        AssetManager assets = ((Context) receiver.a(x.a(Context.class), null, null)).getAssets();
        k_2.c(assets, "get<Context>().assets");
        return assets;
    }
}
