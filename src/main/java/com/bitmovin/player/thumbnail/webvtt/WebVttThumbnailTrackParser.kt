/*
 * Loads a WebVTT thumbnail track and turns it into thumbnail cues. parse asks the loader for the
 * track URL, hands the loaded data to the extractor and wraps the resulting cues in a single
 * ThumbnailCueList. A failed load dispatches the loader's own warning. A parse IOException is
 * logged and dispatched as its own warning. Both cases return an empty list.
 */
package com.bitmovin.player.thumbnail.webvtt

import com.bitmovin.player.api.event.data.WarningEvent
import com.bitmovin.player.thumbnail.ThumbnailCue
import com.bitmovin.player.thumbnail.ThumbnailLoader
import com.bitmovin.player.thumbnail.ThumbnailLoaderResult
import com.bitmovin.player.thumbnail.ThumbnailSource
import com.bitmovin.player.errors.DeficiencyService

import com.google.android.exoplayer2.text.SubtitleDecoderException

import java.io.IOException

internal class WebVttThumbnailTrackParser(
    private val loader: ThumbnailLoader,
    private val webVttThumbnailParser: Extractor,
    private val deficiencyService: DeficiencyService
) {
    private fun reportError(exception: IOException) {
        // A cause of type SubtitleDecoderException is reported as a parse failure (5002); any other IOException counts
        // as a load failure (4006).
        val warning = if (exception.cause is SubtitleDecoderException) {
            ThumbnailLogger.getLogger().error("Could not parse thumbnail track", exception)
            WarningEvent(
                5002,
                "Could not parse thumbnail track"
            )
        } else {
            ThumbnailLogger.getLogger().error("Could not load thumbnail track", exception)
            WarningEvent(
                4006,
                "Could not load thumbnail track"
            )
        }
        deficiencyService.dispatchWarning(warning)
    }

    suspend fun parse(trackSource: ThumbnailSource.ThumbnailTrackSource): List<ThumbnailCue> {
        val thumbnailTrack = loader.load(trackSource.url)
        when (thumbnailTrack) {
            is ThumbnailLoaderResult.Success -> {
                val data = thumbnailTrack.data
                try {
                    // Only IOException is caught here; any other exception from the extractor
                    // propagates out of parse.
                    val thumbnailCues = webVttThumbnailParser.parseThumbnails(data, trackSource.url)
                    return listOf(ThumbnailCue.ThumbnailCueList(thumbnailCues))
                } catch (e: IOException) {
                    reportError(e)
                }
            }
            is ThumbnailLoaderResult.Failure -> {
                deficiencyService.dispatchWarning(thumbnailTrack.warning)
            }
        }
        // Reached only after a failed load or a caught IOException, so callers get an empty list
        // instead of an exception.
        return listOf()
    }
}
