package com.bitmovin.player.di;

import com.bitmovin.player.BufferApiImpl;
import com.bitmovin.player.api.BufferApi;
import com.bitmovin.player.core.analytics.Analytics;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.scope.Scope;

public final class BufferApiFactory extends Lambda<BufferApi> implements Function2<Scope, k.c.b.h.a, BufferApi> {
    public static final BufferApiFactory INSTANCE = new BufferApiFactory();

    public BufferApiFactory() {
        super(2);
    }

    @Override
    public final BufferApi invoke(Scope scope, k.c.b.h.a parameters) {
        Intrinsics.d(scope, "$receiver");
        Intrinsics.d(parameters, "it");
        return new BufferApiImpl((Analytics) scope.a(Reflection.a(Analytics.class), null, null));
    }
}
