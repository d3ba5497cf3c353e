/*
 * Creates the playback service and links it with the time service. invoke builds a
 * PlaybackController from the event emitter, configuration, deficiency service, time service and
 * ExoPlayerWrapper. It then hands the controller back to the time service, and only after that
 * starts it. The two services hold references to each other, and this order wires both before the
 * controller runs.
 */
package com.bitmovin.player.di;

import com.bitmovin.player.exoplayer.ExoPlayerWrapper;
import com.bitmovin.player.license.ConfigService;
import com.bitmovin.player.errors.DeficiencyService;
import com.bitmovin.player.events.EventEmitter;
import com.bitmovin.player.cast.remote.PlaybackService;
import com.bitmovin.player.cast.remote.PlaybackController;
import com.bitmovin.player.cast.sync.TimeService;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

final public class PlaybackServiceDefinition extends Lambda<PlaybackService> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, PlaybackService> {
    public static final PlaybackServiceDefinition INSTANCE = new PlaybackServiceDefinition();

    public PlaybackServiceDefinition() {
        super(2);
    }

    @Override
    public final PlaybackService invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
        Intrinsics.checkNotNullParameter(scope, "$receiver");
        Intrinsics.checkNotNullParameter(parameters, "it");
        // TimeService is looked up twice, here and on the following line. Because it is a Koin
        // single, both lookups yield the same instance, so the controller and the time service end
        // up pointing at each other.
        PlaybackController playbackController = new PlaybackController((EventEmitter) scope.get(Reflection.getOrCreateKotlinClass(EventEmitter.class), null, null), (ConfigService) scope.get(Reflection.getOrCreateKotlinClass(ConfigService.class), null, null), (DeficiencyService) scope.get(Reflection.getOrCreateKotlinClass(DeficiencyService.class), null, null), (TimeService) scope.get(Reflection.getOrCreateKotlinClass(TimeService.class), null, null), (ExoPlayerWrapper) scope.get(Reflection.getOrCreateKotlinClass(ExoPlayerWrapper.class), null, null));
        ((TimeService) scope.get(Reflection.getOrCreateKotlinClass(TimeService.class), null, null)).setPlaybackService(playbackController);
        // The controller is started only after the time service already knows about it.
        playbackController.start();
        return playbackController;
    }
}
