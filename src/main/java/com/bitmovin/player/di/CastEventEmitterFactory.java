/*
 * Koin definition function that builds a BitmovinEventEmitter on the Handler resolved from the
 * scope and starts it before handing it out.
 */
package com.bitmovin.player.di;

import android.os.Handler;

import com.bitmovin.player.events.BitmovinEventEmitter;
import com.bitmovin.player.events.EventEmitter;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

public final class CastEventEmitterFactory extends Lambda<EventEmitter>
        implements Function2<Scope, DefinitionParameters, EventEmitter> {
    public static final CastEventEmitterFactory INSTANCE = new CastEventEmitterFactory();

    public CastEventEmitterFactory() {
        super(2);
    }

    @Override
    public final EventEmitter invoke(Scope scope, DefinitionParameters parameters) {
        BitmovinEventEmitter bitmovinEventEmitter = new BitmovinEventEmitter((Handler) scope.get(
                Reflection.getOrCreateKotlinClass(Handler.class), null, null));
        // Start runs here, before the return, so whoever resolves this definition never receives
        // an unstarted emitter; the definition parameters are ignored.
        bitmovinEventEmitter.start();
        return bitmovinEventEmitter;
    }
}
