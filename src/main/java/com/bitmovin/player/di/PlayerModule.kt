/*
 * Declares the Koin module for one player instance, plus helpers that read tweak flags from the
 * player configuration. createPlayerModule registers every definition object with single, so Koin
 * builds each component on its first lookup and then reuses it. Definitions resolve one another by
 * type, so the order of lines here groups them rather than sequencing them. The tweak helpers all
 * go through tweaksOf, which falls back to a default TweaksConfiguration when none is set.
 */
package com.bitmovin.player.di

import com.bitmovin.player.config.TweaksConfiguration
import com.bitmovin.player.license.ConfigService
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * The Koin module of one player: every component the player and its [com.bitmovin.player.PlayerImpl]
 * resolve, each as a single instance. An ad player (isAdPlayer) gets no ad components of its own.
 */
fun createPlayerModule(isAdPlayer: Boolean): Module = module {
    // Each definition object's invoke runs against this module's scope. A component that needs
    // another type calls scope.get, which creates that type's single on demand.
    single(definition = MainLooperDefinition.INSTANCE)
    single(definition = MainHandlerFactory.INSTANCE)
    single(definition = AssetsDefinition.instance)
    single(definition = ExecutorDefinition.INSTANCE)
    single(definition = ClockDefinition.INSTANCE)
    single(definition = TimerDefinition.INSTANCE)

    // Events, settings, errors and the license check
    single(definition = ConfigProviderDefinition.INSTANCE)
    single(definition = SessionDefinition.instance)
    // Some definition objects, this one among them, expose their shared object as instance rather
    // than INSTANCE.
    single(definition = DeficiencyServiceDefinition.instance)
    single(definition = PlayerConfigDefinition.INSTANCE)
    single(definition = MonitorDefinition.instance)
    single(definition = ImpressionTrackerDefinition.INSTANCE)
    single(definition = PlayerSessionFactory.INSTANCE)

    // The media engine and what it is made with
    single(definition = TrackSelectorDefinition.INSTANCE)
    single(definition = TrackSelectionFactoryDefinition.INSTANCE)
    single(definition = BandwidthEstimatorDefinition.INSTANCE)
    single(definition = LoadControlDefinition.INSTANCE)
    single(definition = PlayerCoreDefinition.INSTANCE)
    single(definition = DrmSessionManagerRegistryDefinition.INSTANCE)
    single(definition = ClockSynchronizationServiceDefinition.INSTANCE)
    single(definition = LoadStrategyDefinition.INSTANCE)
    single(definition = MediaSourceFactoryDefinition.INSTANCE)

    // Playback services
    single(definition = BufferSufficiencyCheckerDefinition.INSTANCE)
    // This is the binding for TimeService. The playback, metadata and subtitle definitions all
    // resolve it, and PlaybackServiceDefinition also hands its controller back to it.
    single(definition = TimeServiceDefinition.INSTANCE)
    single(definition = PlaybackServiceDefinition.INSTANCE)
    single(definition = BufferServiceDefinition.instance)
    single(definition = FrameRateServiceDefinition.INSTANCE)
    single(definition = DrmEventSourceDefinition.INSTANCE)
    single(definition = ListenerRegistryDefinition.INSTANCE)
    single(definition = MetadataEventSourceDefinition.INSTANCE)
    single(definition = SubtitleControllerDefinition.INSTANCE)
    single(definition = AudioQualityControllerDefinition.instance)
    single(definition = AudioControllerDefinition.instance)
    single(definition = VideoQualityControllerDefinition.instance)

    // Thumbnails
    single(definition = ScopeProviderDefinition.INSTANCE)
    single(definition = ThumbnailLoaderDefinition.INSTANCE)
    single(definition = ExtractorFactory.INSTANCE)
    single(definition = WebVttThumbnailTrackParserDefinition.INSTANCE)
    single(definition = ImageMediaPlaylistParserDefinition.INSTANCE)
    single(definition = ThumbnailTimelineStoreDefinition.INSTANCE)
    single(definition = ThumbnailServiceDefinition.INSTANCE)

    // VR
    single(definition = OrientationSensorFactory.INSTANCE)
    single(definition = VrControlDefinition.INSTANCE)

    // The APIs handed out by the player
    single(definition = BufferApiFactory.INSTANCE)
    single(definition = LowLatencyApiFactory.INSTANCE)
    single(definition = VrApiFactory.INSTANCE)
    single(definition = PlayerFactory.INSTANCE)

    // ErrorHandler and AdService are registered only for a main player. An ad player's module has
    // no definition for either type, so resolving one there fails.
    if (!isAdPlayer) {
        single(definition = ErrorHandlerDefinition.INSTANCE)
        single(definition = AdServiceDefinition.INSTANCE)
    }
}

/**
 * Returns the configured tweaks, or a fresh default TweaksConfiguration when the configuration
 * holds none, so callers never deal with null.
 */
private fun tweaksOf(configService: ConfigService): TweaksConfiguration =
    configService.playerConfiguration.tweaksConfiguration ?: TweaksConfiguration()

/**
 * Reads the tweak each time it is called, so a later configuration takes effect.
 */
fun getEmitAllPendingMetadataProvider(configService: ConfigService): () -> Boolean =
    { tweaksOf(configService).shouldEmitAllPendingMetadataOnStreamEnd }

/**
 * Like the metadata provider above, the returned lambda re-reads the TTML region flag on every
 * call instead of capturing it now.
 */
fun getTtmlRegionWorkaroundProvider(configService: ConfigService): () -> Boolean =
    { tweaksOf(configService).shouldApplyTtmlRegionWorkaround }

/**
 * Unlike the two providers, this reads the flag once at call time and returns a plain value. A
 * later configuration change is not seen by whoever holds the result.
 */
fun isThreadCorrectionDisabled(configService: ConfigService): Boolean =
    tweaksOf(configService).disableThreadCorrection
