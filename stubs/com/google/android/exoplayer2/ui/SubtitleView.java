// Stand-in for ExoPlayer 2.x SubtitleView: a view that keeps the cues and text style it is given and draws the cue texts as plain lines.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.exoplayer2.text.CaptionStyleCompat;
import com.google.android.exoplayer2.text.Cue;

import java.util.Collections;
import java.util.List;

public final class SubtitleView extends View {
    private List<Cue> cues = Collections.emptyList();
    private boolean applyEmbeddedStyles = true;
    private boolean applyEmbeddedFontSizes = true;
    private float bottomPaddingFraction;
    private int textSizeUnit;
    private float textSize;
    private boolean textSizeIgnoresPadding;
    private CaptionStyleCompat style;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SubtitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Style, text size, padding mode and embedded-style settings are only stored; unlike
     * ExoPlayer's styled, positioned rendering, drawing uses a default Paint at the left edge.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // Text cues only, one line each, stacked upwards from the bottom edge.
        float y = getHeight() * (1 - bottomPaddingFraction);
        for (int i = cues.size() - 1; i >= 0; i--) {
            CharSequence text = cues.get(i).text;
            if (text != null) {
                canvas.drawText(text.toString(), 0, y, paint);
                y -= paint.getFontSpacing();
            }
        }
    }

    public void setCues(List<Cue> cues) {
        this.cues = cues == null ? Collections.<Cue>emptyList() : cues;
        invalidate();
    }

    public void setApplyEmbeddedStyles(boolean applyEmbeddedStyles) {
        this.applyEmbeddedStyles = applyEmbeddedStyles;
        invalidate();
    }

    public void setApplyEmbeddedFontSizes(boolean applyEmbeddedFontSizes) {
        this.applyEmbeddedFontSizes = applyEmbeddedFontSizes;
        invalidate();
    }

    public void setBottomPaddingFraction(float bottomPaddingFraction) {
        this.bottomPaddingFraction = bottomPaddingFraction;
        invalidate();
    }

    public void setFixedTextSize(int unit, float size) {
        textSizeUnit = unit;
        textSize = size;
        invalidate();
    }

    public void setFractionalTextSize(float fractionOfHeight) {
        setFractionalTextSize(fractionOfHeight, false);
    }

    public void setFractionalTextSize(float fractionOfHeight, boolean ignorePadding) {
        textSizeUnit = -1;
        textSize = fractionOfHeight;
        textSizeIgnoresPadding = ignorePadding;
        invalidate();
    }

    public void setStyle(CaptionStyleCompat style) {
        this.style = style;
        invalidate();
    }

    public void setUserDefaultStyle() {
        // Always the default style here, where ExoPlayer reads the user's captioning preferences.
        setStyle(CaptionStyleCompat.DEFAULT);
    }

    public void setUserDefaultTextSize() {
        setFractionalTextSize(0.0533f);
    }
}
