package com.bitmovin.player.di;

import android.content.Context;

import com.bitmovin.player.DrmSessionManagerRegistry;
import com.bitmovin.player.PlayerImpl;
import com.bitmovin.player.api.BufferApi;
import com.bitmovin.player.api.LowLatencyApi;
import com.bitmovin.player.api.VrApi;
import com.bitmovin.player.core.ads.AdPlayer;
import com.bitmovin.player.core.analytics.Analytics;
import com.bitmovin.player.audio.AudioController;
import com.bitmovin.player.cast.remote.CastPlayback;
import com.bitmovin.player.core.config.ConfigService;
import com.bitmovin.player.core.deficiency.DeficiencyService;
import com.bitmovin.player.drm.DrmEventSource;
import com.bitmovin.player.events.EventEmitter;
import com.bitmovin.player.cast.sync.SyncControl;
import com.bitmovin.player.core.quality.audio.AudioQualityService;
import com.bitmovin.player.core.quality.download.CastListenerHolder;
import com.bitmovin.player.core.quality.download.DownloadManager;
import com.bitmovin.player.subtitle.SubtitleController;
import com.bitmovin.player.thumbnail.ThumbnailService;
import com.bitmovin.player.core.vr.VrControl;
import com.bitmovin.player.exoplayer.ExoPlayerWrapper;
import com.bitmovin.player.network.datasource.BandwidthEstimator;
import com.bitmovin.player.exoplayer.source.MediaSourceFactory;
import com.bitmovin.player.trackselection.BitmovinTrackSelector;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.scope.Scope;

public final class PlayerFactory extends Lambda<PlayerImpl> implements Function2<Scope, k.c.b.h.a, PlayerImpl> {
    public static final PlayerFactory INSTANCE = new PlayerFactory();

    public PlayerFactory() {
        super(2);
    }

    @Override
    public final PlayerImpl invoke(Scope scope, k.c.b.h.a parameters) {
        Intrinsics.d(scope, "$receiver");
        Intrinsics.d(parameters, "it");
        Context context = (Context) scope.a(Reflection.a(Context.class), null, null);
        EventEmitter eventEmitter = (EventEmitter) scope.a(Reflection.a(EventEmitter.class), null, null);
        ConfigService configService = (ConfigService) scope.a(Reflection.a(ConfigService.class), null, null);
        DeficiencyService deficiencyService = (DeficiencyService) scope.a(Reflection.a(DeficiencyService.class), null, null);
        SyncControl syncControl = (SyncControl) scope.a(Reflection.a(SyncControl.class), null, null);
        CastPlayback castPlayback = (CastPlayback) scope.a(Reflection.a(CastPlayback.class), null, null);
        Analytics analytics = (Analytics) scope.a(Reflection.a(Analytics.class), null, null);
        SubtitleController subtitleController = (SubtitleController) scope.a(Reflection.a(SubtitleController.class), null, null);
        ThumbnailService thumbnailService = (ThumbnailService) scope.a(Reflection.a(ThumbnailService.class), null, null);
        AudioController audioController = (AudioController) scope.a(Reflection.a(AudioController.class), null, null);
        CastListenerHolder castListenerHolder = (CastListenerHolder) scope.a(Reflection.a(CastListenerHolder.class), null, null);
        AudioQualityService audioQualityService = (AudioQualityService) scope.a(Reflection.a(AudioQualityService.class), null, null);
        VrControl vrControl = (VrControl) scope.a(Reflection.a(VrControl.class), null, null);
        // The ad player is optional and may not be registered
        AdPlayer adPlayer = (AdPlayer) scope.b(Reflection.a(AdPlayer.class), null, null);
        DownloadManager downloadManager = (DownloadManager) scope.a(Reflection.a(DownloadManager.class), null, null);
        BufferApi bufferApi = (BufferApi) scope.a(Reflection.a(BufferApi.class), null, null);
        LowLatencyApi lowLatencyApi = (LowLatencyApi) scope.a(Reflection.a(LowLatencyApi.class), null, null);
        VrApi vrApi = (VrApi) scope.a(Reflection.a(VrApi.class), null, null);
        BitmovinTrackSelector bitmovinTrackSelector = (BitmovinTrackSelector) scope.a(Reflection.a(BitmovinTrackSelector.class), null, null);
        BandwidthEstimator bandwidthEstimator = (BandwidthEstimator) scope.a(Reflection.a(BandwidthEstimator.class), null, null);
        MediaSourceFactory mediaSourceFactory = (MediaSourceFactory) scope.a(Reflection.a(MediaSourceFactory.class), null, null);
        DrmSessionManagerRegistry drmSessionManagerRegistry = (DrmSessionManagerRegistry) scope.a(Reflection.a(DrmSessionManagerRegistry.class), null, null);
        ExoPlayerWrapper exoPlayerWrapper = (ExoPlayerWrapper) scope.a(Reflection.a(ExoPlayerWrapper.class), null, null);
        DrmEventSource drmEventSource = (DrmEventSource) scope.a(Reflection.a(DrmEventSource.class), null, null);
        return new PlayerImpl(context, eventEmitter, configService, deficiencyService, syncControl, castPlayback, analytics, subtitleController, thumbnailService, audioController, castListenerHolder, audioQualityService, vrControl, adPlayer, drmEventSource, downloadManager, bufferApi, lowLatencyApi, vrApi, bitmovinTrackSelector, bandwidthEstimator, mediaSourceFactory, drmSessionManagerRegistry, exoPlayerWrapper);
    }
}
