/*
 * Koin definition that creates a CastSessionListener from the scope's EventEmitter and
 * CastMessagingService each time it is invoked; the listener is returned without being started.
 */
package com.bitmovin.player.di;

import com.bitmovin.player.CastSessionListener;
import com.bitmovin.player.cast.session.CastMessagingService;
import com.bitmovin.player.events.EventEmitter;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

public final class CastSessionListenerFactory extends Lambda<CastSessionListener>
        implements Function2<Scope, DefinitionParameters, CastSessionListener> {
    public static final CastSessionListenerFactory INSTANCE = new CastSessionListenerFactory();

    public CastSessionListenerFactory() {
        super(2);
    }

    @Override
    public final CastSessionListener invoke(Scope scope, DefinitionParameters parameters) {
        // Both dependencies are looked up by Kotlin class with no qualifier or parameters, and the
        // definition parameters are ignored.
        return new CastSessionListener((EventEmitter) scope.get(Reflection.getOrCreateKotlinClass(EventEmitter.class),
                null, null),
                (CastMessagingService) scope.get(Reflection.getOrCreateKotlinClass(CastMessagingService.class), null, null));
    }
}
