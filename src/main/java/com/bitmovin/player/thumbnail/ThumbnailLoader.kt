/*
 * Contract for fetching a thumbnail playlist by URL as a Kotlin suspend function that completes
 * with a ThumbnailLoaderResult.
 */
package com.bitmovin.player.thumbnail

internal interface ThumbnailLoader {
    suspend fun load(url: String): ThumbnailLoaderResult
}
