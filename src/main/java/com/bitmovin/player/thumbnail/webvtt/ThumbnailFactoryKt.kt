/*
 * Turns one WebVTT thumbnail cue into a Thumbnail. The cue text is an image reference with an
 * optional "#" fragment. The part before "#" is resolved against the track URL's directory, or
 * against the whole URL if it has no "/". A "key=values" fragment fills x, y, w and h, and any of
 * them stays -1 when absent.
 */
@file:JvmName("ThumbnailFactoryKt")

package com.bitmovin.player.thumbnail.webvtt

import android.net.Uri

import com.bitmovin.player.config.Thumbnail
import com.bitmovin.player.util.drm.CueConverter
import com.bitmovin.player.util.UriUtils

import com.google.android.exoplayer2.text.webvtt.WebvttCueInfo

import java.util.Locale

private fun buildThumbnail(g: WebvttCueInfo, trackUri: String): Thumbnail? {
    val text = g.cue.text
    if (text.isNullOrBlank()) {
        return null
    }
    val data = text.toString()
    // Padded so that a missing "#" fragment still yields an (empty) region entry
    val sourceUrl = data.split("#", limit = 2) + listOf("")
    val source = sourceUrl[0]
    val sourceRegion = sourceUrl[1]

    var x = -1
    var y = -1
    var w = -1
    var h = -1

    // Letters before "=" pair with the comma-separated values in order, and zip stops at the
    // shorter side. So "xywh=0,90,160,90" sets all four, while a value that is not an integer is
    // dropped.
    if (sourceRegion.contains("=")) {
        val coordinates = sourceRegion.split("=", limit = 2)
        val values: List<Pair<Char, Int>> = coordinates[0]
            .lowercase(Locale.getDefault())
            .toCharArray()
            .zip(coordinates[1].split(","))
            .mapNotNull { (k, v) -> (k to (v.toIntOrNull() ?: return@mapNotNull null)) }

        values.forEach { (key, value) ->
            when (key) {
                'x' -> x = value
                'y' -> y = value
                'w' -> w = value
                'h' -> h = value
            }
        }
    }

    return Thumbnail(
        CueConverter.microsToSeconds(g.startTimeUs),
        CueConverter.microsToSeconds(g.endTimeUs),
        x,
        y,
        w,
        h,
        resolveUri(UriUtils.toUri(source), UriUtils.toUri(trackUri.substringBeforeLast("/", trackUri))),
        data
    )
}

/**
 * A relative uri keeps the base's scheme and authority. The base path segments are followed by the
 * encoded relative ones; "" and "." are skipped, and ".." removes the last kept segment. So base
 * path "/a/b" with "../img/s.jpg" gives "/a/img/s.jpg".
 */
private fun resolveUri(uri: Uri, baseUri: Uri): Uri {
    if (!uri.isAbsolute) {
        val builder = baseUri.buildUpon().encodedPath(null)
        val segments = ArrayList<String>()
        for (segment in baseUri.encodedPath.orEmpty().split("/") + uri.toString().split("/").map { Uri.encode(it) }) {
            when (segment) {
                "", "." -> Unit
                ".." -> if (segments.isNotEmpty()) segments.removeAt(segments.size - 1)
                else -> segments.add(segment)
            }
        }
        for (segment in segments) {
            builder.appendEncodedPath(segment)
        }
        return builder.build()
    }
    return uri
}

internal fun createThumbnail(g: WebvttCueInfo, trackUri: String): Thumbnail? {
    return buildThumbnail(g, trackUri)
}
