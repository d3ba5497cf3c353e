package com.bitmovin.player.di;

import android.os.Handler;
import android.os.Looper;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.scope.Scope;

public final class MainHandlerFactory extends Lambda<Handler> implements Function2<Scope, k.c.b.h.a, Handler> {
    public static final MainHandlerFactory INSTANCE = new MainHandlerFactory();

    public MainHandlerFactory() {
        super(2);
    }

    @Override
    public final Handler invoke(Scope scope, k.c.b.h.a parameters) {
        Intrinsics.d(scope, "$receiver");
        Intrinsics.d(parameters, "it");
        return new Handler((Looper) scope.a(Reflection.a(Looper.class), null, null));
    }
}
