// Stand-in for ExoPlayer 2.x text.ttml.TtmlRegion: a TTML region's id and the placement read from its attributes.
package com.google.android.exoplayer2.text.ttml;

import com.google.android.exoplayer2.text.Cue;

public final class TtmlRegion {
    public final String id;
    public final float position;
    public final float line;
    public final int lineAnchor;
    public final int lineType;
    public final float width;
    public final float height;
    public final int textSizeType;
    public final float textSize;

    public TtmlRegion(String id) {
        this(id, Cue.DIMEN_UNSET, Cue.DIMEN_UNSET, Cue.TYPE_UNSET, Cue.TYPE_UNSET, Cue.DIMEN_UNSET, Cue.DIMEN_UNSET,
                Cue.TYPE_UNSET, Cue.DIMEN_UNSET);
    }

    public TtmlRegion(String id, float position, float line, int lineAnchor, int lineType, float width, float height,
            int textSizeType, float textSize) {
        this.id = id;
        this.position = position;
        this.line = line;
        this.lineAnchor = lineAnchor;
        this.lineType = lineType;
        this.width = width;
        this.height = height;
        this.textSizeType = textSizeType;
        this.textSize = textSize;
    }
}
