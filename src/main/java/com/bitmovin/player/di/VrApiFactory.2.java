package com.bitmovin.player.di;

import com.bitmovin.player.api.VrApi;
import com.bitmovin.player.vr.NoOpVrApi;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

public final class VrApiFactory extends Lambda<VrApi> implements Function2<Scope, DefinitionParameters, VrApi> {
    public static final VrApiFactory INSTANCE = new VrApiFactory();

    public VrApiFactory() {
        super(2);
    }

    @Override
    public final VrApi invoke(Scope scope, DefinitionParameters parameters) {
        return new NoOpVrApi();
    }
}
