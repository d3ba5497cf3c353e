/*
 * Koin definitions that assemble the two player implementations from the dependency graph. The
 * outer invoke resolves twenty-four services, controllers and API wrappers by their default
 * definitions and passes them to PlayerImpl; only the ad service may be absent. The nested Cast
 * definition builds RemotePlayerImpl the same way but asks for its time, playback, buffer,
 * subtitle, audio, quality, BufferApi and VrApi objects under the remote qualifier. The event
 * emitter, config, thumbnails, low-latency API and the cast-specific objects come from unqualified
 * definitions.
 */
package com.bitmovin.player.di;

import android.content.Context;

import com.bitmovin.player.DrmSessionManagerRegistry;
import com.bitmovin.player.PlayerImpl;
import com.bitmovin.player.api.BufferApi;
import com.bitmovin.player.api.LowLatencyApi;
import com.bitmovin.player.api.VrApi;
import com.bitmovin.player.ads.AdService;
import com.bitmovin.player.buffer.BufferService;
import com.bitmovin.player.audio.AudioController;
import com.bitmovin.player.cast.remote.PlaybackService;
import com.bitmovin.player.license.ConfigService;
import com.bitmovin.player.errors.DeficiencyService;
import com.bitmovin.player.drm.DrmEventSource;
import com.bitmovin.player.events.EventEmitter;
import com.bitmovin.player.cast.sync.TimeService;
import com.bitmovin.player.audio.AudioQualityService;
import com.bitmovin.player.video.VideoQualityService;
import com.bitmovin.player.video.FrameRateService;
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
import android.os.Handler;
import com.bitmovin.player.CastMediaLoader;
import com.bitmovin.player.CastSessionListener;
import com.bitmovin.player.RemotePlayerImpl;
import com.bitmovin.player.cast.session.CastMessagingService;
import com.google.android.gms.cast.framework.CastContext;
import org.koin.core.parameter.DefinitionParameters;

public final class PlayerFactory extends Lambda<PlayerImpl> implements Function2<Scope, org.koin.core.parameter.DefinitionParameters, PlayerImpl> {
    public static final PlayerFactory INSTANCE = new PlayerFactory();

    public PlayerFactory() {
        // Arity 2 for the Function2 invoke that Koin calls with the scope and parameters.
        super(2);
    }

