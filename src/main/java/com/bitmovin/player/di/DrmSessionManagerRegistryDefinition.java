/*
 * Gives Koin a new, empty DrmSessionManagerRegistry that needs no dependencies. It is registered
 * with single, so one registry is shared, for example with the media source factory definition,
 * which resolves it by class.
 */
package com.bitmovin.player.di;

import com.bitmovin.player.DrmSessionManagerRegistry;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final public class DrmSessionManagerRegistryDefinition extends Lambda<DrmSessionManagerRegistry> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, DrmSessionManagerRegistry> {
    public static final DrmSessionManagerRegistryDefinition INSTANCE = new DrmSessionManagerRegistryDefinition();

    public DrmSessionManagerRegistryDefinition() {
        super(2);
    }

    @Override
    public final DrmSessionManagerRegistry invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
        Intrinsics.checkNotNullParameter(scope, "$receiver");
        Intrinsics.checkNotNullParameter(parameters, "it");
        // There is no start call here: unlike most definitions in this package, the registry is
        // returned just as it was constructed.
        return new DrmSessionManagerRegistry();
    }
}
