package com.bitmovin.player.util

import android.content.res.AssetManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.webkit.URLUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.IOException
import java.net.URL

/**
 * Loads a bitmap from a network URL or, for anything else, from an asset path.
 */
internal object AssetBitmapLoader {
    /**
     * Returns null when the image cannot be read or decoded.
     */
    suspend fun load(assets: AssetManager, url: String): Bitmap? = withContext(Dispatchers.IO) {
        try {
            val stream = if (URLUtil.isNetworkUrl(url)) URL(url).openStream() else assets.open(url)
            stream.use { BitmapFactory.decodeStream(it) }
        } catch (e: IOException) {
            null
        }
    }
}
