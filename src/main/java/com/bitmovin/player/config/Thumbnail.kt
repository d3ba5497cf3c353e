/*
 * Describes a single thumbnail: a start and end time, a rectangle (x, y, width, height), an image
 * Uri and text, with JSON handled by ThumbnailAdapter.
 */
package com.bitmovin.player.config

import android.net.Uri

import com.bitmovin.player.json.ThumbnailAdapter

import com.google.gson.annotations.JsonAdapter

@JsonAdapter(ThumbnailAdapter::class)
data class Thumbnail constructor(
    val start: Double,
    val end: Double,
    val x: Int,
    val y: Int,
    val width: Int,
    val height: Int,
    val uri: Uri,
    val text: String
)
