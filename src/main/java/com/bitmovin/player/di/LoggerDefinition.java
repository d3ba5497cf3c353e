package com.bitmovin.player.di;

import com.bitmovin.player.util.ScopeProvider;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final public class LoggerDefinition extends Lambda<ScopeProvider> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, ScopeProvider> {
    public static final LoggerDefinition INSTANCE = new LoggerDefinition();

    public LoggerDefinition() {
        super(2);
    }

    @Override
    public final ScopeProvider invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
        Intrinsics.checkNotNullParameter(scope, "$receiver");
        Intrinsics.checkNotNullParameter(parameters, "it");
        return new ScopeProvider();
    }
}
