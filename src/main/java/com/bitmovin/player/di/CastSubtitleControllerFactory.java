/*
 * Builds the cast-side subtitle controller for Koin. invoke resolves the messaging service, event
 * emitter and configuration service from the scope by class, builds a CastSubtitleController from
 * them, starts it and returns it as SubtitleController. The shared INSTANCE is what gets passed
 * where a definition function is expected. The definition parameters are never read.
 */
package com.bitmovin.player.di;

import com.bitmovin.player.cast.session.CastMessagingService;
import com.bitmovin.player.license.ConfigService;
import com.bitmovin.player.events.EventEmitter;
import com.bitmovin.player.subtitle.CastSubtitleController;
import com.bitmovin.player.subtitle.SubtitleController;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

public final class CastSubtitleControllerFactory extends Lambda<SubtitleController>
        implements Function2<Scope, DefinitionParameters, SubtitleController> {
    public static final CastSubtitleControllerFactory INSTANCE = new CastSubtitleControllerFactory();

    public CastSubtitleControllerFactory() {
        // Arity 2 matches Function2, whose two arguments are the scope and the definition
        // parameters.
        super(2);
    }

    @Override
    public final SubtitleController invoke(Scope scope, DefinitionParameters parameters) {
        CastSubtitleController castHandler = new CastSubtitleController((CastMessagingService) scope.get(
                Reflection.getOrCreateKotlinClass(CastMessagingService.class), null, null),
                (EventEmitter) scope.get(Reflection.getOrCreateKotlinClass(EventEmitter.class), null, null),
                (ConfigService) scope.get(Reflection.getOrCreateKotlinClass(ConfigService.class), null, null));
        // The controller is started before it is returned, so whoever resolves it through this
        // factory never has to call start.
        castHandler.start();
        return castHandler;
    }
}
