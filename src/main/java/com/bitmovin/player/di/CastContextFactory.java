/*
 * Koin definition function that supplies the CastContext by resolving the Android Context from the
 * calling scope and asking the process-wide BitmovinCastManager instance for the matching
 * CastContext.
 */
package com.bitmovin.player.di;

import android.content.Context;

import com.bitmovin.player.cast.BitmovinCastManager;
import com.google.android.gms.cast.framework.CastContext;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

public final class CastContextFactory extends Lambda<CastContext>
        implements Function2<Scope, DefinitionParameters, CastContext> {
    public static final CastContextFactory INSTANCE = new CastContextFactory();

    public CastContextFactory() {
        // Arity 2 matches the Scope and DefinitionParameters arguments of invoke, and the
        // definition parameters are never read.
        super(2);
    }

    @Override
    public final CastContext invoke(Scope scope, DefinitionParameters parameters) {
        return BitmovinCastManager.getInstance()
                .getCastContext((Context) scope.get(Reflection.getOrCreateKotlinClass(Context.class), null, null));
    }
}
