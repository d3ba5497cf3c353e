/*
 * Builds an ExoPlayer SubtitleView that fills its parent and attaches it to a
 * BitmovinSubtitleView.
 */
package com.bitmovin.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.ui.SubtitleView;

import kotlin.jvm.internal.Intrinsics;

public final class SubtitleViewKt {
    public static final SubtitleView createSubtitleView(Context context, AttributeSet attributeSet) {
        Intrinsics.checkNotNullParameter(context, "context");
        // attributeSet may be null; only the context is checked.
        SubtitleView subtitleView = new SubtitleView(context, attributeSet);
        // -1 for both sizes is MATCH_PARENT, so the view fills its FrameLayout parent in width and
        // height.
        subtitleView.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        return subtitleView;
    }

    public static final void addSubtitleView(BitmovinSubtitleView bitmovinSubtitleView, SubtitleView subtitleView) {
        Intrinsics.checkNotNullParameter(bitmovinSubtitleView, "$this$addSubtitleView");
        Intrinsics.checkNotNullParameter(subtitleView, "subtitleView");
        bitmovinSubtitleView.addView(subtitleView);
    }
}
