/*
 * Koin definition function that answers each request for a TrackSelection.Factory with a new
 * AdaptiveSelectionFactory; the scope and parameters are only null-checked and play no part in the
 * result.
 */
package com.bitmovin.player.di;

import com.bitmovin.player.trackselection.CallbackAdaptiveTrackSelection.AdaptiveSelectionFactory;

import com.google.android.exoplayer2.trackselection.TrackSelection;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.koin.core.scope.Scope;

public final class TrackSelectionFactoryDefinition extends Lambda<TrackSelection.Factory> implements Function2<Scope, org.koin.core.parameter.DefinitionParameters, TrackSelection.Factory> {
    public static final TrackSelectionFactoryDefinition INSTANCE = new TrackSelectionFactoryDefinition();

    public TrackSelectionFactoryDefinition() {
        // The 2 passed to Kotlin's Lambda is the arity, matching the two invoke parameters.
        super(2);
    }

    @Override
    public final TrackSelection.Factory invoke(Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
        Intrinsics.checkNotNullParameter(scope, "$receiver");
        Intrinsics.checkNotNullParameter(parameters, "it");
        // A fresh factory is built on every invoke; nothing is cached in this class.
        return new AdaptiveSelectionFactory();
    }
}
