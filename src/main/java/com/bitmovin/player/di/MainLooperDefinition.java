/*
 * Supplies the Looper binding of a Koin scope by asking the scope's Context for its main looper,
 * so consumers that request a Looper get the main thread's.
 */
package com.bitmovin.player.di;

import android.content.Context;
import android.os.Looper;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

final public class MainLooperDefinition extends Lambda<Looper> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, Looper> {
    public static final MainLooperDefinition INSTANCE = new MainLooperDefinition();

    public MainLooperDefinition() {
        super(2);
    }

    @Override
    public final Looper invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
        Intrinsics.checkNotNullParameter(scope, "$receiver");
        Intrinsics.checkNotNullParameter(parameters, "it");
        // No new looper is created; each call returns the existing main looper of the resolved
        // Context.
        return ((Context) scope.get(Reflection.getOrCreateKotlinClass(Context.class), null, null)).getMainLooper();
    }
}
