/*
 * Koin definition that builds the local AudioController. invoke takes the EventEmitter,
 * ConfigService, TimeService, AudioQualityService, ExoPlayerWrapper and BitmovinTrackSelector from
 * the scope and creates an AudioTrackManager with them. It starts the manager and hands it back.
 * Because it resolves an AudioQualityService, a binding of that type must be resolvable in the
 * same scope when this runs.
 */
package com.bitmovin.player.di;

import com.bitmovin.player.exoplayer.ExoPlayerWrapper;
import com.bitmovin.player.trackselection.BitmovinTrackSelector;
import com.bitmovin.player.events.EventEmitter;
import com.bitmovin.player.audio.AudioTrackManager;
import com.bitmovin.player.audio.AudioController;
import com.bitmovin.player.audio.AudioQualityService;
import com.bitmovin.player.license.ConfigService;
import com.bitmovin.player.cast.sync.TimeService;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

public final class AudioControllerDefinition extends Lambda<AudioController> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, AudioController> {
    public static final AudioControllerDefinition instance = new AudioControllerDefinition();

    public AudioControllerDefinition() {
        super(2);
    }

    @Override
    public final AudioController invoke(org.koin.core.scope.Scope receiver, org.koin.core.parameter.DefinitionParameters it) {
        Intrinsics.checkNotNullParameter(receiver, "$receiver");
        Intrinsics.checkNotNullParameter(it, "it");
        // All lookups are unqualified, so the default TimeService is used here, whereas
        // CastAudioControllerFactory asks for the remote-qualified one.
        AudioTrackManager loader = new AudioTrackManager((EventEmitter) receiver.get(Reflection.getOrCreateKotlinClass(EventEmitter.class), null, null), (ConfigService) receiver.get(Reflection.getOrCreateKotlinClass(ConfigService.class), null, null), (TimeService) receiver.get(Reflection.getOrCreateKotlinClass(TimeService.class), null, null), (AudioQualityService) receiver.get(Reflection.getOrCreateKotlinClass(AudioQualityService.class), null, null), (ExoPlayerWrapper) receiver.get(Reflection.getOrCreateKotlinClass(ExoPlayerWrapper.class), null, null), (BitmovinTrackSelector) receiver.get(Reflection.getOrCreateKotlinClass(BitmovinTrackSelector.class), null, null));
        // start is called before returning, so the manager is running before anything receives it.
        loader.start();
        return loader;
    }
}
