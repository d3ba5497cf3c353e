/*
 * Hands Koin a new ScopeProvider with no dependencies and no start step. This one shared
 * ScopeProvider is resolved by the thumbnail loader, the image playlist parser and the thumbnail
 * service definitions.
 */
package com.bitmovin.player.di;

import com.bitmovin.player.util.ScopeProvider;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final public class ScopeProviderDefinition extends Lambda<ScopeProvider> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, ScopeProvider> {
    public static final ScopeProviderDefinition INSTANCE = new ScopeProviderDefinition();

    public ScopeProviderDefinition() {
        super(2);
    }

    @Override
    public final ScopeProvider invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
        Intrinsics.checkNotNullParameter(scope, "$receiver");
        Intrinsics.checkNotNullParameter(parameters, "it");
        // Every component that resolves ScopeProvider gets this same object, because it is
        // registered with single.
        return new ScopeProvider();
    }
}
