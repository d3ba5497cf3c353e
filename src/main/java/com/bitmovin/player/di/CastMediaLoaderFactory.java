/*
 * Koin definition that creates a CastMediaLoader from the scope's CastMessagingService and
 * ConfigService on each call; the loader is returned without being started.
 */
package com.bitmovin.player.di;

import com.bitmovin.player.CastMediaLoader;
import com.bitmovin.player.cast.session.CastMessagingService;
import com.bitmovin.player.license.ConfigService;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

public final class CastMediaLoaderFactory extends Lambda<CastMediaLoader>
        implements Function2<Scope, DefinitionParameters, CastMediaLoader> {
    public static final CastMediaLoaderFactory INSTANCE = new CastMediaLoaderFactory();

    public CastMediaLoaderFactory() {
        super(2);
    }

    @Override
    public final CastMediaLoader invoke(Scope scope, DefinitionParameters parameters) {
        // CastPlaybackCoordinatorFactory and CastPlaybackServiceFactory both look up an
        // unqualified CastMediaLoader, so they need a binding such as this one.
        return new CastMediaLoader((CastMessagingService) scope.get(
                Reflection.getOrCreateKotlinClass(CastMessagingService.class), null, null),
                (ConfigService) scope.get(Reflection.getOrCreateKotlinClass(ConfigService.class), null, null));
    }
}
