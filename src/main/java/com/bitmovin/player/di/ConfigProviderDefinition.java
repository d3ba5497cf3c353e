/*
 * Builds the EventEmitter for a Koin scope: it resolves the scope's Handler, wraps it in a
 * BitmovinEventEmitter and starts that emitter before returning it, so callers receive one that
 * has already been started.
 */
package com.bitmovin.player.di;

import android.os.Handler;

import com.bitmovin.player.events.BitmovinEventEmitter;
import com.bitmovin.player.events.EventEmitter;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

final public class ConfigProviderDefinition extends Lambda<EventEmitter> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, EventEmitter> {
    public static final ConfigProviderDefinition INSTANCE = new ConfigProviderDefinition();

    public ConfigProviderDefinition() {
        super(2);
    }

    @Override
    public final EventEmitter invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
        Intrinsics.checkNotNullParameter(scope, "$receiver");
        Intrinsics.checkNotNullParameter(parameters, "it");
        // Lookup is by the Handler class with no qualifier and no parameters; if the scope cannot
        // resolve a Handler, Koin throws here and no emitter is created.
        BitmovinEventEmitter bitmovinEventEmitter = new BitmovinEventEmitter((Handler) scope.get(Reflection.getOrCreateKotlinClass(Handler.class), null, null));
        // Each emitter this definition creates is started exactly once, here, before it is handed
        // out.
        bitmovinEventEmitter.start();
        return bitmovinEventEmitter;
    }
}
