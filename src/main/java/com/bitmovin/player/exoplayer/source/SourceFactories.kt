/*
 * Top-level helpers, exposed to Java as SourceFactories, that build the player's ExoPlayer media
 * sources and data source factories. A DataSourceFactoryHolder carries the data source factories.
 * applyCacheSource swaps its manifest, variant and data factories for cache-backed wrappers. The
 * DASH and SmoothStreaming builders read the holder's factories when they are called, so caching
 * must be applied first to take effect there. Other helpers map a SourceItem to a MediaItem or a
 * request type, seed a BandwidthEstimator from PlayerConfiguration, and turn download metrics into
 * DownloadFinishedEvent emissions.
 */
@file:JvmName("SourceFactories")

package com.bitmovin.player.exoplayer.source

import android.net.Uri
import com.bitmovin.player.api.event.data.DownloadFinishedEvent
import com.bitmovin.player.config.PlayerConfiguration
import com.bitmovin.player.config.media.MediaSourceType
import com.bitmovin.player.config.media.SourceItem
import com.bitmovin.player.config.network.HttpRequestType
import com.bitmovin.player.network.datasource.BandwidthEstimator
import com.bitmovin.player.network.datasource.MeteredDataSource
import com.bitmovin.player.network.datasource.RedirectingHttpDataSource
import com.bitmovin.player.dash.source.ExtendedDashMediaSource
import com.bitmovin.player.dash.source.HolderDashChunkSource
import com.bitmovin.player.smoothstreaming.source.DataSourceChunkSourceFactory
import com.bitmovin.player.smoothstreaming.source.SmoothStreamingMediaSource
import com.bitmovin.player.events.EventEmitter
import com.bitmovin.player.lifecycle.LifecycleKt
import com.bitmovin.player.offline.OfflineSourceItem
import com.bitmovin.player.offline.progress.OfflineCacheRegistry
import com.bitmovin.player.util.MediaItemFactory
import com.bitmovin.player.util.drm.CueConverter
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.source.BaseMediaSource
import com.google.android.exoplayer2.source.MergingMediaSource
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.FileDataSource
import com.google.android.exoplayer2.upstream.cache.Cache
import com.google.android.exoplayer2.upstream.cache.CacheDataSinkFactory
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory

/**
 * Pairs the source item with whatever tracks CueConverter.getOfflineTracks returns for it.
 */
internal fun createMediaSource(sourceItem: SourceItem): MediaItem {
    return MediaItemFactory.create(sourceItem, CueConverter.getOfflineTracks(sourceItem))
}

/**
 * A null config, or any missing nested value, falls back to the defaults below.
 */
internal fun applyPlayerConfiguration(bandwidthEstimator: BandwidthEstimator, config: PlayerConfiguration?) {
    // bitrate estimate
    val bitrateEstimate = config?.adaptationConfiguration?.startupBitrate?.let {
        // Any startupBitrate above -1, including 0, is used as is; -1 or below gives 1,000,000.
        if (it > -1) it.toLong() else 1_000_000L
    } ?: 1_000_000L
    bandwidthEstimator.bitrateEstimate = bitrateEstimate

    // sample count
    val sampleCount = config?.tweaksConfiguration?.bandwidthEstimateWeightLimit?.let {
        // Only a positive weight limit is used; 0 or a negative value gives 2000 samples.
        if (it > 0) it else 2000
    } ?: 2000
    bandwidthEstimator.setSampleCount(sampleCount)
}

/**
 * Truncates toward zero, so 1.9999 s gives 1999 ms; results beyond the Int range clamp to its
 * bounds.
 */
internal fun toMilliseconds(seconds: Double): Int {
    return (seconds * 1000).toInt()
}

/**
 * With no other sources the ad source is returned as is; otherwise it is placed first in a
 * MergingMediaSource, followed by the list in order.
 */
internal fun concatenateMediaSources(ad: BaseMediaSource, mediaSources: List<BaseMediaSource>): BaseMediaSource {
    return if (mediaSources.isEmpty()) ad else MergingMediaSource(ad, *mediaSources.toTypedArray())
}

/**
 * HLS maps to the master playlist request type, and any other type maps to UNKNOWN.
 */
internal fun getRequestType(sourceItem: SourceItem): HttpRequestType = when (sourceItem.type) {
    MediaSourceType.SMOOTH -> HttpRequestType.MANIFEST_SMOOTH
    MediaSourceType.DASH -> HttpRequestType.MANIFEST_DASH
    MediaSourceType.HLS -> HttpRequestType.MANIFEST_HLS_MASTER
    else -> HttpRequestType.UNKNOWN
}

