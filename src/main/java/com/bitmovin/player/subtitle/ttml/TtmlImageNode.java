/*
 * Extends the tree node with a background image id, so that a bitmap cue can be added, besides the
 * usual cues, for each region that holds an image. getCuesWithImages first walks the tree from
 * this node to pair regions with images. It then takes the base cues from getCues and appends one
 * bitmap cue per region, placed with the position, line, line type and width read from that
 * region.
 */
package com.bitmovin.player.subtitle.ttml;

import android.graphics.Bitmap;

import i.d.a.b.z1.t.d_2;
import i.d.a.b.z1.t.e;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TtmlImageNode extends i.d.a.b.z1.t.c {
    public final String backgroundImageId;

    private TtmlImageNode(String tag, String text, long startTimeUs, long endTimeUs, e style, String[] styleIds, String regionId, String imageId, i.d.a.b.z1.t.c parent, String backgroundImageId) {
        super(tag, text, startTimeUs, endTimeUs, style, styleIds, regionId, imageId, parent);

        this.backgroundImageId = backgroundImageId;
    }

    public static TtmlImageNode createNode(String tag, long startTimeUs, long endTimeUs, e style, String[] styleIds, String regionId, String imageId, i.d.a.b.z1.t.c parent, String backgroundImageId) {
        // Nodes created here always have null text.
        return new TtmlImageNode(tag, null, startTimeUs, endTimeUs, style, styleIds, regionId, imageId, parent, backgroundImageId);
    }

    public List<i.d.a.b.z1.c> getCuesWithImages(long timeUs, Map<String, e> globalStyles, Map<String, d_2> regionMap, Map<String, String> imageRegionMap, Map<String, EmbeddedImage> images) {
        HashMap<String, EmbeddedImage> regionImages = new HashMap<>();

        this.collectRegionImages(timeUs, regionImages, images);
        List<i.d.a.b.z1.c> cues = this.getCues(timeUs, globalStyles, regionMap, imageRegionMap);

        // One bitmap cue per region, placed by the region's layout
        for (Map.Entry<String, EmbeddedImage> regionImageEntry : regionImages.entrySet()) {
            EmbeddedImage image = regionImageEntry.getValue();
            // Decoding is redone on every call; an image that fails to decode gives no cue but
            // leaves the text cues as they are.
            Bitmap bitmap = image.decodeBitmap();

            if (bitmap != null) {
                d_2 region = regionMap.get(regionImageEntry.getKey());
                float position = region.b;
                float line = region.c;
                int lineType = region.e;
                float width = region.f;
                i.d.a.b.z1.c imageCue = new i.d.a.b.z1.c(null, null, bitmap, line, lineType, Integer.MIN_VALUE, position, 1, Integer.MIN_VALUE, -3.4028235E38F, width, -3.4028235E38F, false, -16777216, Integer.MIN_VALUE, null);
                cues.add(imageCue);
            }
        }

        return cues;
    }

    // Maps regions to background images, descending only into active nodes
    private void collectRegionImages(long timeUs, Map<String, EmbeddedImage> regionImages, Map<String, EmbeddedImage> images) {
        // A node's own image is recorded before its activity is checked, so an inactive node still
        // maps its region and only its children are skipped; a node visited later overwrites an
        // earlier one for the same region.
        if (this.backgroundImageId != null) {
            EmbeddedImage image = images.get(this.backgroundImageId);

            if (image != null) {
                regionImages.put(this.regionId, image);
            }
        }

        if (!this.isActive(timeUs)) {
            return;
        }

        for (int i = 0; i < this.getChildCount(); ++i) {
            i.d.a.b.z1.t.c child = this.getChild(i);

            // Children of any other node type are not visited, so they contribute no images.
            if (child instanceof TtmlImageNode) {
                ((TtmlImageNode) child).collectRegionImages(timeUs, regionImages, images);
            }
        }
    }
}
