package com.bitmovin.player.thumbnail.webvtt

import com.bitmovin.player.api.event.data.WarningEvent
import com.bitmovin.player.thumbnail.ThumbnailCue
import com.bitmovin.player.thumbnail.ThumbnailLoader
import com.bitmovin.player.thumbnail.ThumbnailLoaderResult
import com.bitmovin.player.thumbnail.ThumbnailSource
import com.bitmovin.player.lifecycle.DeficiencyService

import i.d.a.b.z1.h_2

import java.io.IOException

internal class WebVttThumbnailTrackParser(
    private val loader: ThumbnailLoader,
    private val webVttThumbnailParser: WebVttParser,
    private val deficiencyService: DeficiencyService
) {
    private fun reportError(exception: IOException) {
        // A cause of type h_2 is reported as a parse failure (5002); any other IOException counts
        // as a load failure (4006).
        val warning = if (exception.cause is h_2) {
            logger.error("Could not parse thumbnail track", exception)
            WarningEvent(
                5002,
                "Could not parse thumbnail track"
            )
        } else {
            logger.error("Could not load thumbnail track", exception)
            WarningEvent(
                4006,
                "Could not load thumbnail track"
            )
        }
        deficiencyService.report(warning)
    }

    /**
     * Never throws IOException from parsing; load or parse failures are reported to the deficiency
     * service and yield an empty list.
     */
    suspend fun parse(trackSource: ThumbnailSource.ThumbnailTrackSource): List<ThumbnailCue> {
        val thumbnailTrack = loader.load(trackSource.url)
        when (thumbnailTrack) {
            is ThumbnailLoaderResult.Success -> {
                val data = thumbnailTrack.data
                try {
                    val thumbnailCues = webVttThumbnailParser.parse(data, trackSource.url)
                    // All cues of the track are wrapped in a single ThumbnailCueList entry.
                    return listOf(ThumbnailCue.ThumbnailCueList(thumbnailCues))
                } catch (e: IOException) {
                    reportError(e)
                }
            }
            is ThumbnailLoaderResult.Failure -> {
                deficiencyService.report(thumbnailTrack.warning)
            }
        }
        return listOf()
    }
}
