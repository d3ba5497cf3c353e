// Stand-in for ExoPlayer 2.x text.Cue: one subtitle cue as its maker fills it (text or bitmap, placement, colours).
package com.google.android.exoplayer2.text;

import android.graphics.Bitmap;
import android.text.Layout;

/**
 * Holds each constructor argument in a public final field as given; the one-argument form marks
 * every position, anchor, size and type unset and leaves the window colour off, set to opaque
 * black.
 */
public final class Cue {
    public static final float DIMEN_UNSET = -Float.MAX_VALUE;
    public static final int TYPE_UNSET = Integer.MIN_VALUE;
    public static final int LINE_TYPE_FRACTION = 0;
    public static final int LINE_TYPE_NUMBER = 1;
    public static final int ANCHOR_TYPE_START = 0;
    public static final int ANCHOR_TYPE_MIDDLE = 1;
    public static final int ANCHOR_TYPE_END = 2;
    public static final int TEXT_SIZE_TYPE_FRACTIONAL_IGNORE_PADDING = 1;

    public final CharSequence text;
    public final Layout.Alignment textAlignment;
    public final Bitmap bitmap;
    public final float line;
    public final int lineType;
    public final int lineAnchor;
    public final float position;
    public final int positionAnchor;
    public final int textSizeType;
    public final float textSize;
    public final float size;
    public final float bitmapHeight;
    public final boolean windowColorSet;
    public final int windowColor;
    public final int verticalType;
    public final Layout.Alignment multiRowAlignment;

    public Cue(CharSequence text) {
        this(text, null, null, DIMEN_UNSET, TYPE_UNSET, TYPE_UNSET, DIMEN_UNSET, TYPE_UNSET, TYPE_UNSET,
                DIMEN_UNSET, DIMEN_UNSET, DIMEN_UNSET, false, 0xFF000000, TYPE_UNSET, null);
    }

    public Cue(CharSequence text, Layout.Alignment textAlignment, Bitmap bitmap, float line, int lineType,
            int lineAnchor, float position, int positionAnchor, int textSizeType, float textSize, float size,
            float bitmapHeight, boolean windowColorSet, int windowColor, int verticalType,
            Layout.Alignment multiRowAlignment) {
        this.text = text;
        this.textAlignment = textAlignment;
        this.bitmap = bitmap;
        this.line = line;
        this.lineType = lineType;
        this.lineAnchor = lineAnchor;
        this.position = position;
        this.positionAnchor = positionAnchor;
        this.textSizeType = textSizeType;
        this.textSize = textSize;
        this.size = size;
        this.bitmapHeight = bitmapHeight;
        this.windowColorSet = windowColorSet;
        this.windowColor = windowColor;
        this.verticalType = verticalType;
        this.multiRowAlignment = multiRowAlignment;
    }
}
