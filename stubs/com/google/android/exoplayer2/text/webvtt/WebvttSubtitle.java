// Stand-in for ExoPlayer 2.x text.webvtt.WebvttSubtitle: the cues of a WebVTT file in file order, and those active at a time.
package com.google.android.exoplayer2.text.webvtt;

import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.Subtitle;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public final class WebvttSubtitle implements Subtitle {
    public final List<WebvttCueInfo> cueInfos;
    private final long[] eventTimesUs;

    public WebvttSubtitle(List<WebvttCueInfo> cueInfos) {
        this.cueInfos = cueInfos;
        // Equal times are stored once; ExoPlayer's WebvttSubtitle keeps every cue's start and end,
        // duplicates included, so its event count can differ.
        TreeSet<Long> times = new TreeSet<>();
        for (WebvttCueInfo cueInfo : cueInfos) {
            times.add(cueInfo.startTimeUs);
            times.add(cueInfo.endTimeUs);
        }
        eventTimesUs = times.stream().mapToLong(Long::longValue).toArray();
    }

    @Override
    public int getNextEventTimeIndex(long timeUs) {
        for (int i = 0; i < eventTimesUs.length; i++) {
            if (eventTimesUs[i] > timeUs) {
                return i;
            }
        }
        return -1;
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
        List<Cue> cues = new ArrayList<>();
        for (WebvttCueInfo cueInfo : cueInfos) {
            if (cueInfo.startTimeUs <= timeUs && timeUs < cueInfo.endTimeUs) {
                cues.add(cueInfo.cue);
            }
        }
        return cues;
    }
}
