/*
 * Koin definitions for the VrApi. The outer one wraps the default VrControl from the scope in a
 * ForwardingVrApi for the local player. The nested Cast one returns a NoOpVrApi without reading
 * the scope.
 */
package com.bitmovin.player.di;

import com.bitmovin.player.api.VrApi;
import com.bitmovin.player.core.vr.VrControl;
import com.bitmovin.player.vr.ForwardingVrApi;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.scope.Scope;
import com.bitmovin.player.vr.NoOpVrApi;
import org.koin.core.parameter.DefinitionParameters;

public final class VrApiFactory extends Lambda<VrApi> implements Function2<Scope, org.koin.core.parameter.DefinitionParameters, VrApi> {
    public static final VrApiFactory INSTANCE = new VrApiFactory();

    public VrApiFactory() {
        super(2);
    }

    @Override
    public final VrApi invoke(Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
        Intrinsics.checkNotNullParameter(scope, "$receiver");
        Intrinsics.checkNotNullParameter(parameters, "it");
        // Calls reach whichever VrControl the default definition supplies; PlayerFactory resolves
        // that same definition for PlayerImpl.
        return new ForwardingVrApi((VrControl) scope.get(Reflection.getOrCreateKotlinClass(VrControl.class), null, null));
    }

    /**
     * The definition for the cast player's instance.
     */
    public static final class Cast extends Lambda<VrApi> implements Function2<Scope, DefinitionParameters, VrApi> {
        public static final Cast INSTANCE = new Cast();

        public Cast() {
            super(2);
        }

        @Override
        public final VrApi invoke(Scope scope, DefinitionParameters parameters) {
            // A new NoOpVrApi is created on each invocation, and no binding in the scope is
            // needed.
            return new NoOpVrApi();
        }
    }
}
