package com.bitmovin.player.di;

import com.bitmovin.player.util.ListenerRegistry;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

import i.d.a.b.y1.d1.w.k_2;

final public class ListenerRegistryDefinition extends Lambda<ListenerRegistry<k_2>> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, ListenerRegistry<k_2>> {
    public static final ListenerRegistryDefinition INSTANCE = new ListenerRegistryDefinition();

    public ListenerRegistryDefinition() {
        super(2);
    }

    @Override
    public final ListenerRegistry<k_2> invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(scope, "$receiver");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(parameters, "it");
        return new ListenerRegistry<>();
    }
}
