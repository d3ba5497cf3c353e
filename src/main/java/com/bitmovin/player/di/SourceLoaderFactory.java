package com.bitmovin.player.di;

import com.bitmovin.player.license.ConfigService;
import com.bitmovin.player.events.EventEmitter;
import com.bitmovin.player.service.sync.SourceLoader;
import com.bitmovin.player.service.sync.SourceLoaderImpl;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.scope.Scope;

public final class SourceLoaderFactory extends Lambda<SourceLoader> implements Function2<Scope, org.koin.core.parameter.DefinitionParameters, SourceLoader> {
    public static final SourceLoaderFactory INSTANCE = new SourceLoaderFactory();

    public SourceLoaderFactory() {
        super(2);
    }

    @Override
    public final SourceLoader invoke(Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
        Intrinsics.checkNotNullParameter(scope, "$receiver");
        Intrinsics.checkNotNullParameter(parameters, "it");
        SourceLoaderImpl sourceLoaderImpl = new SourceLoaderImpl((EventEmitter) scope.get(Reflection.getOrCreateKotlinClass(EventEmitter.class), null, null), (ConfigService) scope.get(Reflection.getOrCreateKotlinClass(ConfigService.class), null, null));
        sourceLoaderImpl.start();
        return sourceLoaderImpl;
    }
}
