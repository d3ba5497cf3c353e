/*
 * Builds the subtitle controller for a Koin dependency scope. invoke resolves six collaborators
 * from the scope, passes them to a new DefaultSubtitleController, starts it and returns it. The
 * class holds no state, so the single INSTANCE can serve as the definition function.
 */
package com.bitmovin.player.di;

import com.bitmovin.player.exoplayer.ExoPlayerWrapper;
import com.bitmovin.player.trackselection.BitmovinTrackSelector;
import com.bitmovin.player.audio.AudioController;
import com.bitmovin.player.license.ConfigService;
import com.bitmovin.player.events.EventEmitter;
import com.bitmovin.player.cast.sync.TimeService;
import com.bitmovin.player.subtitle.DefaultSubtitleController;
import com.bitmovin.player.subtitle.SubtitleController;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

final public class SubtitleControllerDefinition extends Lambda<SubtitleController> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, SubtitleController> {
    public static final SubtitleControllerDefinition INSTANCE = new SubtitleControllerDefinition();

    public SubtitleControllerDefinition() {
        // Arity 2 matches the two arguments invoke takes.
        super(2);
    }

    @Override
    public final SubtitleController invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
        // Null checks on both arguments run before any scope lookup; parameters is otherwise
        // unused.
        Intrinsics.checkNotNullParameter(scope, "$receiver");
        Intrinsics.checkNotNullParameter(parameters, "it");
        // Each collaborator is looked up by its class with no qualifier or parameters, so a type
        // missing from the scope makes scope.get fail before any controller exists.
        DefaultSubtitleController defaultSubtitleController = new DefaultSubtitleController((EventEmitter) scope.get(Reflection.getOrCreateKotlinClass(EventEmitter.class), null, null), (ConfigService) scope.get(Reflection.getOrCreateKotlinClass(ConfigService.class), null, null), (TimeService) scope.get(Reflection.getOrCreateKotlinClass(TimeService.class), null, null), (AudioController) scope.get(Reflection.getOrCreateKotlinClass(AudioController.class), null, null), (ExoPlayerWrapper) scope.get(Reflection.getOrCreateKotlinClass(ExoPlayerWrapper.class), null, null), (BitmovinTrackSelector) scope.get(Reflection.getOrCreateKotlinClass(BitmovinTrackSelector.class), null, null));
        // Started here so every caller receives a controller that is already running.
        defaultSubtitleController.start();
        return defaultSubtitleController;
    }
}
