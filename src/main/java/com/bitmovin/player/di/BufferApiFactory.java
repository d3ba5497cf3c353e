/*
 * Koin definitions that build the player's BufferApi by resolving a BufferService from the scope
 * and wrapping it in a BufferApiImpl. The outer definition uses the unqualified BufferService. The
 * nested Cast definition asks for the one registered under the remote qualifier, so each player's
 * API sits over its own buffer service.
 */
package com.bitmovin.player.di;

import com.bitmovin.player.BufferApiImpl;
import com.bitmovin.player.api.BufferApi;
import com.bitmovin.player.buffer.BufferService;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.scope.Scope;
import org.koin.core.parameter.DefinitionParameters;

public final class BufferApiFactory extends Lambda<BufferApi> implements Function2<Scope, org.koin.core.parameter.DefinitionParameters, BufferApi> {
    public static final BufferApiFactory INSTANCE = new BufferApiFactory();

    public BufferApiFactory() {
        // Arity 2 matches Function2, which Koin calls with the scope as receiver and the
        // definition parameters.
        super(2);
    }

    @Override
    public final BufferApi invoke(Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
        Intrinsics.checkNotNullParameter(scope, "$receiver");
        Intrinsics.checkNotNullParameter(parameters, "it");
        // A null qualifier selects the default BufferService definition, and Koin's get throws if
        // none is registered.
        return new BufferApiImpl((BufferService) scope.get(Reflection.getOrCreateKotlinClass(BufferService.class), null, null));
    }

    /**
     * The definition for the cast player's instance.
     */
    public static final class Cast extends Lambda<BufferApi>
            implements Function2<Scope, DefinitionParameters, BufferApi> {
        public static final Cast INSTANCE = new Cast();

        public Cast() {
            super(2);
        }

        @Override
        public final BufferApi invoke(Scope scope, DefinitionParameters parameters) {
            // This is the same qualifier object that PlayerFactory.Cast uses for its remote
            // BufferService.
            StringQualifier castQualifier = StringQualifier.RemoteQualifier.INSTANCE;
            BufferService bufferService = (BufferService) scope.get(Reflection.getOrCreateKotlinClass(BufferService.class),
                    castQualifier, null);
            return new BufferApiImpl(bufferService);
        }
    }
}
