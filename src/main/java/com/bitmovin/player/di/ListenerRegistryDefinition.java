/*
 * Koin definition that supplies an empty ListenerRegistry typed to ScteTag, using nothing from the
 * scope or the parameters beyond null checks.
 */
package com.bitmovin.player.di;

import com.bitmovin.player.util.ListenerRegistry;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

import com.google.android.exoplayer2.source.hls.playlist.ScteTag;

final public class ListenerRegistryDefinition extends Lambda<ListenerRegistry<ScteTag>> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, ListenerRegistry<ScteTag>> {
    public static final ListenerRegistryDefinition INSTANCE = new ListenerRegistryDefinition();

    public ListenerRegistryDefinition() {
        super(2);
    }

    @Override
    public final ListenerRegistry<ScteTag> invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(scope, "$receiver");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(parameters, "it");
        // A new registry is built on every call; whether consumers share one depends on how this
        // definition is registered with Koin, not on this code.
        return new ListenerRegistry<>();
    }
}
