package com.bitmovin.player.di;

import android.os.Handler;

import com.bitmovin.player.CastMediaLoader;
import com.bitmovin.player.cast.session.CastMessagingService;
import com.bitmovin.player.events.EventEmitter;
import com.bitmovin.player.cast.remote.CastPlayback;
import com.bitmovin.player.cast.remote.CastPlayer;
import com.bitmovin.player.cast.sync.SyncControl;
import com.google.android.gms.cast.framework.CastContext;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

public final class CastSessionFactory extends Lambda<CastPlayback>
        implements Function2<Scope, DefinitionParameters, CastPlayback> {
    public static final CastSessionFactory INSTANCE = new CastSessionFactory();

    public CastSessionFactory() {
        super(2);
    }

    @Override
    public final CastPlayback invoke(Scope scope, DefinitionParameters parameters) {
        CastPlayer castPlayer = new CastPlayer((CastContext) scope.get(Reflection.getOrCreateKotlinClass(CastContext.class),
                null, null),
                (CastMessagingService) scope.get(Reflection.getOrCreateKotlinClass(CastMessagingService.class), null, null),
                (CastMediaLoader) scope.get(Reflection.getOrCreateKotlinClass(CastMediaLoader.class), null, null),
                (Handler) scope.get(Reflection.getOrCreateKotlinClass(Handler.class), null, null),
                (EventEmitter) scope.get(Reflection.getOrCreateKotlinClass(EventEmitter.class), null, null));
        StringQualifier castQualifier = StringQualifier.RemoteQualifier.INSTANCE;
        ((SyncControl) scope.get(Reflection.getOrCreateKotlinClass(SyncControl.class), castQualifier, null))
                .setPlaybackService(castPlayer);
        castPlayer.start();
        return castPlayer;
    }
}
