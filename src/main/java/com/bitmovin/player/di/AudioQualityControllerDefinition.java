/*
 * Koin definition that builds the AudioQualityService for local playback. invoke fetches the
 * EventEmitter, ConfigService, ExoPlayerWrapper, BitmovinTrackSelector and an ExoPlayer
 * TrackSelection.Factory from the scope. It wraps them in an AudioQualityController, starts the
 * controller and returns it. AudioControllerDefinition resolves an AudioQualityService from the
 * scope, so it relies on a binding such as this one.
 */
package com.bitmovin.player.di;

import com.bitmovin.player.exoplayer.ExoPlayerWrapper;
import com.bitmovin.player.trackselection.BitmovinTrackSelector;
import com.bitmovin.player.events.EventEmitter;
import com.bitmovin.player.audio.AudioQualityController;
import com.bitmovin.player.audio.AudioQualityService;
import com.bitmovin.player.license.ConfigService;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import com.google.android.exoplayer2.trackselection.TrackSelection;

public final class AudioQualityControllerDefinition extends Lambda<AudioQualityService> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, AudioQualityService> {
    public static final AudioQualityControllerDefinition instance = new AudioQualityControllerDefinition();

    public AudioQualityControllerDefinition() {
        super(2);
    }

    @Override
    public final AudioQualityService invoke(org.koin.core.scope.Scope receiver, org.koin.core.parameter.DefinitionParameters it) {
        Intrinsics.checkNotNullParameter(receiver, "$receiver");
        Intrinsics.checkNotNullParameter(it, "it");
        // The TrackSelection.Factory lookup means a binding for that ExoPlayer type must exist in
        // the scope; none of the five lookups uses a qualifier.
        AudioQualityController audioQualityController = new AudioQualityController((EventEmitter) receiver.get(Reflection.getOrCreateKotlinClass(EventEmitter.class), null, null), (ConfigService) receiver.get(Reflection.getOrCreateKotlinClass(ConfigService.class), null, null), (ExoPlayerWrapper) receiver.get(Reflection.getOrCreateKotlinClass(ExoPlayerWrapper.class), null, null), (BitmovinTrackSelector) receiver.get(Reflection.getOrCreateKotlinClass(BitmovinTrackSelector.class), null, null), (TrackSelection.Factory) receiver.get(Reflection.getOrCreateKotlinClass(TrackSelection.Factory.class), null, null));
        // The controller is started before it is returned.
        audioQualityController.start();
        return audioQualityController;
    }
}
