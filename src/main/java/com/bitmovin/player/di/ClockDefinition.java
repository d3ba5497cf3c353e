/*
 * Koin definition that checks both arguments for null, uses neither further, and supplies a new
 * SystemClock wherever a Clock is requested from a scope.
 */
package com.bitmovin.player.di;

import com.bitmovin.player.util.Clock;
import com.bitmovin.player.util.SystemClock;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final public class ClockDefinition extends Lambda<Clock> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, Clock> {
    public static final ClockDefinition INSTANCE = new ClockDefinition();

    public ClockDefinition() {
        // Arity 2 tells the Kotlin Lambda base that this function takes the scope and the
        // definition parameters.
        super(2);
    }

    @Override
    public final Clock invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
        Intrinsics.checkNotNullParameter(scope, "$receiver");
        Intrinsics.checkNotNullParameter(parameters, "it");
        return new SystemClock();
    }
}
