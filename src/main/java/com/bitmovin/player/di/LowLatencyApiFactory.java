package com.bitmovin.player.di;

import com.bitmovin.player.LowLatencyApiImpl;
import com.bitmovin.player.api.LowLatencyApi;
import com.bitmovin.player.cast.sync.SyncControl;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.scope.Scope;

public final class LowLatencyApiFactory extends Lambda<LowLatencyApi> implements Function2<Scope, k.c.b.h.a, LowLatencyApi> {
    public static final LowLatencyApiFactory INSTANCE = new LowLatencyApiFactory();

    public LowLatencyApiFactory() {
        super(2);
    }

    @Override
    public final LowLatencyApi invoke(Scope scope, k.c.b.h.a parameters) {
        Intrinsics.d(scope, "$receiver");
        Intrinsics.d(parameters, "it");
        return new LowLatencyApiImpl((SyncControl) scope.a(Reflection.a(SyncControl.class), null, null));
    }
}
