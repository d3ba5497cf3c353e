/*
 * Reads a poster bitmap from the app assets and shows it in the image view, or hides the view when
 * nothing was loaded. The coroutine scope is checked after loading, so a cancelled load leaves the
 * view untouched.
 */
package com.bitmovin.player

import android.view.View
import android.widget.ImageView
import com.bitmovin.player.util.AssetBitmapLoader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

/**
 * Loads the poster image from the assets into [imageView], unless the coroutine is no longer active.
 */
internal class PosterImageLoader(
    private val imageView: ImageView,
    private val playerView: BitmovinPlayerView,
    private val posterUrl: String
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val assets = imageView.resources.assets
        val bitmap = AssetBitmapLoader.load(assets, posterUrl)
        // Checked only after the load finishes, so a scope cancelled during loading discards the
        // bitmap instead of drawing it.
        if (scope.isActive.not()) {
            return
        }

        // A missing bitmap hides the view before its image is cleared; a loaded one is set before
        // the view is made visible.
        if (bitmap == null) {
            imageView.visibility = View.INVISIBLE
        }
        imageView.setImageBitmap(bitmap)
        if (bitmap != null) {
            imageView.visibility = View.VISIBLE
        }
    }
}
