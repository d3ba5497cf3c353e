/*
 * Adds embedded images to a TTML subtitle: getCues hands the query to getCuesWithImages when the
 * root is a TtmlImageNode, and otherwise falls back to the root's plain getCues.
 */
package com.bitmovin.player.subtitle.ttml;

import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.ttml.TtmlNode;
import com.google.android.exoplayer2.text.ttml.TtmlRegion;
import com.google.android.exoplayer2.text.ttml.TtmlStyle;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class TtmlSubtitle extends com.google.android.exoplayer2.text.ttml.TtmlSubtitle {

    private final Map<String, EmbeddedImage> images;

    public TtmlSubtitle(TtmlNode root, Map<String, TtmlStyle> globalStyles, Map<String, TtmlRegion> regionMap, Map<String, String> imageMap, Map<String, EmbeddedImage> images) {
        super(root, globalStyles, regionMap, imageMap);

        // A null map becomes an empty one, and the stored view cannot be changed through this
        // class.
        this.images = images != null ? Collections.unmodifiableMap(images) : Collections.emptyMap();
    }

    @Override
    public List<Cue> getCues(long timeUs) {
        if (root instanceof TtmlImageNode) {
            return ((TtmlImageNode) root).getCuesWithImages(timeUs, globalStyles, regionMap, imageMap, images);
        } else {
            return root.getCues(timeUs, globalStyles, regionMap, imageMap);
        }
    }
}
