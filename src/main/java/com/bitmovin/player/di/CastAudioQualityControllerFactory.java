/*
 * Koin definition that builds the AudioQualityService for casting. invoke resolves the
 * CastMessagingService, EventEmitter and ConfigService from the scope without qualifiers and
 * creates a CastAudioQualityController from them. It starts the controller and returns it. Unlike
 * the local version, it needs no player wrapper, track selector or TrackSelection.Factory.
 */
package com.bitmovin.player.di;

import com.bitmovin.player.cast.session.CastMessagingService;
import com.bitmovin.player.license.ConfigService;
import com.bitmovin.player.events.EventEmitter;
import com.bitmovin.player.audio.AudioQualityService;
import com.bitmovin.player.audio.CastAudioQualityController;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

public final class CastAudioQualityControllerFactory extends Lambda<AudioQualityService>
        implements Function2<Scope, DefinitionParameters, AudioQualityService> {
    public static final CastAudioQualityControllerFactory INSTANCE = new CastAudioQualityControllerFactory();

    public CastAudioQualityControllerFactory() {
        super(2);
    }

    @Override
    public final AudioQualityService invoke(Scope scope, DefinitionParameters parameters) {
        CastAudioQualityController castAudioQualityController = new CastAudioQualityController((CastMessagingService) scope.get(
                Reflection.getOrCreateKotlinClass(CastMessagingService.class), null, null),
                (EventEmitter) scope.get(Reflection.getOrCreateKotlinClass(EventEmitter.class), null, null),
                (ConfigService) scope.get(Reflection.getOrCreateKotlinClass(ConfigService.class), null, null));
        // The controller is started here, before anything receives it.
        castAudioQualityController.start();
        return castAudioQualityController;
    }
}