/**
 * The holder's manifest factory is read once, here, so a later reassignment on the holder does not
 * reach the returned factory.
 */
fun createChunkSourceFactory(factoryHolder: DataSourceFactoryHolder, chunkSourceFactory: HolderDashChunkSource.Factory): ExtendedDashMediaSource.MediaSourceFactory {
    return ExtendedDashMediaSource.MediaSourceFactory(chunkSourceFactory, factoryHolder.manifestDataSourceFactory)
}

/**
 * Creates a cache data source factory with the provided [cache] which delegates its calls to an [upstreamFactory].
 *
 * @param upstreamFactory a [DataSource.Factory] to delegate to, in case the cache misses
 * @param cache a backend [Cache] that should be used for requests and response caching
 * @param cacheWriteDisabled whether writing to the [cache] should be disabled
 */
private fun createCacheDataSourceFactory(
    upstreamFactory: DataSource.Factory,
    cache: Cache,
    cacheWriteDisabled: Boolean
): DataSource.Factory {
    val cacheWriteDataSinkFactory = when (cacheWriteDisabled) {
        // Without a sink nothing is written to the cache
        true -> null
        else ->
            // Writes go to the cache in fragments of 5 MiB
            CacheDataSinkFactory(cache, 5242880L)
    }

    // Cache misses fall through to upstreamFactory; flags are 0 and no event listener is set.
    return CacheDataSourceFactory(
        cache,
        upstreamFactory,
        // Cached data is read through a file data source
        FileDataSource.Factory(),
        cacheWriteDataSinkFactory,
        0,
        null
    )
}

/**
 * Chunks load through the holder's data factory and manifests through its manifest factory, both
 * read at call time.
 */
fun createDataSourceFactory(factoryHolder: DataSourceFactoryHolder): SmoothStreamingMediaSource.MediaSourceFactory {
    return SmoothStreamingMediaSource.MediaSourceFactory(
        DataSourceChunkSourceFactory(factoryHolder.dataDataSourceFactory),
        factoryHolder.manifestDataSourceFactory
    )
}

/**
 * resolvedUrl is set only when the upstream is a RedirectingHttpDataSource; otherwise it is null.
 */
fun createDownloadListener(eventEmitter: EventEmitter): MeteredDataSource.RequestCompletionListener {
    return MeteredDataSource.RequestCompletionListener { dataSource, downloadMetric ->
        val resolvedUrl = (dataSource.getUpstream() as? RedirectingHttpDataSource)
            ?.getRedirectedUri(Uri.parse(downloadMetric.url))
            ?.toString()

        // When takeIfRunning returns null the event is dropped; the duration is converted from
        // milliseconds to seconds.
        LifecycleKt.takeIfRunning(eventEmitter)?.emit(
            DownloadFinishedEvent(
                downloadMetric.requestType,
                downloadMetric.url,
                resolvedUrl,
                CueConverter.millisToSeconds(downloadMetric.durationMs),
                downloadMetric.responseCode,
                downloadMetric.bytesTransferred,
                downloadMetric.isSuccessful
            )
        )
    }
}

/**
 * Configure cache usage for this factory.
 *
 * @param cache the cache to use.
 * @param readOnly true if the [DataSourceFactoryHolder] should only read from the cache.
 */
private fun DataSourceFactoryHolder.applyCache(cache: Cache, readOnly: Boolean = false) {
    // Each factory is replaced by a cache wrapper around its previous value; readOnly disables
    // cache writes for all three.
    this.manifestDataSourceFactory =
            createCacheDataSourceFactory(this.manifestDataSourceFactory, cache, readOnly)
    // The variant factory is optional and stays null when unset.
    this.variantDataSourceFactory = this.variantDataSourceFactory?.let { downloadFactory ->
        createCacheDataSourceFactory(downloadFactory, cache, readOnly)
    }
    this.dataDataSourceFactory =
            createCacheDataSourceFactory(this.dataDataSourceFactory, cache, readOnly)
}

/**
 * Offline items always use the registry's cache for their directory, read-only; other items get a
 * writable cache only when one is passed, and a null cache leaves the holder unchanged.
 */
internal fun DataSourceFactoryHolder.applyCacheSource(sourceItem: SourceItem, cache: Cache?) {
    if (sourceItem is OfflineSourceItem) {
        this.applyCache(OfflineCacheRegistry.INSTANCE.getCache(sourceItem.cacheDirectory), true)
    } else {
        cache?.let { this.applyCache(cache) }
    }
}
