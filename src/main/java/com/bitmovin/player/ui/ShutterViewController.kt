/*
 * Keeps a shutter view over the video until real frames play. The view is shown at construction
 * and on each source load. It is hidden once the first frame renders, unless the style config asks
 * to hide the first frame, or once playback time changes. The three listeners move together
 * between players through the player setter.
 */
package com.bitmovin.player.ui

import android.view.View

import com.bitmovin.player.BitmovinPlayer
import com.bitmovin.player.api.event.data.RenderFirstFrameEvent
import com.bitmovin.player.api.event.data.SourceLoadEvent
import com.bitmovin.player.api.event.data.TimeChangedEvent
import com.bitmovin.player.api.event.listener.OnRenderFirstFrameListener
import com.bitmovin.player.api.event.listener.OnSourceLoadListener
import com.bitmovin.player.api.event.listener.OnTimeChangedListener

internal class ShutterViewController(player: BitmovinPlayer?, private val shutterView: View?) {
    /**
     * Assigning detaches all three listeners from the old player before attaching them to the new
     * one. Reassigning the same player therefore removes and re-adds them rather than adding them
     * twice, and assigning null only detaches.
     */
    var player: BitmovinPlayer? = player
        set(value) {
            field?.let(::removePlayerListeners)
            value?.let(::addPlayerListeners)
            field = value
        }

    private val sourceLoadListener = object : OnSourceLoadListener {
        override fun onSourceLoad(event: SourceLoadEvent) {
            shutterView?.let(::showView)
        }
    }

    private val renderFirstFrameListener = object : OnRenderFirstFrameListener {
        override fun onRenderFirstFrame(event: RenderFirstFrameEvent) {
            val config = this@ShutterViewController.player?.config ?: return
            val styleConfig = config.styleConfiguration ?: return
            // With isHideFirstFrame set, the shutter stays until the time listener hides it; a
            // missing config or style config has the same effect.
            if (styleConfig.isHideFirstFrame) {
                return
            }
            shutterView?.let(::hideView)
        }
    }

    private val timeChangedListener = object : OnTimeChangedListener {
        override fun onTimeChanged(event: TimeChangedEvent) {
            shutterView?.let(::hideView)
        }
    }

    /**
     * Runs after the listener properties are initialized, which the setter needs. The property
     * initializer fills the backing field without calling the setter, so this assignment is what
     * registers the listeners.
     */
    init {
        shutterView?.let(::showView)
        this.player = player
    }

    private fun addPlayerListeners(player: BitmovinPlayer) {
        player.let {
            it.addEventListener(sourceLoadListener)
            it.addEventListener(renderFirstFrameListener)
            it.addEventListener(timeChangedListener)
        }
    }

    private fun removePlayerListeners(player: BitmovinPlayer) {
        player.let {
            it.removeEventListener(sourceLoadListener)
            it.removeEventListener(renderFirstFrameListener)
            it.removeEventListener(timeChangedListener)
        }
    }
}
