/*
 * Supplies the thumbnail loader as a DefaultThumbnailLoader built from the Android AssetManager
 * and the shared ScopeProvider found in the Koin scope. There is no start step: the loader is
 * returned as constructed, typed as ThumbnailLoader.
 */
package com.bitmovin.player.di;

import android.content.res.AssetManager;

import com.bitmovin.player.thumbnail.DefaultThumbnailLoader;
import com.bitmovin.player.thumbnail.ThumbnailLoader;
import com.bitmovin.player.util.ScopeProvider;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.scope.Scope;

public final class ThumbnailLoaderDefinition extends Lambda<ThumbnailLoader> implements Function2<Scope, org.koin.core.parameter.DefinitionParameters, ThumbnailLoader> {
    public static final ThumbnailLoaderDefinition INSTANCE = new ThumbnailLoaderDefinition();

    public ThumbnailLoaderDefinition() {
        super(2);
    }

    @Override
    public final ThumbnailLoader invoke(Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
        Intrinsics.checkNotNullParameter(scope, "$receiver");
        Intrinsics.checkNotNullParameter(parameters, "it");
        // The AssetManager is resolved by class like any other dependency, so the scope must
        // contain a binding for it or this call fails.
        return new DefaultThumbnailLoader((AssetManager) scope.get(Reflection.getOrCreateKotlinClass(AssetManager.class), null, null), (ScopeProvider) scope.get(Reflection.getOrCreateKotlinClass(ScopeProvider.class), null, null));
    }
}
