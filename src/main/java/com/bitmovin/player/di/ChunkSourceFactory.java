package com.bitmovin.player.di;

import com.bitmovin.player.core.deficiency.DeficiencyService;
import com.bitmovin.player.thumbnail.ThumbnailLoader;
import com.bitmovin.player.thumbnail.webvtt.Extractor;
import com.bitmovin.player.thumbnail.webvtt.WebVttThumbnailTrackParser;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.scope.Scope;

public final class ChunkSourceFactory extends Lambda<WebVttThumbnailTrackParser> implements Function2<Scope, k.c.b.h.a, WebVttThumbnailTrackParser> {
    public static final ChunkSourceFactory INSTANCE = new ChunkSourceFactory();

    public ChunkSourceFactory() {
        super(2);
    }

    @Override
    public final WebVttThumbnailTrackParser invoke(Scope scope, k.c.b.h.a parameters) {
        Intrinsics.d(scope, "$receiver");
        Intrinsics.d(parameters, "it");
        return new WebVttThumbnailTrackParser((ThumbnailLoader) scope.a(Reflection.a(ThumbnailLoader.class), null, null), (Extractor) scope.a(Reflection.a(Extractor.class), null, null), (DeficiencyService) scope.a(Reflection.a(DeficiencyService.class), null, null));
    }
}
