/*
 * Creates a CastSessionController from four scope lookups and calls attach() on it before handing
 * it back to the scope.
 */
package com.bitmovin.player.di;

import android.os.Handler;

import com.bitmovin.player.events.EventEmitter;
import com.bitmovin.player.cast.session.CastSessionController;
import com.google.android.gms.cast.framework.CastContext;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

public final class CastSessionDefinition extends Lambda<CastSessionController> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, CastSessionController> {
    public static final CastSessionDefinition INSTANCE = new CastSessionDefinition();
    
    public CastSessionDefinition() {
        super(2);
    }
    
    @java.lang.Override()
    public final CastSessionController invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters it) {
        // Two EventEmitter instances are passed in. The one qualified by the CastEventEmitter
        // string, which CastFactories registers, comes second in the argument list, and the
        // unqualified binding comes third.
        CastSessionController streamInfo = new CastSessionController((CastContext)scope.get(Reflection.getOrCreateKotlinClass(CastContext.class), null, null), (EventEmitter)scope.get(Reflection.getOrCreateKotlinClass(EventEmitter.class), org.koin.core.qualifier.QualifierKt.named("CastEventEmitter"), null), (EventEmitter)scope.get(Reflection.getOrCreateKotlinClass(EventEmitter.class), null, null), (Handler)scope.get(Reflection.getOrCreateKotlinClass(Handler.class), null, null));
        // attach() is called once here, so consumers always get a controller that is already
        // attached.
        streamInfo.attach();
        return streamInfo;
    }
}
