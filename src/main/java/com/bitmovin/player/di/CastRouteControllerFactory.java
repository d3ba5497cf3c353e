package com.bitmovin.player.di;

import com.bitmovin.player.cast.session.CastMessagingService;
import com.bitmovin.player.license.ConfigService;
import com.bitmovin.player.events.EventEmitter;
import com.bitmovin.player.cast.sync.CastSyncController;
import com.bitmovin.player.cast.sync.SyncControl;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

public final class CastRouteControllerFactory extends Lambda<SyncControl>
        implements Function2<Scope, DefinitionParameters, SyncControl> {
    public static final CastRouteControllerFactory INSTANCE = new CastRouteControllerFactory();

    public CastRouteControllerFactory() {
        super(2);
    }

    @Override
    public final SyncControl invoke(Scope scope, DefinitionParameters parameters) {
        CastSyncController castSyncController = new CastSyncController((CastMessagingService) scope.get(
                Reflection.getOrCreateKotlinClass(CastMessagingService.class), null, null),
                (EventEmitter) scope.get(Reflection.getOrCreateKotlinClass(EventEmitter.class), null, null),
                (ConfigService) scope.get(Reflection.getOrCreateKotlinClass(ConfigService.class), null, null));
        castSyncController.start();
        return castSyncController;
    }
}
