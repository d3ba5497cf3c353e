package com.bitmovin.player.di;

import android.content.Context;
import android.os.Looper;

import d.v.b.p;
import d.v.c.k_2;
import d.v.c.m;
import d.v.c.x;

final public class MainLooperDefinition extends m<Looper> implements p<k.c.b.k.a, k.c.b.h.a, Looper> {
    public static final MainLooperDefinition INSTANCE = new MainLooperDefinition();

    public MainLooperDefinition() {
        super(2);
    }

    @Override
    public final Looper invoke(k.c.b.k.a scope, k.c.b.h.a parameters) {
        k_2.d(scope, "$receiver");
        k_2.d(parameters, "it");
        return ((Context) scope.a(x.a(Context.class), null, null)).getMainLooper();
    }
}
