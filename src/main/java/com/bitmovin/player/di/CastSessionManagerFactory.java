package com.bitmovin.player.di;

import com.bitmovin.player.audio.AudioController;
import com.bitmovin.player.audio.CastAudioTrackManager;
import com.bitmovin.player.services.cast.CastEventForwarder;
import com.bitmovin.player.services.config.ConfigService;
import com.bitmovin.player.events.EventEmitter;
import com.bitmovin.player.cast.sync.SyncControl;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

public final class CastSessionManagerFactory extends Lambda<AudioController>
        implements Function2<Scope, DefinitionParameters, AudioController> {
    public static final CastSessionManagerFactory INSTANCE = new CastSessionManagerFactory();

    public CastSessionManagerFactory() {
        super(2);
    }

    @Override
    public final AudioController invoke(Scope scope, DefinitionParameters parameters) {
        CastEventForwarder castEventForwarder = (CastEventForwarder) scope.get(
                Reflection.getOrCreateKotlinClass(CastEventForwarder.class), null, null);
        EventEmitter eventEmitter = (EventEmitter) scope.get(Reflection.getOrCreateKotlinClass(EventEmitter.class),
                null, null);
        ConfigService configService = (ConfigService) scope.get(Reflection.getOrCreateKotlinClass(ConfigService.class),
                null, null);
        PlayerQualifiers.Type castQualifier = PlayerQualifiers.Type.CAST;
        SyncControl syncControl = (SyncControl) scope.get(Reflection.getOrCreateKotlinClass(SyncControl.class),
                castQualifier, null);
        CastAudioTrackManager castAudioTrackManager = new CastAudioTrackManager(castEventForwarder, eventEmitter,
                configService, syncControl);
        castAudioTrackManager.start();
        return castAudioTrackManager;
    }
}
