package com.bitmovin.player.di;

import com.bitmovin.player.cast.sync.EventRegistry;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final public class StateStoreDefinition extends Lambda<EventRegistry> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, EventRegistry> {
    public static final StateStoreDefinition INSTANCE = new StateStoreDefinition();

    public StateStoreDefinition() {
        super(2);
    }

    @Override
    public final EventRegistry invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
        Intrinsics.checkNotNullParameter(scope, "$receiver");
        Intrinsics.checkNotNullParameter(parameters, "it");
        return new EventRegistry();
    }
}
