package com.bitmovin.player.util

import android.content.Context
import android.util.AttributeSet
import com.bitmovin.player.R
import com.bitmovin.player.config.PlayerConfiguration
import com.bitmovin.player.ui.ScalingMode

/**
 * Reads the player settings that a layout gives a player view (the BitmovinPlayerView styleable)
 * into a player configuration.
 */
internal object AttributeConfigLoader {
    /**
     * True when the layout sets at least one of the player attributes.
     */
    fun hasAttributes(context: Context, attrs: AttributeSet?, defStyle: Int): Boolean {
        if (attrs == null) return false
        val values = context.obtainStyledAttributes(attrs, R.styleable.BitmovinPlayerView, defStyle, 0)
        try {
            return values.indexCount > 0
        } finally {
            values.recycle()
        }
    }

    /**
     * Applies the attributes the layout sets; the configuration keeps its values for the others.
     */
    fun applyAttributes(context: Context, attrs: AttributeSet?, defStyle: Int, config: PlayerConfiguration) {
        val values = context.obtainStyledAttributes(attrs, R.styleable.BitmovinPlayerView, defStyle, 0)
        try {
            config.styleConfiguration?.let { style ->
                if (values.hasValue(R.styleable.BitmovinPlayerView_uiEnabled)) {
                    style.isUiEnabled = values.getBoolean(R.styleable.BitmovinPlayerView_uiEnabled, style.isUiEnabled)
                }
                if (values.hasValue(R.styleable.BitmovinPlayerView_scalingMode)) {
                    style.scalingMode = ScalingMode.values()[values.getInt(R.styleable.BitmovinPlayerView_scalingMode, 0)]
                }
            }
            config.playbackConfiguration?.let { playback ->
                if (values.hasValue(R.styleable.BitmovinPlayerView_autoplay)) {
                    playback.isAutoplayEnabled = values.getBoolean(R.styleable.BitmovinPlayerView_autoplay, playback.isAutoplayEnabled)
                }
                if (values.hasValue(R.styleable.BitmovinPlayerView_muted)) {
                    playback.isMuted = values.getBoolean(R.styleable.BitmovinPlayerView_muted, playback.isMuted)
                }
            }
        } finally {
            values.recycle()
        }
    }
}
