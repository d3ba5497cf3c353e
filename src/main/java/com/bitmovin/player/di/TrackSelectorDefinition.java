/*
 * Koin definition function that builds a BitmovinTrackSelector around the TrackSelection.Factory
 * resolved from the calling scope, so the selector uses whichever factory that scope has bound for
 * the type.
 */
package com.bitmovin.player.di;

import com.bitmovin.player.trackselection.BitmovinTrackSelector;

import com.google.android.exoplayer2.trackselection.TrackSelection;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.scope.Scope;

public final class TrackSelectorDefinition extends Lambda<BitmovinTrackSelector> implements Function2<Scope, org.koin.core.parameter.DefinitionParameters, BitmovinTrackSelector> {
    /**
     * One shared instance is enough because the function keeps no state of its own.
     */
    public static final TrackSelectorDefinition INSTANCE = new TrackSelectorDefinition();

    public TrackSelectorDefinition() {
        super(2);
    }

    @Override
    public final BitmovinTrackSelector invoke(Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
        Intrinsics.checkNotNullParameter(scope, "$receiver");
        Intrinsics.checkNotNullParameter(parameters, "it");
        // The factory is resolved by its Kotlin class with no qualifier and no definition
        // parameters, and a new selector is created on each call.
        return new BitmovinTrackSelector((TrackSelection.Factory) scope.get(Reflection.getOrCreateKotlinClass(TrackSelection.Factory.class), null, null));
    }
}
