/*
 * Assembles the thumbnail service from the pieces registered in the thumbnail group of the player
 * module. invoke resolves the ScopeProvider, deficiency service, event emitter, timeline store,
 * WebVtt track parser, image playlist parser, Executor and ExoPlayerWrapper, in that order. It
 * builds a DefaultThumbnailService, starts it and returns it as ThumbnailService.
 */
package com.bitmovin.player.di;

import com.bitmovin.player.errors.DeficiencyService;
import com.bitmovin.player.events.EventEmitter;
import com.bitmovin.player.thumbnail.DefaultThumbnailService;
import com.bitmovin.player.thumbnail.ThumbnailService;
import com.bitmovin.player.thumbnail.ThumbnailTimelineStore;
import com.bitmovin.player.thumbnail.imp.ImageMediaPlaylistParser;
import com.bitmovin.player.thumbnail.webvtt.WebVttThumbnailTrackParser;
import com.bitmovin.player.exoplayer.ExoPlayerWrapper;
import com.bitmovin.player.util.Executor;
import com.bitmovin.player.util.ScopeProvider;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.scope.Scope;

public final class ThumbnailServiceDefinition extends Lambda<ThumbnailService> implements Function2<Scope, org.koin.core.parameter.DefinitionParameters, ThumbnailService> {
    public static final ThumbnailServiceDefinition INSTANCE = new ThumbnailServiceDefinition();

    public ThumbnailServiceDefinition() {
        super(2);
    }

    @Override
    public final ThumbnailService invoke(Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
        Intrinsics.checkNotNullParameter(scope, "$receiver");
        Intrinsics.checkNotNullParameter(parameters, "it");
        // Resolving the two parsers here runs their definitions if needed. The image playlist
        // parser in turn resolves the thumbnail loader. The loader shares this service's
        // ScopeProvider, because every one of them receives the same single.
        DefaultThumbnailService defaultThumbnailService = new DefaultThumbnailService((ScopeProvider) scope.get(Reflection.getOrCreateKotlinClass(ScopeProvider.class), null, null), (DeficiencyService) scope.get(Reflection.getOrCreateKotlinClass(DeficiencyService.class), null, null), (EventEmitter) scope.get(Reflection.getOrCreateKotlinClass(EventEmitter.class), null, null), (ThumbnailTimelineStore) scope.get(Reflection.getOrCreateKotlinClass(ThumbnailTimelineStore.class), null, null), (WebVttThumbnailTrackParser) scope.get(Reflection.getOrCreateKotlinClass(WebVttThumbnailTrackParser.class), null, null), (ImageMediaPlaylistParser) scope.get(Reflection.getOrCreateKotlinClass(ImageMediaPlaylistParser.class), null, null), (Executor) scope.get(Reflection.getOrCreateKotlinClass(Executor.class), null, null), (ExoPlayerWrapper) scope.get(Reflection.getOrCreateKotlinClass(ExoPlayerWrapper.class), null, null));
        // The service starts only once every collaborator, including both parsers, exists.
        defaultThumbnailService.start();
        return defaultThumbnailService;
    }
}
