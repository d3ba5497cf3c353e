/*
 * Supplies the AdEventListener binding of a Koin scope as a PlaybackEventForwarder constructed
 * around the EventEmitter that the same scope resolves.
 */
package com.bitmovin.player.di;

import com.bitmovin.player.ads.AdEventListener;
import com.bitmovin.player.ads.PlaybackEventForwarder;
import com.bitmovin.player.events.EventEmitter;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

final public class ErrorHandlerDefinition extends Lambda<AdEventListener> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, AdEventListener> {
    public static final ErrorHandlerDefinition INSTANCE = new ErrorHandlerDefinition();

    public ErrorHandlerDefinition() {
        super(2);
    }

    @Override
    public final AdEventListener invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
        // Both checks throw if Koin passes null, before any lookup; the reported names are the
        // Kotlin lambda's receiver and implicit parameter.
        Intrinsics.checkNotNullParameter(scope, "$receiver");
        Intrinsics.checkNotNullParameter(parameters, "it");
        // The declared return type is the AdEventListener interface, so callers only see that
        // contract and not the forwarder class.
        return new PlaybackEventForwarder((EventEmitter) scope.get(Reflection.getOrCreateKotlinClass(EventEmitter.class), null, null));
    }
}
