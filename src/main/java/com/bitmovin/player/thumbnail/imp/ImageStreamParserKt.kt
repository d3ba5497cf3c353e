/*
 * Parses an #EXT-X-IMAGE-STREAM-INF playlist tag into an ImageStreamInfo wrapped in an
 * ImageStreamParseResult. The tag text after its first ":" is split into an attribute map. The
 * required URI, BANDWIDTH, CODECS and RESOLUTION values are read and converted, and NAME and
 * LANGUAGE are copied only when present. Conversion failures inside the try come back as an error
 * result with warning code 4006 instead of being thrown.
 */
@file:JvmName("ImageStreamParserKt")

package com.bitmovin.player.thumbnail.imp

import com.bitmovin.player.api.event.data.WarningEvent
import com.bitmovin.player.util.PlaybackState

/**
 * Splits on the commas outside quotes, then each attribute at its first "=", so a quoted value
 * may hold either character.
 */
internal fun String.`toAttributes`(): Map<String, String> {
    return this.split(Regex(",(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)"))
        .map { attribute -> attribute.split("=", limit = 2).map { it.trim().removeSurrounding("\"") } }
        .map { values -> Pair(values[0], values[1]) }
        .toMap()
}

/**
 * Splits on "x", converts each part and pairs neighbours, keeping the last pair. "320x180" gives
 * the single pair (320, 180). A value with no "x" gives no pair, so last() throws
 * NoSuchElementException.
 */
internal fun String.`toResolution`(): PlaybackState {
    return this
        .getMatrixValue()
        .map { it.toInt() }
        .zipWithNext { w, h ->  PlaybackState(w, h) }
        .last()
}

private fun Map<String, String>.`getRequiredAttribute`(attributeName: String, exception: Exception): String {
    return this[attributeName]?.removeSurrounding("\"") ?: throw exception
}

/**
 * A plain attribute value holds no "=", so indexOf returns -1, the start index becomes 0 and the
 * whole string is kept; "jpeg,png" becomes ["jpeg", "png"].
 */
private fun parseCodecs(codecs: String): List<String> {
    val codecsString = codecs.substring(codecs.indexOf("=") + 1, codecs.lastIndex + 1)
    return codecsString.removeSurrounding("\"").trim().split(",")
}

internal fun String.`getMatrixValue`(): List<String> {
    return split("x")
}

internal fun String.`getValue`(): String {
    // Takes the text after the first ":", the tag's end, so a URI value keeps its own ":".
    return this.substringAfter(":").trim()
}

internal fun parseImageStreamInfo(imageMediaPlaylistTag: String): ImageStreamParseResult {
    if (!imageMediaPlaylistTag.startsWith("#EXT-X-IMAGE-STREAM-INF")) {
        return ImageStreamParseResult.ImageStreamError(WarningEvent(4006, "Not an image stream info tag."))
    }
    val attributes = imageMediaPlaylistTag.getValue().toAttributes()

    try {
        val uri = attributes.`getRequiredAttribute`("URI", MissingAttributeException("URI"))
        val bandwidth = attributes.`getRequiredAttribute`("BANDWIDTH", MissingAttributeException("BANDWIDTH")).toInt()
        val codecs = parseCodecs(attributes.`getRequiredAttribute`("CODECS", MissingAttributeException("CODECS")))
        val resolution = attributes.`getRequiredAttribute`("RESOLUTION", MissingAttributeException("RESOLUTION")).toResolution()
        val info = ImageStreamInfo(
            uri,
            bandwidth,
            codecs,
            resolution,
            attributes["NAME"],
            attributes["LANGUAGE"]
        )
        return ImageStreamParseResult.ImageStreamSuccess(info)
    } catch (exception: RuntimeException) {
        return ImageStreamParseResult.ImageStreamError(WarningEvent(4006, exception.message ?: "Image media track master playlist tag parsing exception"))
    }
}
