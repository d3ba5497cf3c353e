package com.bitmovin.player.di;

import com.bitmovin.player.BufferApiImpl;
import com.bitmovin.player.api.BufferApi;
import com.bitmovin.player.services.analytics.Analytics;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

public final class BufferApiFactory extends Lambda<BufferApi>
        implements Function2<Scope, DefinitionParameters, BufferApi> {
    public static final BufferApiFactory INSTANCE = new BufferApiFactory();

    public BufferApiFactory() {
        super(2);
    }

    @Override
    public final BufferApi invoke(Scope scope, DefinitionParameters parameters) {
        PlayerQualifiers.Type castQualifier = PlayerQualifiers.Type.CAST;
        Analytics analytics = (Analytics) scope.get(Reflection.getOrCreateKotlinClass(Analytics.class),
                castQualifier, null);
        return new BufferApiImpl(analytics);
    }
}
