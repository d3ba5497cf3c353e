/*
 * Adds embedded images to a TTML subtitle: getCues hands the query to getCuesWithImages when the
 * root is a TtmlImageNode, and otherwise falls back to the root's plain getCues.
 */
package com.bitmovin.player.subtitle.ttml;

import i.d.a.b.z1.t.d_2;
import i.d.a.b.z1.t.e;
import i.d.a.b.z1.t.f_2;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class TtmlSubtitle extends f_2 {

    private final Map<String, EmbeddedImage> images;

    public TtmlSubtitle(i.d.a.b.z1.t.c root, Map<String, e> globalStyles, Map<String, d_2> regionMap, Map<String, String> imageMap, Map<String, EmbeddedImage> images) {
        super(root, globalStyles, regionMap, imageMap);

        // A null map becomes an empty one, and the stored view cannot be changed through this
        // class.
        this.images = images != null ? Collections.unmodifiableMap(images) : Collections.emptyMap();
    }

    @Override
    public List<i.d.a.b.z1.c> getCues(long timeUs) {
        if (root instanceof TtmlImageNode) {
            return ((TtmlImageNode) root).getCuesWithImages(timeUs, globalStyles, regionMap, imageMap, images);
        } else {
            return root.getCues(timeUs, globalStyles, regionMap, imageMap);
        }
    }
}
