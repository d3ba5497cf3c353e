/*
 * Fixed description of one subtitle cue: its time span, its text, HTML or bitmap content, and
 * optional layout hints such as line, position, size, alignment and window color. The two public
 * short constructors feed a private one that fills every layout hint with an unset marker before
 * the full constructor stores everything. The markers are DIMEN_UNSET for floats, TYPE_UNSET for
 * the enums, null for alignment, and no window color. No field has a setter, so getters report
 * exactly what was passed at construction. The nested enums translate between stored int codes and
 * named anchor and line kinds.
 */
package com.bitmovin.player.config.track;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Layout;

import com.bitmovin.player.json.CueBitmapAdapter;

import com.google.gson.annotations.JsonAdapter;

@SuppressWarnings({"unused", "WeakerAccess"})
public class Cue {

    // Marker for a float hint that was not given. It is -Float.MAX_VALUE, the most negative finite
    // float, and the short constructors use it for line, fractionalPosition, size and
    // bitmapHeight.
    public static final float DIMEN_UNSET = -Float.MAX_VALUE;

    /**
     * A type for an anchor of a subtitle cue.
     */
    public enum AnchorType {
        /**
         * TYPE_UNSET carries Integer.MIN_VALUE, which lies outside the 0 to 2 range of the real
         * anchors.
         */
        TYPE_UNSET(Integer.MIN_VALUE),
        ANCHOR_TYPE_START(0),
        ANCHOR_TYPE_MIDDLE(1),
        ANCHOR_TYPE_END(2);

        private int value;

        AnchorType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Only 0, 1 and 2 map to anchors. Any other code, such as 5 or Integer.MIN_VALUE, yields
         * TYPE_UNSET, so fromValue(TYPE_UNSET.getValue()) returns TYPE_UNSET.
         */
        public static AnchorType fromValue(int value) {
            switch (value) {
                case 0:
                    return ANCHOR_TYPE_START;
                case 1:
                    return ANCHOR_TYPE_MIDDLE;
                case 2:
                    return ANCHOR_TYPE_END;
                default:
                    return TYPE_UNSET;
            }
        }
    }

    /**
     * A type of line of a cue.
     */
    public enum LineType {
        TYPE_UNSET(Integer.MIN_VALUE),
        LINE_TYPE_FRACTION(0),
        LINE_TYPE_NUMBER(1);

        private int value;

        LineType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Codes 0 and 1 map to the two line types; every other int, such as 2, yields TYPE_UNSET.
         */
        public static LineType fromValue(int value) {
            switch (value) {
                case 0:
                    return LINE_TYPE_FRACTION;
                case 1:
                    return LINE_TYPE_NUMBER;
                default:
                    return TYPE_UNSET;
            }
        }
    }

    private String text;
    private String html;
    private double start;
    private double end;

    // Gson reads and writes this bitmap through CueBitmapAdapter instead of its default field
    // reflection.
    @JsonAdapter(CueBitmapAdapter.class)
    private Bitmap image;
    private Layout.Alignment textAlignment;
    private float line;

    // lineAnchor and positionAnchor share the AnchorType enum, while lineType uses its own enum.
    private LineType lineType;
    private AnchorType lineAnchor;
    private float fractionalPosition;
    private AnchorType positionAnchor;

    private float size;
    private float bitmapHeight;
    // windowColorSet is what tells an explicitly chosen black apart from the Color.BLACK default
    // that the short constructors store with the flag false.
    private boolean windowColorSet;
    private int windowColor;

    public Cue(
            double start,
            double end,
            Bitmap image) {
        // Bitmap cues get null text and null html.
        this(start, end, null, null, image);
    }

    public Cue(
            double start,
            double end,
            String text,
            String html) {
        // Text cues get a null image; both text and html are kept, and either may be null.
        this(start, end, text, html, null);
    }

    private Cue(
            double start,
            double end,
            String text,
            String html,
            Bitmap image) {
        // Argument order matches the full constructor: alignment, line, lineType, lineAnchor,
        // fractionalPosition, positionAnchor, size, bitmapHeight, windowColorSet, windowColor.
        this(start, end, text, html, image, null, DIMEN_UNSET, LineType.TYPE_UNSET,
                AnchorType.TYPE_UNSET, DIMEN_UNSET, AnchorType.TYPE_UNSET, DIMEN_UNSET, DIMEN_UNSET,
                false, Color.BLACK);
    }

