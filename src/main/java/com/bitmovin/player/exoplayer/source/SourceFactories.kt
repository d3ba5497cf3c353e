package com.bitmovin.player.exoplayer.source

import android.net.Uri
import com.bitmovin.player.api.event.data.DownloadFinishedEvent
import com.bitmovin.player.config.PlayerConfiguration
import com.bitmovin.player.config.media.MediaSourceType
import com.bitmovin.player.config.media.SourceItem
import com.bitmovin.player.config.network.HttpRequestType
import com.bitmovin.player.network.datasource.BandwidthEstimator
import com.bitmovin.player.network.datasource.MeteredDataSource
import com.bitmovin.player.exoplayer.network.ResolvingDataSource
import com.bitmovin.player.exoplayer.source.dash.DashChunkSourceFactory
import com.bitmovin.player.exoplayer.source.dash.DashMediaSource
import com.bitmovin.player.smoothstreaming.source.DataSourceChunkSourceFactory
import com.bitmovin.player.smoothstreaming.source.SmoothStreamingMediaSource
import com.bitmovin.player.events.EventEmitter
import com.bitmovin.player.lifecycle.takeIfRunning
import com.bitmovin.player.offline.OfflineSourceItem
import com.bitmovin.player.offline.progress.DownloadCache
import com.bitmovin.player.util.MediaItemFactory
import com.bitmovin.player.util.drm.CueConverter
import i.d.a.b.c2.k0.b
import i.d.a.b.c2.k0.d_2
import i.d.a.b.c2.k0.f_2
import i.d.a.b.c2.n
import i.d.a.b.c2.z
import i.d.a.b.o0
import i.d.a.b.y1.e0
import i.d.a.b.y1.l0

internal fun createMediaSource(sourceItem: SourceItem): o0 {
    return MediaItemFactory.create(sourceItem, CueConverter.toDrmId(sourceItem))
}

internal fun applyPlayerConfiguration(bandwidthEstimator: BandwidthEstimator, config: PlayerConfiguration?) {
    // bitrate estimate
    val bitrateEstimate = config?.adaptationConfiguration?.startupBitrate?.let {
        if (it > -1) it.toLong() else 1_000_000L
    } ?: 1_000_000L
    bandwidthEstimator.bitrateEstimate = bitrateEstimate

    // sample count
    val sampleCount = config?.tweaksConfiguration?.bandwidthEstimateWeightLimit?.let {
        if (it > 0) it else 2000
    } ?: 2000
    bandwidthEstimator.sampleCount = sampleCount
}

internal fun toMilliseconds(seconds: Double): Int {
    return (seconds * 1000).toInt()
}

internal fun concatenateMediaSources(ad: e0, mediaSources: List<e0>): e0 {
    return if (mediaSources.isEmpty()) ad else l0(ad, *mediaSources.toTypedArray())
}

internal fun getRequestType(sourceItem: SourceItem): HttpRequestType = when (sourceItem.type) {
    MediaSourceType.SMOOTH -> HttpRequestType.MANIFEST_SMOOTH
    MediaSourceType.DASH -> HttpRequestType.MANIFEST_DASH
    MediaSourceType.HLS -> HttpRequestType.MANIFEST_HLS_MASTER
    else -> HttpRequestType.UNKNOWN
}

fun createChunkSourceFactory(factoryHolder: SourceFactoryHolder, chunkSourceFactory: DashChunkSourceFactory): DashMediaSource.Factory {
    return DashMediaSource.Factory(chunkSourceFactory, factoryHolder.loaderFactory)
}

/**
 * Creates a cache data source factory with the provided [cache] which delegates its calls to an [upstreamFactory].
 *
 * @param upstreamFactory a [n.a] to delegate to, in case the cache misses
 * @param cache a backend [b] that should be used for requests and response caching
 * @param cacheWriteDisabled whether writing to the [cache] should be disabled
 */
private fun createCacheDataSourceFactory(
    upstreamFactory: n.a,
    cache: b,
    cacheWriteDisabled: Boolean
): n.a {
    val cacheWriteDataSinkFactory = when (cacheWriteDisabled) {
        // Without a sink nothing is written to the cache
        true -> null
        else ->
            // Writes go to the cache in fragments of 5 MiB
            d_2(cache, 5242880L)
    }

    return f_2(
        cache,
        upstreamFactory,
        // Cached data is read through a file data source
        z.a(),
        cacheWriteDataSinkFactory,
        0,
        null
    )
}

fun createDataSourceFactory(factoryHolder: SourceFactoryHolder): SmoothStreamingMediaSource.MediaSourceFactory {
    return SmoothStreamingMediaSource.MediaSourceFactory(
        DataSourceChunkSourceFactory(factoryHolder.dataSourceFactory),
        factoryHolder.loaderFactory
    )
}

fun createDownloadListener(eventEmitter: EventEmitter): MeteredDataSource.RequestCompletionListener {
    return MeteredDataSource.RequestCompletionListener { dataSource, downloadMetric ->
        val resolvedUrl = (dataSource.getUpstream() as? ResolvingDataSource)
            ?.resolveUri(Uri.parse(downloadMetric.url))
            ?.toString()

        eventEmitter.takeIfRunning()?.emit(
            DownloadFinishedEvent(
                downloadMetric.requestType,
                downloadMetric.url,
                resolvedUrl,
                CueConverter.toSeconds(downloadMetric.durationMs),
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
 * @param readOnly true if the [SourceFactoryHolder] should only read from the cache.
 */
private fun SourceFactoryHolder.applyCache(cache: b, readOnly: Boolean = false) {
    this.loaderFactory =
            createCacheDataSourceFactory(this.loaderFactory, cache, readOnly)
    this.downloadFactory = this.downloadFactory?.let { downloadFactory ->
        createCacheDataSourceFactory(downloadFactory, cache, readOnly)
    }
    this.dataSourceFactory =
            createCacheDataSourceFactory(this.dataSourceFactory, cache, readOnly)
}

internal fun SourceFactoryHolder.applyCacheSource(sourceItem: SourceItem, cache: b?) {
    if (sourceItem is OfflineSourceItem) {
        this.applyCache(DownloadCache.create(sourceItem.cacheDirectory))
    } else {
        cache?.let { this.applyCache(cache, true) }
    }
}
