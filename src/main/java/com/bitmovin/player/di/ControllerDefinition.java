package com.bitmovin.player.di;

import com.bitmovin.player.exoplayer.ExoPlayerWrapper;
import com.bitmovin.player.trackselection.BitmovinTrackSelector;
import com.bitmovin.player.events.EventEmitter;
import com.bitmovin.player.o0.s.video.ControllerImpl;
import com.bitmovin.player.o0.s.video.CastListenerHolder;
import com.bitmovin.player.license.ConfigService;
import com.bitmovin.player.util.PlaybackState;
import com.bitmovin.player.util.Executor;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import com.google.android.exoplayer2.trackselection.TrackSelection;

public final class ControllerDefinition extends Lambda<CastListenerHolder> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, CastListenerHolder> {
    public static final ControllerDefinition instance = new ControllerDefinition();

    public ControllerDefinition() {
        super(2);
    }

    @Override
    public final CastListenerHolder invoke(org.koin.core.scope.Scope receiver, org.koin.core.parameter.DefinitionParameters it) {
        Intrinsics.checkNotNullParameter(receiver, "$receiver");
        Intrinsics.checkNotNullParameter(it, "it");
        ControllerImpl controller = new ControllerImpl((EventEmitter) receiver.get(Reflection.getOrCreateKotlinClass(EventEmitter.class), null, null), (ConfigService) receiver.get(Reflection.getOrCreateKotlinClass(ConfigService.class), null, null), (ExoPlayerWrapper) receiver.get(Reflection.getOrCreateKotlinClass(ExoPlayerWrapper.class), null, null), (BitmovinTrackSelector) receiver.get(Reflection.getOrCreateKotlinClass(BitmovinTrackSelector.class), null, null), (TrackSelection.Factory) receiver.get(Reflection.getOrCreateKotlinClass(TrackSelection.Factory.class), null, null));
        PlaybackState playbackState = ((Executor) receiver.get(Reflection.getOrCreateKotlinClass(Executor.class), null, null)).getStreamType();
        controller.setResolutionLimit(playbackState.getWidth(), playbackState.getHeight());
        controller.start();
        return controller;
    }
}
