/*
 * Keeps the thumbnail timeline store filled for the current source. Thumbnails come from a
 * source's thumbnail track, parsed as WebVTT, or from image streams in an HLS master playlist when
 * no track url is given. start subscribes to source load and unload events and to ExoPlayer
 * timeline changes; stop removes these and cancels the running load. Each load cancels the
 * previous job and clears the store before a new coroutine parses cues and adds them.
 */
package com.bitmovin.player.thumbnail

import com.bitmovin.player.api.event.data.SourceLoadEvent
import com.bitmovin.player.api.event.data.SourceUnloadedEvent
import com.bitmovin.player.config.Thumbnail
import com.bitmovin.player.exoplayer.ExoPlayerWrapper
import com.bitmovin.player.lifecycle.BaseLifecycle
import com.bitmovin.player.errors.DeficiencyService
import com.bitmovin.player.events.EventEmitter
import com.bitmovin.player.events.on
import com.bitmovin.player.thumbnail.imp.ImageMediaPlaylistParser
import com.bitmovin.player.thumbnail.imp.ImageStreamParseResult
import com.bitmovin.player.thumbnail.imp.parseImageStreamInfo
import com.bitmovin.player.thumbnail.webvtt.WebVttThumbnailTrackParser
import com.bitmovin.player.util.Executor
import com.bitmovin.player.util.ScopeProvider
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.source.hls.HlsManifest
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal class DefaultThumbnailService(
    scopeProvider: ScopeProvider,
    private val deficiencyService: DeficiencyService,
    private val eventEmitter: EventEmitter,
    private val thumbnailTimelineStore: ThumbnailTimelineStore,
    private val webVttThumbnailTrackParser: WebVttThumbnailTrackParser,
    private val impThumbnailParser: ImageMediaPlaylistParser,
    private val deviceInformationProvider: Executor,
    private val exoPlayer: ExoPlayerWrapper
) : BaseLifecycle(), ThumbnailService {

    /**
     * The single load in progress, replaced on each loadThumbnails call so that the next load, an
     * unload or stop can cancel it.
     */
    private var thumbnailJob: Job? = null
    private var currentManifest: HlsManifest? = null
    private val scope = scopeProvider.getCoroutineScope()
    /**
     * Set on every source load; while true, manifest changes do not start image-stream parsing, so
     * a track url takes precedence.
     */
    private var hasThumbnailTrack = false

    private val playerListener = object : Player.EventListener {
        override fun onTimelineChanged(timeline: Timeline, reason: Int) {
            val manifest = exoPlayer.currentManifest as? HlsManifest
            // Image streams of the manifest are only used when no thumbnail track was provided
            if (currentManifest != manifest && !hasThumbnailTrack) {
                // Stored before parsing so that the same manifest seen on later timeline changes
                // is not parsed again; a null (non-HLS) manifest is stored but loads nothing.
                currentManifest = manifest
                currentManifest?.let { onNewHlsManifest(it) }
            }
        }
    }

    private fun onSourceLoad(event: SourceLoadEvent) {
        if (!isRunning) return
        // A track without a url counts as no track, which leaves the manifest's image streams in
        // play.
        hasThumbnailTrack = event.source.thumbnailTrack?.url != null

        event.source.thumbnailTrack?.let {
            if (it.url == null) {
                ThumbnailLogger.getLog().warn("Thumbnail track was provided without an url.")
            } else {
                loadThumbnails(ThumbnailSource.ThumbnailTrackSource(it.url))
            }
        }
    }

    private fun onSourceUnloaded(event: SourceUnloadedEvent) {
        if (!isRunning) return
        cancelThumbnailJob()
        thumbnailTimelineStore.clear()
    }

    private fun loadThumbnails(source: ThumbnailSource) {
        cancelThumbnailJob()
        thumbnailTimelineStore.clear()
        thumbnailJob = scope.launch {
            val cues = when (source) {
                is ThumbnailSource.ThumbnailTrackSource -> webVttThumbnailTrackParser.parse(source)
                is ThumbnailSource.ManifestSource -> impThumbnailParser.parse(source)
            }
            thumbnailTimelineStore.addTracks(cues)
        }
    }

    private fun onNewHlsManifest(manifest: HlsManifest) {
        scope.launch {
            // Image-stream tags that fail to parse are reported as warnings and dropped, so a
            // manifest with only bad tags still starts a load with an empty list.
            val imageStreamInfos = manifest.masterPlaylist.tags
                .filter { it.contains("#EXT-X-IMAGE-STREAM-INF") }
                .mapNotNull {
                    when (val parseResult = parseImageStreamInfo(it)) {
                        is ImageStreamParseResult.ImageStreamSuccess -> parseResult.imageStreamInfo
                        is ImageStreamParseResult.ImageStreamError -> {
                            deficiencyService.dispatchWarning(parseResult.warning)
                            null
                        }
                    }
                }
            loadThumbnails(ThumbnailSource.ManifestSource(manifest.masterPlaylist.baseUri, imageStreamInfos))
        }
    }

    private fun cancelThumbnailJob() =
        thumbnailJob?.cancel()

    /**
     * Reads the store directly, passing the stream type reported by deviceInformationProvider to
     * select a resolution.
     */
    override fun getThumbnail(time: Double): Thumbnail? =
        thumbnailTimelineStore.getThumbnailForResolution(time, deviceInformationProvider.getStreamType())

    override fun start() {
        super.start()
        // Both event handlers return early unless isRunning, so events arriving while stopped are
        // ignored.
        eventEmitter.on(this::onSourceUnloaded)
        eventEmitter.on(this::onSourceLoad)
        exoPlayer.addPlayerListener(playerListener)
    }

    override fun stop() {
        eventEmitter.off(this::onSourceLoad)
        eventEmitter.off(this::onSourceUnloaded)
        exoPlayer.removePlayerListener(playerListener)

        // Only the running job is cancelled on stop; the store is not cleared here.
        cancelThumbnailJob()
        super.stop()
    }
}
