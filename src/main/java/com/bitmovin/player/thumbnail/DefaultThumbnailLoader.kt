/*
 * Reads a thumbnail track's raw bytes from a network URL, an app asset or a local file and wraps
 * them in a success result. An empty url, an I/O error or a cancellation becomes a failure result
 * carrying warning 4006. Each open goes through ThumbnailIo.runChecked with the current coroutine
 * scope.
 */
package com.bitmovin.player.thumbnail

import android.content.res.AssetManager
import android.net.Uri
import android.webkit.URLUtil
import com.bitmovin.player.api.event.data.WarningEvent
import com.bitmovin.player.util.ScopeProvider
import com.bitmovin.player.util.UriUtils
import com.google.android.exoplayer2.util.Util
import java.io.FileInputStream
import java.io.IOException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.withContext

internal class DefaultThumbnailLoader(
    private val asset: AssetManager,
    private val scopeProvider: ScopeProvider
) : ThumbnailLoader {

    /**
     * Switches to the default scope's context for the blocking reads, and returns whichever
     * ThumbnailLoaderResult the branch below produces.
     */
    override suspend fun load(url: String) = withContext(scopeProvider.getDefaultCoroutineScope().coroutineContext) {
        if (url.isEmpty()) return@withContext buildFailureResult()

        try {
            val stream = when {
                URLUtil.isNetworkUrl(url) -> ThumbnailIo.runChecked(this) { getNetworkInput(url) }
                URLUtil.isAssetUrl(url) -> ThumbnailIo.runChecked(this) { asset.open(url.removePrefix("file:///android_asset/")) }
                // Paths that are neither network nor asset URLs are read with FileInputStream when
                // Util.isLocalFileUri accepts the parsed Uri; anything else fails as IOException
                // below.
                Util.isLocalFileUri(Uri.parse(url)) -> ThumbnailIo.runChecked(this) {
                    // A url without a scheme is opened as written; otherwise the Uri path is used,
                    // falling back to the url when the path is null.
                    FileInputStream(Uri.parse(url).let { if (it.scheme == null) url else it.path ?: url })
                }
                else -> throw IOException("Unable to categorize uri scheme")
            }

            // use closes the stream even when readBytes throws.
            stream.use {
                return@withContext ThumbnailLoaderResult.Success(it.readBytes())
            }
        } catch (e: IOException) {
            ThumbnailIo.getLog().error("Could not load thumbnail track", e)
            return@withContext buildFailureResult()
        } catch (e: CancellationException) {
            ThumbnailIo.getLog().warn("Thumbnails download has been cancelled", e)
            return@withContext buildFailureResult("Thumbnails download has been cancelled")
        }
    }

    private fun getNetworkInput(url: String) = UriUtils.createUrl(url).openConnection().apply {
        // Only the connect phase is bounded, at 10 seconds; no read timeout is set here.
        connectTimeout = 10000
    }.inputStream

    private fun buildFailureResult(message: String = "Could not load thumbnail track") =
        ThumbnailLoaderResult.Failure(WarningEvent(4006, message))
}
