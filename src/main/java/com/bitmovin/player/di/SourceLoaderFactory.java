package com.bitmovin.player.di;

import com.bitmovin.player.core.config.ConfigService;
import com.bitmovin.player.events.EventEmitter;
import com.bitmovin.player.core.source.SourceLoader;
import com.bitmovin.player.core.source.SourceLoaderImpl;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.scope.Scope;

public final class SourceLoaderFactory extends Lambda<SourceLoader> implements Function2<Scope, k.c.b.h.a, SourceLoader> {
    public static final SourceLoaderFactory INSTANCE = new SourceLoaderFactory();

    public SourceLoaderFactory() {
        super(2);
    }

    @Override
    public final SourceLoader invoke(Scope scope, k.c.b.h.a parameters) {
        Intrinsics.d(scope, "$receiver");
        Intrinsics.d(parameters, "it");
        SourceLoaderImpl sourceLoaderImpl = new SourceLoaderImpl((EventEmitter) scope.a(Reflection.a(EventEmitter.class), null, null), (ConfigService) scope.a(Reflection.a(ConfigService.class), null, null));
        sourceLoaderImpl.start();
        return sourceLoaderImpl;
    }
}