    @Override
    public final PlayerImpl invoke(Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
        // Both checks fail fast on a null scope or parameter object; the parameters are not used
        // after this.
        Intrinsics.checkNotNullParameter(scope, "$receiver");
        Intrinsics.checkNotNullParameter(parameters, "it");
        // Each get resolves the default definition of its type and throws if none is registered. A
        // missing binding stops player creation at the first unresolved type in this order.
        Context context = (Context) scope.get(Reflection.getOrCreateKotlinClass(Context.class), null, null);
        EventEmitter eventEmitter = (EventEmitter) scope.get(Reflection.getOrCreateKotlinClass(EventEmitter.class), null, null);
        ConfigService configService = (ConfigService) scope.get(Reflection.getOrCreateKotlinClass(ConfigService.class), null, null);
        DeficiencyService deficiencyService = (DeficiencyService) scope.get(Reflection.getOrCreateKotlinClass(DeficiencyService.class), null, null);
        TimeService timeService = (TimeService) scope.get(Reflection.getOrCreateKotlinClass(TimeService.class), null, null);
        PlaybackService playbackService = (PlaybackService) scope.get(Reflection.getOrCreateKotlinClass(PlaybackService.class), null, null);
        BufferService bufferService = (BufferService) scope.get(Reflection.getOrCreateKotlinClass(BufferService.class), null, null);
        SubtitleController subtitleController = (SubtitleController) scope.get(Reflection.getOrCreateKotlinClass(SubtitleController.class), null, null);
        ThumbnailService thumbnailService = (ThumbnailService) scope.get(Reflection.getOrCreateKotlinClass(ThumbnailService.class), null, null);
        AudioController audioController = (AudioController) scope.get(Reflection.getOrCreateKotlinClass(AudioController.class), null, null);
        VideoQualityService videoQualityService = (VideoQualityService) scope.get(Reflection.getOrCreateKotlinClass(VideoQualityService.class), null, null);
        AudioQualityService audioQualityService = (AudioQualityService) scope.get(Reflection.getOrCreateKotlinClass(AudioQualityService.class), null, null);
        // VrControl is passed in directly here. The VrApi resolved below is also built over the
        // default VrControl when VrApiFactory supplies it.
        VrControl vrControl = (VrControl) scope.get(Reflection.getOrCreateKotlinClass(VrControl.class), null, null);
        // The ad player is optional and may not be registered
        AdService adPlayer = (AdService) scope.getOrNull(Reflection.getOrCreateKotlinClass(AdService.class), null, null);
        FrameRateService frameRateService = (FrameRateService) scope.get(Reflection.getOrCreateKotlinClass(FrameRateService.class), null, null);
        // BufferApiFactory and LowLatencyApiFactory build these APIs over the same default
        // BufferService and TimeService definitions that are also passed in directly.
        BufferApi bufferApi = (BufferApi) scope.get(Reflection.getOrCreateKotlinClass(BufferApi.class), null, null);
        LowLatencyApi lowLatencyApi = (LowLatencyApi) scope.get(Reflection.getOrCreateKotlinClass(LowLatencyApi.class), null, null);
        VrApi vrApi = (VrApi) scope.get(Reflection.getOrCreateKotlinClass(VrApi.class), null, null);
        BitmovinTrackSelector bitmovinTrackSelector = (BitmovinTrackSelector) scope.get(Reflection.getOrCreateKotlinClass(BitmovinTrackSelector.class), null, null);
        BandwidthEstimator bandwidthEstimator = (BandwidthEstimator) scope.get(Reflection.getOrCreateKotlinClass(BandwidthEstimator.class), null, null);
        MediaSourceFactory mediaSourceFactory = (MediaSourceFactory) scope.get(Reflection.getOrCreateKotlinClass(MediaSourceFactory.class), null, null);
        DrmSessionManagerRegistry drmSessionManagerRegistry = (DrmSessionManagerRegistry) scope.get(Reflection.getOrCreateKotlinClass(DrmSessionManagerRegistry.class), null, null);
        ExoPlayerWrapper exoPlayerWrapper = (ExoPlayerWrapper) scope.get(Reflection.getOrCreateKotlinClass(ExoPlayerWrapper.class), null, null);
        // DrmEventSource is fetched last but goes fifteenth in the constructor, between adPlayer
        // and frameRateService. When adding or moving a dependency, match the constructor's
        // position, not the fetch order.
        DrmEventSource drmEventSource = (DrmEventSource) scope.get(Reflection.getOrCreateKotlinClass(DrmEventSource.class), null, null);
        // adPlayer is null when no AdService is registered and is passed on as is.
        return new PlayerImpl(context, eventEmitter, configService, deficiencyService, timeService, playbackService, bufferService, subtitleController, thumbnailService, audioController, videoQualityService, audioQualityService, vrControl, adPlayer, drmEventSource, frameRateService, bufferApi, lowLatencyApi, vrApi, bitmovinTrackSelector, bandwidthEstimator, mediaSourceFactory, drmSessionManagerRegistry, exoPlayerWrapper);
    }

