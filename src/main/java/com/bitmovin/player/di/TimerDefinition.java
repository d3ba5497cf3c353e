/*
 * Koin definition that hands out a new java.util.Timer on each call, using the scope and
 * parameters only for null checks.
 */
package com.bitmovin.player.di;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.Timer;

final public class TimerDefinition extends Lambda<Timer> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, Timer> {
    public static final TimerDefinition INSTANCE = new TimerDefinition();

    public TimerDefinition() {
        super(2);
    }

    @Override
    public final Timer invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
        Intrinsics.checkNotNullParameter(scope, "$receiver");
        Intrinsics.checkNotNullParameter(parameters, "it");
        // Constructing a Timer starts its background thread, which is not a daemon and keeps
        // running until the Timer is cancelled or becomes unreferenced.
        return new Timer();
    }
}
