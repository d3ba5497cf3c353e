package com.bitmovin.player.util

import android.content.Context

/**
 * Reads the display size from the context's resources at each call, so a rotation is followed.
 */
class AndroidExecutor(private val context: Context) : Executor {
    override fun getStreamType(): PlaybackState =
        context.resources.displayMetrics.let { PlaybackState(it.widthPixels, it.heightPixels) }
}