    /**
     * Cue Configuration.
     * @param start start time
     * @param end end time
     * @param text cued text
     * @param html cued HTML text
     * @param image optional image associated with cue
     * @param textAlignment text alignment (horizontal), <code>null</code> means unset
     * @param line position of the line in the video, <code>DIMEN_UNSET</code> if not specified
     * @param lineType type of line value, <code>TYPE_UNSET</code> means not specified
     * @param lineAnchor anchor type of cued line
     * @param fractionalPosition fractional position, <code>DIMEN_UNSET</code> if not specified
     * @param positionAnchor anchor type of position, <code>TYPE_UNSET</code> if not specified
     * @param size size of cue, <code>DIMEN_UNSET</code> if not specified
     * @param bitmapHeight height of bitmap cue, <code>DIMEN_UNSET</code> if not specified
     * @param windowColorSet <code>true</code> if windowColor is specified, <code>false</code> otherwise
     * @param windowColor background color of the cue window
     */

    public Cue(
            double start,
            double end,
            String text,
            String html,
            Bitmap image,
            Layout.Alignment textAlignment,
            float line,
            LineType lineType,
            AnchorType lineAnchor,
            float fractionalPosition,
            AnchorType positionAnchor,
            float size,
            float bitmapHeight,
            boolean windowColorSet,
            int windowColor) {

        // Values are stored as given with no checks: start is not compared with end, and the enum
        // arguments may be null even though the short constructors always pass TYPE_UNSET.
        this.start = start;
        this.end = end;
        this.html = html;
        this.text = text;
        this.image = image;
        this.textAlignment = textAlignment;
        this.line = line;
        this.lineType = lineType;
        this.lineAnchor = lineAnchor;
        this.fractionalPosition = fractionalPosition;
        this.positionAnchor = positionAnchor;
        this.size = size;
        this.bitmapHeight = bitmapHeight;
        this.windowColorSet = windowColorSet;
        this.windowColor = windowColor;
    }

    /**
     * The height of the associated bitmap.
     * @return height bitmap cue, <code>DIMEN_UNSET</code> if not specified
     */
    public float getBitmapHeight() {
        return bitmapHeight;
    }

    public double getEnd() {
        return end;
    }

    /**
     * The fractional position of the cue, anchored according to {@link #getPositionAnchor()}.
     *
     * @return the fractional position, {@link #DIMEN_UNSET} if not specified
     */
    public float getFractionalPosition() {
        return fractionalPosition;
    }

    /**
     * @return HTML cued text
     */
    public String getHtml() {
        return html;
    }

    public Bitmap getImage() {
        return image;
    }

    /**
     * Depending on the {@link #getLineType()} this can be a number or a fractional line value.
     *
     * @return the position depending of the {@link #getLineType()} or {@link #DIMEN_UNSET} if unset.
     */
    public float getLine() {
        return line;
    }

    /**
     * @return the anchor type of the line, {@link AnchorType#TYPE_UNSET} if unset
     */
    public AnchorType getLineAnchor() {
        return lineAnchor;
    }

    /**
     * @return the line type.
     */
    public LineType getLineType() {
        return lineType;
    }

    /**
     * @return the position anchor type or {@link AnchorType#TYPE_UNSET} if unset
     */
    public AnchorType getPositionAnchor() {
        return positionAnchor;
    }

    /**
     * @return the size of the cue, or {@link #DIMEN_UNSET} if no value is set.
     */
    public float getSize() {
        return size;
    }

    public double getStart() {
        return start;
    }

    public String getText() {
        return text;
    }

    /**
     * @return the text alignment, <code>null</code> if unset
     */
    public Layout.Alignment getTextAlignment() {
        return textAlignment;
    }

    /**
     * Specifies the background color of the cue window.
     * <p> Per default this is solid black
     *
     * @return the Window color
     */
    public int getWindowColor() {
        return windowColor;
    }

    /**
     * Indicates if windowColor has been set
     * @return is Window Color set
     */
    public boolean isWindowColorSet() {
        return windowColorSet;
    }
}
