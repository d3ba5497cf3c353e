package com.bitmovin.player.di;

import android.content.Context;

import com.bitmovin.player.util.AndroidExecutor;
import com.bitmovin.player.util.Executor;

import d.v.b.p;
import d.v.c.k_2;
import d.v.c.m;
import d.v.c.x;

final public class ExecutorDefinition extends m<Executor> implements p<k.c.b.k.a, k.c.b.h.a, Executor> {
    public static final ExecutorDefinition INSTANCE = new ExecutorDefinition();

    public ExecutorDefinition() {
        super(2);
    }

    @Override
    public final Executor invoke(k.c.b.k.a scope, k.c.b.h.a parameters) {
        k_2.d(scope, "$receiver");
        k_2.d(parameters, "it");
        return new AndroidExecutor((Context) scope.a(x.a(Context.class), null, null));
    }
}
