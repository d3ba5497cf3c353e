/*
 * Koin definition that builds the CastPlaybackCoordinator. invoke reads a Function0 callback from
 * the first definition parameter and fails with NoParameterFoundException when no parameter was
 * passed. It then resolves Context, EventEmitter, ConfigService, PlayerImpl, RemotePlayerImpl and
 * CastMediaLoader from the scope and builds the coordinator from them and the callback. Any
 * Throwable raised along the way is thrown again unchanged through rethrow.
 */
package com.bitmovin.player.di;

import android.content.Context;

import com.bitmovin.player.CastMediaLoader;
import com.bitmovin.player.CastPlaybackCoordinator;
import com.bitmovin.player.RemotePlayerImpl;
import com.bitmovin.player.PlayerImpl;
import com.bitmovin.player.license.ConfigService;
import com.bitmovin.player.events.EventEmitter;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

import org.koin.core.error.NoParameterFoundException;
import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

public final class CastPlaybackCoordinatorFactory extends Lambda<CastPlaybackCoordinator>
        implements Function2<Scope, DefinitionParameters, CastPlaybackCoordinator> {
    public static final CastPlaybackCoordinatorFactory INSTANCE = new CastPlaybackCoordinatorFactory();

    public CastPlaybackCoordinatorFactory() {
        super(2);
    }

    @Override
    public final CastPlaybackCoordinator invoke(Scope scope, DefinitionParameters parameters) {
        try {
            // The callback is passed as the first injected parameter
            KClass callbackType = Reflection.getOrCreateKotlinClass(Function0.class);
            // Checking first avoids get(0) throwing IndexOutOfBoundsException on an empty list.
            // Instead, Koin's own error names the missing parameter index and the expected
            // Function0 type.
            if (parameters.getValues().size() <= 0) {
                throw new NoParameterFoundException("Can't get injected parameter #0 from " + parameters
                        + " for type '" + org.koin.ext.KClassExtKt.getFullName(callbackType) + "'");
            }
            // A first parameter that is not a Function0 throws ClassCastException here; its type
            // arguments are not checked.
            Function0 callback = (Function0) parameters.getValues().get(0);
            return new CastPlaybackCoordinator((Context) scope.get(Reflection.getOrCreateKotlinClass(Context.class),
                    null, null),
                    (EventEmitter) scope.get(Reflection.getOrCreateKotlinClass(EventEmitter.class), null, null),
                    (ConfigService) scope.get(Reflection.getOrCreateKotlinClass(ConfigService.class), null, null),
                    (PlayerImpl) scope.get(Reflection.getOrCreateKotlinClass(PlayerImpl.class), null, null),
                    (RemotePlayerImpl) scope.get(Reflection.getOrCreateKotlinClass(RemotePlayerImpl.class), null, null),
                    (CastMediaLoader) scope.get(Reflection.getOrCreateKotlinClass(CastMediaLoader.class), null, null),
                    callback);
        } catch (Throwable thrown) {
            // rethrow always throws, so this throw is never reached; it only tells the compiler
            // that this path does not return normally.
            throw rethrow(thrown);
        }
    }

    /**
     * The cast to T is erased at runtime, so a checked exception passes through unwrapped and
     * without being declared.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
