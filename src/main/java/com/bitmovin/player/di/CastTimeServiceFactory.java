/*
 * Supplies a TimeService backed by the cast session. invoke pulls the messaging service, event
 * emitter and configuration service from the Koin scope by class and passes them to
 * CastTimeService. The result is started and returned under the TimeService interface.
 */
package com.bitmovin.player.di;

import com.bitmovin.player.cast.session.CastMessagingService;
import com.bitmovin.player.license.ConfigService;
import com.bitmovin.player.events.EventEmitter;
import com.bitmovin.player.cast.sync.CastTimeService;
import com.bitmovin.player.cast.sync.TimeService;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

public final class CastTimeServiceFactory extends Lambda<TimeService>
        implements Function2<Scope, DefinitionParameters, TimeService> {
    public static final CastTimeServiceFactory INSTANCE = new CastTimeServiceFactory();

    public CastTimeServiceFactory() {
        super(2);
    }

    @Override
    public final TimeService invoke(Scope scope, DefinitionParameters parameters) {
        // Each scope.get passes no qualifier and no parameters, so the default binding registered
        // for that class is used.
        CastTimeService castSyncController = new CastTimeService((CastMessagingService) scope.get(
                Reflection.getOrCreateKotlinClass(CastMessagingService.class), null, null),
                (EventEmitter) scope.get(Reflection.getOrCreateKotlinClass(EventEmitter.class), null, null),
                (ConfigService) scope.get(Reflection.getOrCreateKotlinClass(ConfigService.class), null, null));
        // The service is started inside the factory, so callers get it already running.
        castSyncController.start();
        return castSyncController;
    }
}
