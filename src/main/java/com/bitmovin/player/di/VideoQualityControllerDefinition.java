/*
 * Koin definition function that assembles a VideoQualityController from six dependencies resolved
 * in the calling scope, applies a resolution limit and starts it before handing it out as a
 * VideoQualityService. The order matters: the controller is built, its limit is set from the
 * PlaybackState returned by the resolved Executor's getStreamType, then start is called, so
 * callers only ever receive a started controller.
 */
package com.bitmovin.player.di;

import com.bitmovin.player.exoplayer.ExoPlayerWrapper;
import com.bitmovin.player.trackselection.BitmovinTrackSelector;
import com.bitmovin.player.events.EventEmitter;
import com.bitmovin.player.video.VideoQualityController;
import com.bitmovin.player.video.VideoQualityService;
import com.bitmovin.player.license.ConfigService;
import com.bitmovin.player.util.PlaybackState;
import com.bitmovin.player.util.Executor;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import com.google.android.exoplayer2.trackselection.TrackSelection;

public final class VideoQualityControllerDefinition extends Lambda<VideoQualityService> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, VideoQualityService> {
    /**
     * Unlike the sibling definitions, the shared instance here is named in lower case.
     */
    public static final VideoQualityControllerDefinition instance = new VideoQualityControllerDefinition();

    public VideoQualityControllerDefinition() {
        super(2);
    }

    @Override
    public final VideoQualityService invoke(org.koin.core.scope.Scope receiver, org.koin.core.parameter.DefinitionParameters it) {
        Intrinsics.checkNotNullParameter(receiver, "$receiver");
        Intrinsics.checkNotNullParameter(it, "it");
        // All five constructor dependencies are resolved by Kotlin class with no qualifier and no
        // parameters.
        VideoQualityController controller = new VideoQualityController((EventEmitter) receiver.get(Reflection.getOrCreateKotlinClass(EventEmitter.class), null, null), (ConfigService) receiver.get(Reflection.getOrCreateKotlinClass(ConfigService.class), null, null), (ExoPlayerWrapper) receiver.get(Reflection.getOrCreateKotlinClass(ExoPlayerWrapper.class), null, null), (BitmovinTrackSelector) receiver.get(Reflection.getOrCreateKotlinClass(BitmovinTrackSelector.class), null, null), (TrackSelection.Factory) receiver.get(Reflection.getOrCreateKotlinClass(TrackSelection.Factory.class), null, null));
        PlaybackState playbackState = ((Executor) receiver.get(Reflection.getOrCreateKotlinClass(Executor.class), null, null)).getStreamType();
        // Width and height come from the PlaybackState and are applied before start.
        controller.setResolutionLimit(playbackState.getWidth(), playbackState.getHeight());
        controller.start();
        // The concrete controller is returned typed as the VideoQualityService interface.
        return controller;
    }
}
