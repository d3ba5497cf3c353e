/*
 * Creates the cast variant of the video quality service. invoke resolves the messaging service,
 * event emitter and configuration service from the Koin scope and wires them into
 * CastVideoQualityController. It then starts the controller and returns it typed as
 * VideoQualityService. Arguments are resolved left to right, so the messaging service's definition
 * runs first if it has not been created yet.
 */
package com.bitmovin.player.di;

import com.bitmovin.player.cast.session.CastMessagingService;
import com.bitmovin.player.license.ConfigService;
import com.bitmovin.player.events.EventEmitter;
import com.bitmovin.player.video.CastVideoQualityController;
import com.bitmovin.player.video.VideoQualityService;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

public final class CastVideoQualityControllerFactory extends Lambda<VideoQualityService>
        implements Function2<Scope, DefinitionParameters, VideoQualityService> {
    public static final CastVideoQualityControllerFactory INSTANCE = new CastVideoQualityControllerFactory();

    public CastVideoQualityControllerFactory() {
        super(2);
    }

    @Override
    public final VideoQualityService invoke(Scope scope, DefinitionParameters parameters) {
        CastVideoQualityController castVideoQualityController = new CastVideoQualityController((CastMessagingService) scope.get(
                Reflection.getOrCreateKotlinClass(CastMessagingService.class), null, null),
                (EventEmitter) scope.get(Reflection.getOrCreateKotlinClass(EventEmitter.class), null, null),
                (ConfigService) scope.get(Reflection.getOrCreateKotlinClass(ConfigService.class), null, null));
        // Starting happens inside the factory, so the returned service is running before any
        // consumer sees it.
        castVideoQualityController.start();
        return castVideoQualityController;
    }
}
