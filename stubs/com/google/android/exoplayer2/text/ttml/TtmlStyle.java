// Stand-in for ExoPlayer 2.x text.ttml.TtmlStyle: the style attributes a TTML style or element sets; chain fills the unset ones from another style.
package com.google.android.exoplayer2.text.ttml;

import android.text.Layout;

public final class TtmlStyle {
    private String id;
    private Integer fontColor;
    private Integer backgroundColor;
    private String fontFamily;
    private Boolean bold;
    private Boolean italic;
    private Boolean underline;
    private Boolean linethrough;
    private Layout.Alignment textAlign;

    public TtmlStyle chain(TtmlStyle ancestor) {
        if (ancestor != null) {
            fontColor = fontColor != null ? fontColor : ancestor.fontColor;
            backgroundColor = backgroundColor != null ? backgroundColor : ancestor.backgroundColor;
            fontFamily = fontFamily != null ? fontFamily : ancestor.fontFamily;
            bold = bold != null ? bold : ancestor.bold;
            italic = italic != null ? italic : ancestor.italic;
            underline = underline != null ? underline : ancestor.underline;
            linethrough = linethrough != null ? linethrough : ancestor.linethrough;
            textAlign = textAlign != null ? textAlign : ancestor.textAlign;
        }
        return this;
    }

    public String getId() {
        return id;
    }

    public TtmlStyle setId(String id) {
        this.id = id;
        return this;
    }

    /**
     * Gives null when no font color was set; ExoPlayer's TtmlStyle.getFontColor returns an int and
     * throws IllegalStateException in that case.
     */
    public Integer getFontColor() {
        return fontColor;
    }

    public TtmlStyle setFontColor(int fontColor) {
        this.fontColor = fontColor;
        return this;
    }

    /**
     * Likewise null when unset, where ExoPlayer's getBackgroundColor throws IllegalStateException.
     */
    public Integer getBackgroundColor() {
        return backgroundColor;
    }

    public TtmlStyle setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }

    public String getFontFamily() {
        return fontFamily;
    }

    public TtmlStyle setFontFamily(String fontFamily) {
        this.fontFamily = fontFamily;
        return this;
    }

    public boolean isBold() {
        return Boolean.TRUE.equals(bold);
    }

    public TtmlStyle setBold(boolean bold) {
        this.bold = bold;
        return this;
    }

    public boolean isItalic() {
        return Boolean.TRUE.equals(italic);
    }

    public TtmlStyle setItalic(boolean italic) {
        this.italic = italic;
        return this;
    }

    public boolean isUnderline() {
        return Boolean.TRUE.equals(underline);
    }

    public TtmlStyle setUnderline(boolean underline) {
        this.underline = underline;
        return this;
    }

    public boolean isLinethrough() {
        return Boolean.TRUE.equals(linethrough);
    }

    public TtmlStyle setLinethrough(boolean linethrough) {
        this.linethrough = linethrough;
        return this;
    }

    public Layout.Alignment getTextAlign() {
        return textAlign;
    }

    public TtmlStyle setTextAlign(Layout.Alignment textAlign) {
        this.textAlign = textAlign;
        return this;
    }
}
