package com.bitmovin.player.metadata;

import com.bitmovin.player.model.Metadata;
import com.bitmovin.player.util.drm.MetadataParser;

import i.d.a.b.k1;
import i.d.a.b.y1.d1.w.k_2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Static helpers for window lookup and SCTE tag shifting and filtering.
 */
public final class MetadataHelper {
    public static final k1.c getWindow(k1 timeline, int index) {
        return getWindowIfValid(timeline, index);
    }

    private static final k1.c fetchWindow(k1 timeline, int index) {
        k1.c window = new k1.c();
        timeline.getWindow(index, window);
        return window;
    }

    /**
     * Returns null for a negative index or one at or past the window count, for example index 3 in
     * a timeline of 3 windows.
     */
    private static final k1.c getWindowIfValid(k1 timeline, int index) {
        int windowCount = timeline.getWindowCount();
        return index >= 0 && windowCount > index ? fetchWindow(timeline, index) : null;
    }

    public static final List shiftTags(List tags, long timeOffset) {
        return buildShiftedTags(tags, timeOffset);
    }

    /**
     * Builds new tags instead of changing the inputs, so the playlist's own list keeps its
     * positions.
     */
    private static final List<k_2> buildShiftedTags(List<? extends k_2> tags, long timeOffset) {
        ArrayList<k_2> shiftedTags = new ArrayList<>(tags.size());

        for (k_2 tag : tags) {
            shiftedTags.add(shiftTag(tag, tag.b + timeOffset));
        }

        return shiftedTags;
    }

    private static final k_2 shiftTag(k_2 tag, long position) {
        return new k_2(tag.a, position, tag.c);
    }

    public static final List filterNewMetadata(List tags, HashSet handledTags) {
        return collectNewMetadata(tags, handledTags);
    }

    /**
     * Tags are marked handled only in the second loop. A later call with the same tags therefore
     * yields nothing, but duplicates within one input list are both parsed.
     */
    private static final List<Metadata> collectNewMetadata(List<? extends k_2> tags, HashSet<k_2> handledTags) {
        ArrayList<k_2> newTags = new ArrayList<>();

        for (k_2 tag : tags) {
            if (!handledTags.contains(tag)) {
                newTags.add(tag);
            }
        }

        ArrayList<Metadata> newMetadata = new ArrayList<>(newTags.size());

        for (k_2 tag : newTags) {
            handledTags.add(tag);
            newMetadata.add(MetadataParser.parseScteMetadata(tag));
        }

        return newMetadata;
    }
}
