/*
 * Contract for fetching a thumbnail playlist by URL as a Kotlin suspend function that completes
 * with a ThumbnailLoaderResult.
 */
package com.bitmovin.player.thumbnail;

import kotlin.coroutines.Continuation;

public interface ThumbnailLoader {
    Object loadThumbnailPlaylist(String url, Continuation<? super ThumbnailLoaderResult> continuation);
}
