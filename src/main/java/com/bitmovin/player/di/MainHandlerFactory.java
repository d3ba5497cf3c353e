/*
 * Koin definition that builds an Android Handler bound to the Looper registered in the scope, so
 * work posted to it runs on that looper's thread.
 */
package com.bitmovin.player.di;

import android.os.Handler;
import android.os.Looper;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.scope.Scope;

public final class MainHandlerFactory extends Lambda<Handler> implements Function2<Scope, org.koin.core.parameter.DefinitionParameters, Handler> {
    public static final MainHandlerFactory INSTANCE = new MainHandlerFactory();

    public MainHandlerFactory() {
        super(2);
    }

    @Override
    public final Handler invoke(Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
        Intrinsics.checkNotNullParameter(scope, "$receiver");
        Intrinsics.checkNotNullParameter(parameters, "it");
        // The unqualified Looper definition decides the thread, and Koin throws if none is
        // registered.
        return new Handler((Looper) scope.get(Reflection.getOrCreateKotlinClass(Looper.class), null, null));
    }
}
