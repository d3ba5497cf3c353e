/*
 * Koin definition that builds the PlaybackService used while casting. invoke creates a
 * CastPlaybackService from the CastContext, CastMessagingService, CastMediaLoader, Handler and
 * EventEmitter in the scope. It hands the service to the TimeService bound under the remote
 * qualifier through setPlaybackService, then starts the service and returns it.
 */
package com.bitmovin.player.di;

import android.os.Handler;

import com.bitmovin.player.CastMediaLoader;
import com.bitmovin.player.cast.session.CastMessagingService;
import com.bitmovin.player.events.EventEmitter;
import com.bitmovin.player.cast.remote.PlaybackService;
import com.bitmovin.player.cast.remote.CastPlaybackService;
import com.bitmovin.player.cast.sync.TimeService;
import com.google.android.gms.cast.framework.CastContext;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

public final class CastPlaybackServiceFactory extends Lambda<PlaybackService>
        implements Function2<Scope, DefinitionParameters, PlaybackService> {
    public static final CastPlaybackServiceFactory INSTANCE = new CastPlaybackServiceFactory();

    public CastPlaybackServiceFactory() {
        super(2);
    }

    @Override
    public final PlaybackService invoke(Scope scope, DefinitionParameters parameters) {
        CastPlaybackService castPlayer = new CastPlaybackService((CastContext) scope.get(Reflection.getOrCreateKotlinClass(CastContext.class),
                null, null),
                (CastMessagingService) scope.get(Reflection.getOrCreateKotlinClass(CastMessagingService.class), null, null),
                (CastMediaLoader) scope.get(Reflection.getOrCreateKotlinClass(CastMediaLoader.class), null, null),
                (Handler) scope.get(Reflection.getOrCreateKotlinClass(Handler.class), null, null),
                (EventEmitter) scope.get(Reflection.getOrCreateKotlinClass(EventEmitter.class), null, null));
        // The remote TimeService receives the service before start is called, so it already holds
        // it once the service runs. CastAudioControllerFactory reads the TimeService under this
        // same qualifier.
        StringQualifier castQualifier = StringQualifier.RemoteQualifier.INSTANCE;
        ((TimeService) scope.get(Reflection.getOrCreateKotlinClass(TimeService.class), castQualifier, null))
                .setPlaybackService(castPlayer);
        // The service is started only after it is attached to the time service, and before it is
        // returned.
        castPlayer.start();
        return castPlayer;
    }
}
