/*
 * Koin definition that creates a BufferSufficiencyChecker with no dependencies. The checker gets
 * its playback engine later, when BufferServiceDefinition resolves it and calls setPlaybackEngine.
 */
package com.bitmovin.player.di;

import com.bitmovin.player.cast.sync.BufferSufficiencyChecker;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final public class BufferSufficiencyCheckerDefinition extends Lambda<BufferSufficiencyChecker> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, BufferSufficiencyChecker> {
    public static final BufferSufficiencyCheckerDefinition INSTANCE = new BufferSufficiencyCheckerDefinition();

    public BufferSufficiencyCheckerDefinition() {
        super(2);
    }

    @Override
    public final BufferSufficiencyChecker invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
        Intrinsics.checkNotNullParameter(scope, "$receiver");
        Intrinsics.checkNotNullParameter(parameters, "it");
        // Neither start nor setPlaybackEngine is called here; wiring is left to the buffer service
        // definition.
        return new BufferSufficiencyChecker();
    }
}
