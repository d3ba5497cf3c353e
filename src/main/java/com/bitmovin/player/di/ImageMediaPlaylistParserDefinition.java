/*
 * Constructs the parser for image media playlists used for thumbnails. invoke resolves the
 * thumbnail loader, the deficiency service and the ScopeProvider from the Koin scope. It passes
 * them to the constructor in a different order, with the ScopeProvider held in fileLoader first.
 * The parser is returned without a start call.
 */
package com.bitmovin.player.di;

import com.bitmovin.player.errors.DeficiencyService;
import com.bitmovin.player.thumbnail.ThumbnailLoader;
import com.bitmovin.player.thumbnail.imp.ImageMediaPlaylistParser;
import com.bitmovin.player.util.ScopeProvider;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.scope.Scope;

public final class ImageMediaPlaylistParserDefinition extends Lambda<ImageMediaPlaylistParser> implements Function2<Scope, org.koin.core.parameter.DefinitionParameters, ImageMediaPlaylistParser> {
    public static final ImageMediaPlaylistParserDefinition INSTANCE = new ImageMediaPlaylistParserDefinition();

    public ImageMediaPlaylistParserDefinition() {
        super(2);
    }

    @Override
    public final ImageMediaPlaylistParser invoke(Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
        Intrinsics.checkNotNullParameter(scope, "$receiver");
        Intrinsics.checkNotNullParameter(parameters, "it");
        // Resolving the loader first also creates the ScopeProvider if needed, because the
        // loader's own definition takes one. The later ScopeProvider lookup then returns that same
        // single instance.
        ThumbnailLoader thumbnailLoader = (ThumbnailLoader) scope.get(Reflection.getOrCreateKotlinClass(ThumbnailLoader.class), null, null);
        DeficiencyService deficiencyService = (DeficiencyService) scope.get(Reflection.getOrCreateKotlinClass(DeficiencyService.class), null, null);
        ScopeProvider fileLoader = (ScopeProvider) scope.get(Reflection.getOrCreateKotlinClass(ScopeProvider.class), null, null);
        return new ImageMediaPlaylistParser(fileLoader, thumbnailLoader, deficiencyService);
    }
}
