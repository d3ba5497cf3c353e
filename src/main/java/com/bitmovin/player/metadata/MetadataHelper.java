/*
 * Static helpers for SCTE handling: a bounds-checked window lookup on a Timeline, a copy of a tag
 * list with every time moved by one offset, and a filter that parses only tags not seen before and
 * records them as seen.
 */
package com.bitmovin.player.metadata;

import com.bitmovin.player.model.Metadata;
import com.bitmovin.player.util.drm.MetadataParser;

import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.hls.playlist.ScteTag;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public final class MetadataHelper {
    public static final Timeline.Window getWindow(Timeline timeline, int index) {
        return getWindowIfValid(timeline, index);
    }

    private static final Timeline.Window fetchWindow(Timeline timeline, int index) {
        Timeline.Window window = new Timeline.Window();
        timeline.getWindow(index, window);
        return window;
    }

    private static final Timeline.Window getWindowIfValid(Timeline timeline, int index) {
        int windowCount = timeline.getWindowCount();
        // Example: with 3 windows, index 3 or -1 gives null, and an empty timeline gives null for
        // every index.
        return index >= 0 && windowCount > index ? fetchWindow(timeline, index) : null;
    }

    /**
     * The raw List types let callers pass and receive ScteTag lists without casts. The result is a
     * new list in the same order, the input tags are left as they were, and an empty input gives
     * an empty list.
     */
    public static final List shiftTags(List tags, long timeOffset) {
        return buildShiftedTags(tags, timeOffset);
    }

    private static final List<ScteTag> buildShiftedTags(List<? extends ScteTag> tags, long timeOffset) {
        ArrayList<ScteTag> shiftedTags = new ArrayList<>(tags.size());

        for (ScteTag tag : tags) {
            shiftedTags.add(shiftTag(tag, tag.timeUs + timeOffset));
        }

        return shiftedTags;
    }

    private static final ScteTag shiftTag(ScteTag tag, long position) {
        // Keeps the attributes and name and replaces only the time.
        return new ScteTag(tag.attributes, position, tag.name);
    }

    public static final List filterNewMetadata(List tags, HashSet handledTags) {
        return collectNewMetadata(tags, handledTags);
    }

    /**
     * Changes handledTags: each tag that is returned as Metadata is added to it, so a second call
     * with the same tags returns an empty list.
     */
    private static final List<Metadata> collectNewMetadata(List<? extends ScteTag> tags, HashSet<ScteTag> handledTags) {
        ArrayList<ScteTag> newTags = new ArrayList<>();

        for (ScteTag tag : tags) {
            if (!handledTags.contains(tag)) {
                newTags.add(tag);
            }
        }

        ArrayList<Metadata> newMetadata = new ArrayList<>(newTags.size());

        for (ScteTag tag : newTags) {
            handledTags.add(tag);
            newMetadata.add(MetadataParser.parseScteMetadata(tag));
        }

        return newMetadata;
    }
}