    /**
     * The definition for the cast player's instance.
     */
    public static final class Cast extends Lambda<RemotePlayerImpl>
            implements Function2<Scope, DefinitionParameters, RemotePlayerImpl> {
        public static final Cast INSTANCE = new Cast();

        public Cast() {
            super(2);
        }

        /**
         * Unlike the outer definition, this one runs no null checks and does not read the
         * parameters.
         */
        @Override
        public final RemotePlayerImpl invoke(Scope scope, DefinitionParameters parameters) {
            // These first five use default definitions; EventEmitter and ConfigService are the
            // same definitions the local player resolves.
            Handler handler = (Handler) scope.get(Reflection.getOrCreateKotlinClass(Handler.class), null, null);
            CastContext castContext = (CastContext) scope.get(Reflection.getOrCreateKotlinClass(CastContext.class), null,
                    null);
            CastMessagingService castEventForwarder = (CastMessagingService) scope.get(
                    Reflection.getOrCreateKotlinClass(CastMessagingService.class), null, null);
            EventEmitter eventEmitter = (EventEmitter) scope.get(Reflection.getOrCreateKotlinClass(EventEmitter.class),
                    null, null);
            ConfigService configService = (ConfigService) scope.get(Reflection.getOrCreateKotlinClass(ConfigService.class),
                    null, null);
            // One qualifier object serves every remote-specific lookup below. A lookup without it
            // gets the same default definition as the local player.
            StringQualifier castQualifier = StringQualifier.RemoteQualifier.INSTANCE;
            TimeService timeService = (TimeService) scope.get(Reflection.getOrCreateKotlinClass(TimeService.class),
                    castQualifier, null);
            PlaybackService playbackService = (PlaybackService) scope.get(Reflection.getOrCreateKotlinClass(PlaybackService.class),
                    castQualifier, null);
            BufferService bufferService = (BufferService) scope.get(Reflection.getOrCreateKotlinClass(BufferService.class),
                    castQualifier, null);
            SubtitleController subtitleController = (SubtitleController) scope.get(
                    Reflection.getOrCreateKotlinClass(SubtitleController.class), castQualifier, null);
            // ThumbnailService has no qualifier, so thumbnails come from the local player's
            // definition.
            ThumbnailService thumbnailService = (ThumbnailService) scope.get(
                    Reflection.getOrCreateKotlinClass(ThumbnailService.class), null, null);
            AudioController audioController = (AudioController) scope.get(
                    Reflection.getOrCreateKotlinClass(AudioController.class), castQualifier, null);
            VideoQualityService videoQualityService = (VideoQualityService) scope.get(
                    Reflection.getOrCreateKotlinClass(VideoQualityService.class), castQualifier, null);
            AudioQualityService audioQualityService = (AudioQualityService) scope.get(
                    Reflection.getOrCreateKotlinClass(AudioQualityService.class), castQualifier, null);
            // BufferApiFactory.Cast builds a BufferApi over the remote-qualified BufferService,
            // matching the bufferService fetched above.
            BufferApi bufferApi = (BufferApi) scope.get(Reflection.getOrCreateKotlinClass(BufferApi.class), castQualifier,
                    null);
            // This is the only API here fetched without the qualifier. LowLatencyApiFactory builds
            // it over the default TimeService rather than the remote timeService above.
            LowLatencyApi lowLatencyApi = (LowLatencyApi) scope.get(Reflection.getOrCreateKotlinClass(LowLatencyApi.class),
                    null, null);
            // VrApiFactory.Cast supplies a NoOpVrApi for this lookup.
            VrApi vrApi = (VrApi) scope.get(Reflection.getOrCreateKotlinClass(VrApi.class), castQualifier, null);
            CastMediaLoader castMediaLoader = (CastMediaLoader) scope.get(
                    Reflection.getOrCreateKotlinClass(CastMediaLoader.class), null, null);
            CastSessionListener castSessionListener = (CastSessionListener) scope.get(
                    Reflection.getOrCreateKotlinClass(CastSessionListener.class), null, null);
            // Argument order must follow RemotePlayerImpl's constructor. Unlike PlayerImpl, it
            // takes no VrControl, ad service or playback-engine objects.
            return new RemotePlayerImpl(handler, castContext, castEventForwarder, eventEmitter, configService, timeService,
                    playbackService, bufferService, subtitleController, thumbnailService, audioController, videoQualityService,
                    audioQualityService, bufferApi, lowLatencyApi, vrApi, castMediaLoader, castSessionListener);
        }
    }
}
