/*
 * Supplies the player's load control as a plain BitmovinLoadControl. It takes nothing from the
 * scope and has no start step. Koin keeps the one instance for the module.
 */
package com.bitmovin.player.di;

import com.bitmovin.player.exoplayer.BitmovinLoadControl;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.koin.core.scope.Scope;

public final class LoadControlDefinition extends Lambda<BitmovinLoadControl> implements Function2<Scope, org.koin.core.parameter.DefinitionParameters, BitmovinLoadControl> {
    public static final LoadControlDefinition INSTANCE = new LoadControlDefinition();

    public LoadControlDefinition() {
        super(2);
    }

    @Override
    public final BitmovinLoadControl invoke(Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
        // Both arguments are still null-checked even though neither is read.
        Intrinsics.checkNotNullParameter(scope, "$receiver");
        Intrinsics.checkNotNullParameter(parameters, "it");
        return new BitmovinLoadControl();
    }
}
