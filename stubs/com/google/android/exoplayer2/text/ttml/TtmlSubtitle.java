// Stand-in for ExoPlayer 2.x text.ttml.TtmlSubtitle: a decoded TTML document; its event times are the begin and end times of its nodes.
package com.google.android.exoplayer2.text.ttml;

import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.Subtitle;
import com.google.android.exoplayer2.util.Util;

import java.util.List;
import java.util.Map;

public class TtmlSubtitle implements Subtitle {
    protected final TtmlNode root;
    protected final Map<String, TtmlStyle> globalStyles;
    protected final Map<String, TtmlRegion> regionMap;
    protected final Map<String, String> imageMap;
    private final long[] eventTimesUs;

    public TtmlSubtitle(TtmlNode root, Map<String, TtmlStyle> globalStyles, Map<String, TtmlRegion> regionMap,
            Map<String, String> imageMap) {
        this.root = root;
        this.globalStyles = globalStyles;
        this.regionMap = regionMap;
        this.imageMap = imageMap;
        this.eventTimesUs = root.getEventTimesUs();
    }

    @Override
    public int getNextEventTimeIndex(long timeUs) {
        int index = Util.binarySearchCeil(eventTimesUs, timeUs, false, false);
        return index < eventTimesUs.length ? index : -1;
    }

    @Override
    public int getEventTimeCount() {
        return eventTimesUs.length;
    }

    @Override
    public long getEventTime(int index) {
        return eventTimesUs[index];
    }

    @Override
    public List<Cue> getCues(long timeUs) {
        return root.getCues(timeUs, globalStyles, regionMap, imageMap);
    }
}
