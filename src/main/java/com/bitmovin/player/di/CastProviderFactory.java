package com.bitmovin.player.di;

import com.bitmovin.player.buffer.Analytics;
import com.bitmovin.player.buffer.CastProvider;
import com.bitmovin.player.cast.session.CastMessagingService;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

public final class CastProviderFactory extends Lambda<Analytics>
        implements Function2<Scope, DefinitionParameters, Analytics> {
    public static final CastProviderFactory INSTANCE = new CastProviderFactory();

    public CastProviderFactory() {
        super(2);
    }

    @Override
    public final Analytics invoke(Scope scope, DefinitionParameters parameters) {
        CastProvider castProvider = new CastProvider((CastMessagingService) scope.get(
                Reflection.getOrCreateKotlinClass(CastMessagingService.class), null, null));
        castProvider.start();
        return castProvider;
    }
}
