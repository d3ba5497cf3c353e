/*
 * Extends the tree node with a background image id, so that a bitmap cue can be added, besides the
 * usual cues, for each region that holds an image. getCuesWithImages first walks the tree from
 * this node to pair regions with images. It then takes the base cues from getCues and appends one
 * bitmap cue per region, placed with the position, line, line type and width read from that
 * region.
 */
package com.bitmovin.player.subtitle.ttml;

import android.graphics.Bitmap;

import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.ttml.TtmlNode;
import com.google.android.exoplayer2.text.ttml.TtmlRegion;
import com.google.android.exoplayer2.text.ttml.TtmlStyle;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TtmlImageNode extends TtmlNode {
    public final String backgroundImageId;

    private TtmlImageNode(String tag, String text, long startTimeUs, long endTimeUs, TtmlStyle style, String[] styleIds, String regionId, String imageId, TtmlNode parent, String backgroundImageId) {
        super(tag, text, startTimeUs, endTimeUs, style, styleIds, regionId, imageId, parent);

        this.backgroundImageId = backgroundImageId;
    }

    public static TtmlImageNode createNode(String tag, long startTimeUs, long endTimeUs, TtmlStyle style, String[] styleIds, String regionId, String imageId, TtmlNode parent, String backgroundImageId) {
        // Nodes created here always have null text.
        return new TtmlImageNode(tag, null, startTimeUs, endTimeUs, style, styleIds, regionId, imageId, parent, backgroundImageId);
    }

    public List<Cue> getCuesWithImages(long timeUs, Map<String, TtmlStyle> globalStyles, Map<String, TtmlRegion> regionMap, Map<String, String> imageRegionMap, Map<String, EmbeddedImage> images) {
        HashMap<String, EmbeddedImage> regionImages = new HashMap<>();

        this.collectRegionImages(timeUs, regionImages, images);
        List<Cue> cues = this.getCues(timeUs, globalStyles, regionMap, imageRegionMap);

        // One bitmap cue per region, placed by the region's layout
        for (Map.Entry<String, EmbeddedImage> regionImageEntry : regionImages.entrySet()) {
            EmbeddedImage image = regionImageEntry.getValue();
            // Decoding is redone on every call; an image that fails to decode gives no cue but
            // leaves the text cues as they are.
            Bitmap bitmap = image.decodeBitmap();

            if (bitmap != null) {
                TtmlRegion region = regionMap.get(regionImageEntry.getKey());
                float position = region.position;
                float line = region.line;
                int lineType = region.lineType;
                float width = region.width;
                Cue imageCue = new Cue(null, null, bitmap, line, lineType, Integer.MIN_VALUE, position, 1, Integer.MIN_VALUE, -3.4028235E38F, width, -3.4028235E38F, false, -16777216, Integer.MIN_VALUE, null);
                cues.add(imageCue);
            }
        }

        return cues;
    }

    // Maps regions to background images, descending only into active nodes
    private void collectRegionImages(long timeUs, Map<String, EmbeddedImage> regionImages, Map<String, EmbeddedImage> images) {
        // An inactive node maps no image and its children are skipped; a node visited later
        // overwrites an earlier one for the same region.
        if (!this.isActive(timeUs)) {
            return;
        }

        if (this.backgroundImageId != null) {
            EmbeddedImage image = images.get(this.backgroundImageId);

            if (image != null) {
                regionImages.put(this.regionId, image);
            }
        }

        for (int i = 0; i < this.getChildCount(); ++i) {
            TtmlNode child = this.getChild(i);

            // Children of any other node type are not visited, so they contribute no images.
            if (child instanceof TtmlImageNode) {
                ((TtmlImageNode) child).collectRegionImages(timeUs, regionImages, images);
            }
        }
    }
}
