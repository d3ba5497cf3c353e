/*
 * Koin definition function that assembles a CastEventForwarder from four dependencies resolved out
 * of the same scope, starts it, and returns it typed as CastMessagingService. The forwarder
 * receives the CastContext, the Handler, the EventEmitter registered under the name
 * CastEventEmitter, and the ConfigService, while the definition parameters go unused. Each lookup
 * fails in Koin if its type has no definition reachable from the scope.
 */
package com.bitmovin.player.di;

import android.os.Handler;

import com.bitmovin.player.cast.session.CastEventForwarder;
import com.bitmovin.player.cast.session.CastMessagingService;
import com.bitmovin.player.license.ConfigService;
import com.bitmovin.player.events.EventEmitter;
import com.google.android.gms.cast.framework.CastContext;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.qualifier.StringQualifier;
import org.koin.core.scope.Scope;

public final class CastEventForwarderFactory extends Lambda<CastMessagingService>
        implements Function2<Scope, DefinitionParameters, CastMessagingService> {
    public static final CastEventForwarderFactory INSTANCE = new CastEventForwarderFactory();

    public CastEventForwarderFactory() {
        super(2);
    }

    @Override
    public final CastMessagingService invoke(Scope scope, DefinitionParameters parameters) {
        CastContext castContext = (CastContext) scope.get(Reflection.getOrCreateKotlinClass(CastContext.class), null,
                null);
        Handler handler = (Handler) scope.get(Reflection.getOrCreateKotlinClass(Handler.class), null, null);
        // This qualifier selects only the emitter registered under this exact name, and an
        // unqualified EventEmitter lookup would resolve a different definition, if there is one.
        StringQualifier emitterQualifier = org.koin.core.qualifier.QualifierKt.named("CastEventEmitter");
        EventEmitter eventEmitter = (EventEmitter) scope.get(Reflection.getOrCreateKotlinClass(EventEmitter.class),
                emitterQualifier, null);
        ConfigService configService = (ConfigService) scope.get(Reflection.getOrCreateKotlinClass(ConfigService.class),
                null, null);
        CastEventForwarder castEventForwarder = new CastEventForwarder(castContext, handler, eventEmitter,
                configService);
        castEventForwarder.start();
        return castEventForwarder;
    }
}
