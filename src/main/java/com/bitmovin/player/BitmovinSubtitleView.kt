/*
 * Shows a player's subtitle cues by converting each entered cue and handing the whole current set
 * to an embedded SubtitleView, then dropping it again on exit. setPlayer moves the cue, error and
 * source listeners from the old player to the new one. Those listeners and setPlayer are the only
 * code that changes the shared cue map. Error, source load and source unload events all empty the
 * map and the view, so no cue outlives its source. The text and style setters forward to the
 * embedded view, and SubtitleRendererView declares that set of operations on an abstract
 * FrameLayout.
 */
package com.bitmovin.player

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.bitmovin.player.api.event.data.CueEnterEvent
import com.bitmovin.player.api.event.data.CueExitEvent
import com.bitmovin.player.api.event.data.ErrorEvent
import com.bitmovin.player.api.event.data.SourceLoadEvent
import com.bitmovin.player.api.event.data.SourceUnloadedEvent
import com.bitmovin.player.api.event.listener.OnCueEnterListener
import com.bitmovin.player.api.event.listener.OnCueExitListener
import com.bitmovin.player.api.event.listener.OnErrorListener
import com.bitmovin.player.api.event.listener.OnSourceLoadListener
import com.bitmovin.player.api.event.listener.OnSourceUnloadedListener
import com.bitmovin.player.config.track.Cue
import com.bitmovin.player.util.drm.CueConverter
import com.google.android.exoplayer2.text.CaptionStyleCompat
import com.google.android.exoplayer2.ui.SubtitleView
import com.google.android.exoplayer2.text.Cue as ExoCue

/**
 * Renders the subtitle cues of a [BitmovinPlayer] using a [SubtitleView].
 */
class BitmovinSubtitleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : SubtitleRendererView(context, attrs) {

    /**
     * Built from the same attributes as this view and attached to it in the init block, so it is
     * the child that draws the cues.
     */
    private val subtitleView: SubtitleView = SubtitleViewKt.createSubtitleView(context, attrs)

    private var player: BitmovinPlayer? = null
    /**
     * Keyed by the player's cue so that its exit event finds the converted cue again; a second
     * enter of an equal cue overwrites the entry instead of adding a duplicate. mutableMapOf keeps
     * insertion order, so cues reach the view in the order they entered.
     */
    private val cues: MutableMap<Cue, ExoCue> = mutableMapOf()

    private fun updateCues() {
        // Pushes the full current set each time rather than a change: entering A, then B, then
        // leaving A leaves the list [B].
        subtitleView.setCues(cues.values.toList())
    }

    private fun addCue(cue: Cue) {
        // Conversion happens once, on entry, so later refreshes only copy already converted cues.
        cues[cue] = CueConverter.toSubtitleCue(cue)
        updateCues()
    }

    private fun clearCues() {
        cues.clear()
        // The map is emptied first so a later updateCues cannot bring old cues back.
        subtitleView.setCues(null)
    }

    private fun removeCue(cue: Cue) {
        // Removing a cue that was never added leaves the map unchanged but still refreshes the
        // view.
        cues.remove(cue)
        updateCues()
    }

    override fun setApplyEmbeddedFontSizes(applyEmbeddedFontSizes: Boolean) =
        subtitleView.setApplyEmbeddedFontSizes(applyEmbeddedFontSizes)

    override fun setApplyEmbeddedStyles(applyEmbeddedStyles: Boolean) =
        subtitleView.setApplyEmbeddedStyles(applyEmbeddedStyles)

    override fun setBottomPaddingFraction(bottomPaddingFraction: Float) =
        subtitleView.setBottomPaddingFraction(bottomPaddingFraction)

    /**
     * See [SubtitleView.setFixedTextSize].
     */
    override fun setFixedTextSize(unit: Int, size: Float) =
        subtitleView.setFixedTextSize(unit, size)

    /**
     * See [SubtitleView.setFractionalTextSize].
     */
    override fun setFractionalTextSize(fractionOfHeight: Float, ignorePadding: Boolean) =
        subtitleView.setFractionalTextSize(fractionOfHeight, ignorePadding)

    override fun setFractionalTextSize(fractionOfHeight: Float) =
        subtitleView.setFractionalTextSize(fractionOfHeight)

    override fun setPlayer(bitmovinPlayer: BitmovinPlayer?) {
        // Listeners come off the previous player first so it can no longer change this view's
        // cues; passing the same player again detaches and re-adds them, with the cues cleared in
        // between.
        player?.apply {
            removeEventListener(cueExitListener)
            removeEventListener(cueEnterListener)
            removeEventListener(sourceLoadListener)
            removeEventListener(sourceUnloadedListener)
            removeEventListener(errorListener)
        }
        // Cues from the previous player are dropped before the new one is attached, and also when
        // null is passed to detach.
        clearCues()

        bitmovinPlayer?.apply {
            addEventListener(cueExitListener)
            addEventListener(cueEnterListener)
            addEventListener(sourceLoadListener)
            addEventListener(sourceUnloadedListener)
            addEventListener(errorListener)
        }
        // Stored last so that the next call knows which player to detach from.
        player = bitmovinPlayer
    }

    override fun setStyle(style: CaptionStyleCompat) = subtitleView.setStyle(style)

    override fun setUserDefaultStyle() = subtitleView.setUserDefaultStyle()

    override fun setUserDefaultTextSize() = subtitleView.setUserDefaultTextSize()

    private val cueEnterListener = object : OnCueEnterListener {
        override fun onCueEnter(event: CueEnterEvent) {
            addCue(event.cue)
        }
    }

    private val cueExitListener = object : OnCueExitListener {
        override fun onCueExit(event: CueExitEvent) {
            removeCue(event.cue)
        }
    }

    private val errorListener = object : OnErrorListener {
        override fun onError(event: ErrorEvent) {
            // An error clears every cue, even if no exit event follows for them.
            clearCues()
        }
    }

    /* Internal Listeners/Handlers */
    private val sourceUnloadedListener = object : OnSourceUnloadedListener {
        override fun onSourceUnloaded(event: SourceUnloadedEvent) {
            clearCues()
        }
    }

    private val sourceLoadListener = object : OnSourceLoadListener {
        override fun onSourceLoad(event: SourceLoadEvent) {
            // Loading a new source starts from an empty cue set.
            clearCues()
        }
    }

    init {
        // Runs after all property initializers above, so subtitleView and the listeners already
        // exist.
        SubtitleViewKt.addSubtitleView(this, subtitleView)
    }
}

/**
 * A view that renders the subtitle cues of a [BitmovinPlayer]; its text settings are those of
 * the engine's [SubtitleView].
 */
abstract class SubtitleRendererView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    abstract fun setApplyEmbeddedFontSizes(applyEmbeddedFontSizes: Boolean)

    abstract fun setApplyEmbeddedStyles(applyEmbeddedStyles: Boolean)

    abstract fun setBottomPaddingFraction(bottomPaddingFraction: Float)

    abstract fun setFixedTextSize(unit: Int, size: Float)

    abstract fun setFractionalTextSize(fractionOfHeight: Float, ignorePadding: Boolean)

    abstract fun setFractionalTextSize(fractionOfHeight: Float)

    abstract fun setPlayer(bitmovinPlayer: BitmovinPlayer?)

    abstract fun setStyle(style: CaptionStyleCompat)

    abstract fun setUserDefaultStyle()

    abstract fun setUserDefaultTextSize()
}
