package com.bitmovin.player.di;

import com.bitmovin.player.core.deficiency.DeficiencyService;
import com.bitmovin.player.events.EventEmitter;
import com.bitmovin.player.thumbnail.DefaultThumbnailService;
import com.bitmovin.player.thumbnail.ThumbnailService;
import com.bitmovin.player.thumbnail.ThumbnailTimelineStore;
import com.bitmovin.player.thumbnail.imp.ImageMediaPlaylistParser;
import com.bitmovin.player.thumbnail.webvtt.WebVttThumbnailTrackParser;
import com.bitmovin.player.exoplayer.ExoPlayerWrapper;
import com.bitmovin.player.util.Executor;
import com.bitmovin.player.util.FileLoader;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.scope.Scope;

public final class StreamingControllerFactory extends Lambda<ThumbnailService> implements Function2<Scope, k.c.b.h.a, ThumbnailService> {
    public static final StreamingControllerFactory INSTANCE = new StreamingControllerFactory();

    public StreamingControllerFactory() {
        super(2);
    }

    @Override
    public final ThumbnailService invoke(Scope scope, k.c.b.h.a parameters) {
        Intrinsics.d(scope, "$receiver");
        Intrinsics.d(parameters, "it");
        DefaultThumbnailService defaultThumbnailService = new DefaultThumbnailService((FileLoader) scope.a(Reflection.a(FileLoader.class), null, null), (DeficiencyService) scope.a(Reflection.a(DeficiencyService.class), null, null), (EventEmitter) scope.a(Reflection.a(EventEmitter.class), null, null), (ThumbnailTimelineStore) scope.a(Reflection.a(ThumbnailTimelineStore.class), null, null), (WebVttThumbnailTrackParser) scope.a(Reflection.a(WebVttThumbnailTrackParser.class), null, null), (ImageMediaPlaylistParser) scope.a(Reflection.a(ImageMediaPlaylistParser.class), null, null), (Executor) scope.a(Reflection.a(Executor.class), null, null), (ExoPlayerWrapper) scope.a(Reflection.a(ExoPlayerWrapper.class), null, null));
        defaultThumbnailService.start();
        return defaultThumbnailService;
    }
}
