/*
 * Builds and starts a CafMessagingService whenever the scope asks for CastMessagingService, resolving its
 * three collaborators from that same scope.
 */
package com.bitmovin.player.di;

import android.os.Handler;

import com.bitmovin.player.cast.session.CastMessagingService;
import com.bitmovin.player.cast.session.CafMessagingService;
import com.bitmovin.player.cast.session.CastSessionController;
import com.google.android.gms.cast.framework.CastContext;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

public final class CastRouteDefinition extends Lambda<CastMessagingService> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, CastMessagingService> {
    public static final CastRouteDefinition INSTANCE = new CastRouteDefinition();
    
    public CastRouteDefinition() {
        // Arity 2: the scope and the org.koin.core.parameter.DefinitionParameters argument, which this body never reads.
        super(2);
    }
    
    @java.lang.Override()
    public final CastMessagingService invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters it) {
        // CastContext, Handler and CastSessionController are looked up by class with null
        // qualifiers, so each must be bound without a qualifier; CastFactories binds CastContext
        // that way.
        CafMessagingService streamInfo = new CafMessagingService((CastContext)scope.get(Reflection.getOrCreateKotlinClass(CastContext.class), null, null), (Handler)scope.get(Reflection.getOrCreateKotlinClass(Handler.class), null, null), (CastSessionController)scope.get(Reflection.getOrCreateKotlinClass(CastSessionController.class), null, null));
        // start() runs before the return, so every caller receives an instance that has already
        // been started.
        streamInfo.start();
        return streamInfo;
    }
}
