package com.bitmovin.player.di;

import com.bitmovin.player.cast.session.CastMessagingService;
import com.bitmovin.player.license.ConfigService;
import com.bitmovin.player.events.EventEmitter;
import com.bitmovin.player.o0.s.video.CastListener;
import com.bitmovin.player.o0.s.video.CastListenerHolder;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

public final class CastListenerFactory extends Lambda<CastListenerHolder>
        implements Function2<Scope, DefinitionParameters, CastListenerHolder> {
    public static final CastListenerFactory INSTANCE = new CastListenerFactory();

    public CastListenerFactory() {
        super(2);
    }

    @Override
    public final CastListenerHolder invoke(Scope scope, DefinitionParameters parameters) {
        CastListener castListener = new CastListener((CastMessagingService) scope.get(
                Reflection.getOrCreateKotlinClass(CastMessagingService.class), null, null),
                (EventEmitter) scope.get(Reflection.getOrCreateKotlinClass(EventEmitter.class), null, null),
                (ConfigService) scope.get(Reflection.getOrCreateKotlinClass(ConfigService.class), null, null));
        castListener.start();
        return castListener;
    }
}
