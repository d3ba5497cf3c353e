package com.bitmovin.player.di;

import android.os.Handler;

import com.bitmovin.player.CastMediaLoader;
import com.bitmovin.player.CastSessionListener;
import com.bitmovin.player.PlayerApi;
import com.bitmovin.player.api.BufferApi;
import com.bitmovin.player.api.LowLatencyApi;
import com.bitmovin.player.api.VrApi;
import com.bitmovin.player.services.analytics.Analytics;
import com.bitmovin.player.audio.AudioController;
import com.bitmovin.player.services.cast.CastEventForwarder;
import com.bitmovin.player.services.config.ConfigService;
import com.bitmovin.player.events.EventEmitter;
import com.bitmovin.player.cast.remote.CastPlayback;
import com.bitmovin.player.services.quality.audio.AudioQualityService;
import com.bitmovin.player.services.quality.listener.CastListenerHolder;
import com.bitmovin.player.subtitle.SubtitleController;
import com.bitmovin.player.cast.sync.SyncControl;
import com.bitmovin.player.thumbnail.ThumbnailService;
import com.google.android.gms.cast.framework.CastContext;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

public final class PlayerFactory extends Lambda<PlayerApi>
        implements Function2<Scope, DefinitionParameters, PlayerApi> {
    public static final PlayerFactory INSTANCE = new PlayerFactory();

    public PlayerFactory() {
        super(2);
    }

    @Override
    public final PlayerApi invoke(Scope scope, DefinitionParameters parameters) {
        Handler handler = (Handler) scope.get(Reflection.getOrCreateKotlinClass(Handler.class), null, null);
        CastContext castContext = (CastContext) scope.get(Reflection.getOrCreateKotlinClass(CastContext.class), null,
                null);
        CastEventForwarder castEventForwarder = (CastEventForwarder) scope.get(
                Reflection.getOrCreateKotlinClass(CastEventForwarder.class), null, null);
        EventEmitter eventEmitter = (EventEmitter) scope.get(Reflection.getOrCreateKotlinClass(EventEmitter.class),
                null, null);
        ConfigService configService = (ConfigService) scope.get(Reflection.getOrCreateKotlinClass(ConfigService.class),
                null, null);
        PlayerQualifiers.Type castQualifier = PlayerQualifiers.Type.CAST;
        SyncControl syncControl = (SyncControl) scope.get(Reflection.getOrCreateKotlinClass(SyncControl.class),
                castQualifier, null);
        CastPlayback castPlayback = (CastPlayback) scope.get(Reflection.getOrCreateKotlinClass(CastPlayback.class),
                castQualifier, null);
        Analytics analytics = (Analytics) scope.get(Reflection.getOrCreateKotlinClass(Analytics.class),
                castQualifier, null);
        SubtitleController subtitleController = (SubtitleController) scope.get(
                Reflection.getOrCreateKotlinClass(SubtitleController.class), castQualifier, null);
        ThumbnailService thumbnailService = (ThumbnailService) scope.get(
                Reflection.getOrCreateKotlinClass(ThumbnailService.class), null, null);
        AudioController audioController = (AudioController) scope.get(
                Reflection.getOrCreateKotlinClass(AudioController.class), castQualifier, null);
        CastListenerHolder castListenerHolder = (CastListenerHolder) scope.get(
                Reflection.getOrCreateKotlinClass(CastListenerHolder.class), castQualifier, null);
        AudioQualityService audioQualityService = (AudioQualityService) scope.get(
                Reflection.getOrCreateKotlinClass(AudioQualityService.class), castQualifier, null);
        BufferApi bufferApi = (BufferApi) scope.get(Reflection.getOrCreateKotlinClass(BufferApi.class), castQualifier,
                null);
        LowLatencyApi lowLatencyApi = (LowLatencyApi) scope.get(Reflection.getOrCreateKotlinClass(LowLatencyApi.class),
                null, null);
        VrApi vrApi = (VrApi) scope.get(Reflection.getOrCreateKotlinClass(VrApi.class), castQualifier, null);
        CastMediaLoader castMediaLoader = (CastMediaLoader) scope.get(
                Reflection.getOrCreateKotlinClass(CastMediaLoader.class), null, null);
        CastSessionListener castSessionListener = (CastSessionListener) scope.get(
                Reflection.getOrCreateKotlinClass(CastSessionListener.class), null, null);
        return new PlayerApi(handler, castContext, castEventForwarder, eventEmitter, configService, syncControl,
                castPlayback, analytics, subtitleController, thumbnailService, audioController, castListenerHolder,
                audioQualityService, bufferApi, lowLatencyApi, vrApi, castMediaLoader, castSessionListener);
    }
}
