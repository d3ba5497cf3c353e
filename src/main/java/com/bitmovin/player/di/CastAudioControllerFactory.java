/*
 * Koin definition that builds the AudioController used while casting. invoke gathers the
 * CastMessagingService, EventEmitter and ConfigService without a qualifier, and the TimeService
 * under the remote qualifier. It passes them to a CastAudioTrackManager, starts that manager and
 * returns it. Unlike the local definitions, it runs no non-null checks on its arguments.
 */
package com.bitmovin.player.di;

import com.bitmovin.player.audio.AudioController;
import com.bitmovin.player.audio.CastAudioTrackManager;
import com.bitmovin.player.cast.session.CastMessagingService;
import com.bitmovin.player.license.ConfigService;
import com.bitmovin.player.events.EventEmitter;
import com.bitmovin.player.cast.sync.TimeService;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

public final class CastAudioControllerFactory extends Lambda<AudioController>
        implements Function2<Scope, DefinitionParameters, AudioController> {
    public static final CastAudioControllerFactory INSTANCE = new CastAudioControllerFactory();

    public CastAudioControllerFactory() {
        super(2);
    }

    @Override
    public final AudioController invoke(Scope scope, DefinitionParameters parameters) {
        CastMessagingService castEventForwarder = (CastMessagingService) scope.get(
                Reflection.getOrCreateKotlinClass(CastMessagingService.class), null, null);
        EventEmitter eventEmitter = (EventEmitter) scope.get(Reflection.getOrCreateKotlinClass(EventEmitter.class),
                null, null);
        ConfigService configService = (ConfigService) scope.get(Reflection.getOrCreateKotlinClass(ConfigService.class),
                null, null);
        // The remote qualifier picks the TimeService binding that CastPlaybackServiceFactory also
        // looks up and attaches its playback service to, rather than the default local binding.
        StringQualifier castQualifier = StringQualifier.RemoteQualifier.INSTANCE;
        TimeService timeService = (TimeService) scope.get(Reflection.getOrCreateKotlinClass(TimeService.class),
                castQualifier, null);
        CastAudioTrackManager castAudioTrackManager = new CastAudioTrackManager(castEventForwarder, eventEmitter,
                configService, timeService);
        // The track manager is started before it is returned.
        castAudioTrackManager.start();
        return castAudioTrackManager;
    }
}
