/*
 * Koin definition function that creates a WebVttThumbnailTrackParser from the ThumbnailLoader,
 * Extractor and DeficiencyService resolved in the calling scope. Nothing is started or configured
 * after construction; the parser is returned as built.
 */
package com.bitmovin.player.di;

import com.bitmovin.player.errors.DeficiencyService;
import com.bitmovin.player.thumbnail.ThumbnailLoader;
import com.bitmovin.player.thumbnail.webvtt.Extractor;
import com.bitmovin.player.thumbnail.webvtt.WebVttThumbnailTrackParser;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.scope.Scope;

public final class WebVttThumbnailTrackParserDefinition extends Lambda<WebVttThumbnailTrackParser> implements Function2<Scope, org.koin.core.parameter.DefinitionParameters, WebVttThumbnailTrackParser> {
    /**
     * The function holds no state, so one shared instance serves every lookup.
     */
    public static final WebVttThumbnailTrackParserDefinition INSTANCE = new WebVttThumbnailTrackParserDefinition();

    public WebVttThumbnailTrackParserDefinition() {
        super(2);
    }

    @Override
    public final WebVttThumbnailTrackParser invoke(Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
        Intrinsics.checkNotNullParameter(scope, "$receiver");
        Intrinsics.checkNotNullParameter(parameters, "it");
        // A new parser is created on each invoke; its three dependencies are resolved by Kotlin
        // class with no qualifier and no definition parameters.
        return new WebVttThumbnailTrackParser((ThumbnailLoader) scope.get(Reflection.getOrCreateKotlinClass(ThumbnailLoader.class), null, null), (Extractor) scope.get(Reflection.getOrCreateKotlinClass(Extractor.class), null, null), (DeficiencyService) scope.get(Reflection.getOrCreateKotlinClass(DeficiencyService.class), null, null));
    }
}
