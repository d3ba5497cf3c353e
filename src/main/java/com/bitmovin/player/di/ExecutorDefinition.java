/*
 * Koin definition that turns the scope's Android Context into an AndroidExecutor, exposed to
 * callers only as the Executor interface.
 */
package com.bitmovin.player.di;

import android.content.Context;

import com.bitmovin.player.util.AndroidExecutor;
import com.bitmovin.player.util.Executor;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

final public class ExecutorDefinition extends Lambda<Executor> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, Executor> {
    public static final ExecutorDefinition INSTANCE = new ExecutorDefinition();

    public ExecutorDefinition() {
        super(2);
    }

    @Override
    public final Executor invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
        Intrinsics.checkNotNullParameter(scope, "$receiver");
        Intrinsics.checkNotNullParameter(parameters, "it");
        // Context is resolved without a qualifier, so whichever Context the scope binds by default
        // is the one passed in; a failed lookup throws before any executor exists.
        return new AndroidExecutor((Context) scope.get(Reflection.getOrCreateKotlinClass(Context.class), null, null));
    }
}
