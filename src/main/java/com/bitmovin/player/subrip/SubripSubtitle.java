/*
 * Builds a time-indexed cue lookup from parallel arrays of cues and start times, where each cue
 * runs until the next entry's time and a null entry marks a gap. createCues pairs each cue with a
 * start and an end and sorts the pairs by start. buildCueMap then files every cue under each start
 * time at which it is still showing, and buildEventTimes gathers all starts and ends into one
 * sorted array. getCues takes the event time picked by Util.binarySearchFloor, looks up that bucket and
 * keeps only the cues whose end lies after the query time.
 */
package com.bitmovin.player.subrip;

import android.util.LongSparseArray;

import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.Subtitle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class SubripSubtitle implements Subtitle {
    /**
     * Keyed by start times only, so an event time that is only an end has no bucket, and getCues
     * returns an empty list there.
     */
    private final LongSparseArray<List<TimedCue>> cuesByStartTime;
    /**
     * Holds two entries per cue, its start and its end, sorted ascending with duplicates kept; the
     * last cue contributes Long.MAX_VALUE.
     */
    private final long[] eventTimes;

    public SubripSubtitle(com.google.android.exoplayer2.text.subrip.SubripSubtitle subrip) {
        // Takes the cue array and the time array of the engine's parsed SubRip file.
        this(subrip.cues, subrip.cueTimesUs);
    }

    public SubripSubtitle(Cue[] cues, long[] cueTimes) {
        List<TimedCue> timedCues = createCues(cues, cueTimes);
        this.cuesByStartTime = buildCueMap(timedCues);
        this.eventTimes = buildEventTimes(timedCues);
    }

    @Override
    public List<Cue> getCues(long timeUs) {
        int index = Util.binarySearchFloor(this.eventTimes, timeUs, true, false);
        if (index == -1) {
            return Collections.emptyList();
        } else {
            long startTime = eventTimes[index];
            List<TimedCue> currentCuesTimed = cuesByStartTime.get(startTime);

            if (currentCuesTimed != null && !currentCuesTimed.isEmpty()) {
                ArrayList<Cue> cuesList = new ArrayList<>();

                for (TimedCue currentCueTimed : currentCuesTimed) {
                    // A bucket can hold cues that end after its start time but before timeUs, so
                    // each one is checked against the query again.
                    if (currentCueTimed.getEndTime() > timeUs) {
                        cuesList.add(currentCueTimed.getCue());
                    }
                }

                return cuesList;
            } else {
                return Collections.emptyList();
            }
        }
    }

    @Override
    public long getEventTime(int index) {
        Assertions.checkArgument(index >= 0);
        Assertions.checkArgument(index < eventTimes.length);

        return eventTimes[index];
    }

    @Override
    public int getEventTimeCount() {
        return eventTimes.length;
    }

    @Override
    public int getNextEventTimeIndex(long timeUs) {
        int index = Util.binarySearchCeil(eventTimes, timeUs, false, false);

        // An index at or past the end of the array is reported as -1.
        return index < eventTimes.length ? index : -1;
    }

    private static List<TimedCue> createCues(Cue[] cues, long[] cueTimes) {
        ArrayList<TimedCue> timedCues = new ArrayList<>();

        if (cues.length == 0) {
            return timedCues;
        }

        // Only the first entry must be non-null; a later null ends the previous cue without
        // starting a new one.
        if (cues[0] == null) {
            throw new IllegalArgumentException("A cue list is not allowed to start with a null entry");
        }

        if (cues.length != cueTimes.length) {
            throw new IllegalArgumentException("The cue list and the cueTimes list must have the same length");
        }

        // A cue lasts until the time of the following entry
        for (int i = 0; i < cues.length - 1; i++) {
            Cue cue = cues[i];

            if (cue != null) {
                long cueStartTime = cueTimes[i];
                // Example: cues [A, null, B] with times [0, 5, 9] give A from 0 to 5 and B from 9
                // to Long.MAX_VALUE; the null at 5 only closes A.
                long cueEndTime = cueTimes[i + 1];

                timedCues.add(new TimedCue(cue, cueStartTime, cueEndTime));
            }
        }

        Cue lastCue = cues[cues.length - 1];

        if (lastCue != null) {
            timedCues.add(new TimedCue(lastCue, cueTimes[cues.length - 1], Long.MAX_VALUE));
        }

        // buildCueMap looks only at the bucket of the directly preceding cue, so the cues must
        // already be in start order; the sort is stable, so cues with equal starts keep their
        // input order.
        Collections.sort(timedCues);

        return timedCues;
    }

    // Each start time also lists the earlier cues that are still running at that time
    private static LongSparseArray<List<TimedCue>> buildCueMap(List<TimedCue> cues) {
        LongSparseArray<List<TimedCue>> cueMap = new LongSparseArray<>();

        for (int i = 0; i < cues.size(); i++) {
            TimedCue cue = cues.get(i);
            long cueStartTime = cue.getStartTime();

            addCue(cueMap, cueStartTime, cue);

            // A cue with the same start as the previous one shares its bucket, which is complete.
            if (i != 0 && cues.get(i - 1).getStartTime() != cueStartTime) {
                TimedCue previousCue = cues.get(i - 1);
                // The previous cue's bucket already holds every earlier cue still running at its
                // own start, so carrying forward those that end after this start keeps each bucket
                // complete.
                List<TimedCue> currentCues = cueMap.get(previousCue.getStartTime());

                for (TimedCue currentCue : currentCues) {
                    if (currentCue.getEndTime() > cueStartTime) {
                        addCue(cueMap, cueStartTime, currentCue);
                    }
                }
            }
        }

        return cueMap;
    }

    private static void addCue(LongSparseArray<List<TimedCue>> source, long startTime, TimedCue cue) {
        List<TimedCue> cueOfStartTime = source.get(startTime);

        if (cueOfStartTime == null) {
            cueOfStartTime = new ArrayList<>();
        }

        cueOfStartTime.add(cue);

        source.put(startTime, cueOfStartTime);
    }

    private static long[] buildEventTimes(List<TimedCue> cues) {
        // Example: cues from 0 to 5 and from 3 to 9 give the event times [0, 3, 5, 9].
        long[] eventTimes = new long[cues.size() * 2];

        for (int i = 0; i < cues.size(); i++) {
            int eventIndex = i * 2;

            eventTimes[eventIndex] = cues.get(i).getStartTime();
            eventTimes[eventIndex + 1] = cues.get(i).getEndTime();
        }

        Arrays.sort(eventTimes);

        return eventTimes;
    }
}
