// Stand-in for ExoPlayer 2.x MergingMediaPeriod: the periods of sources played side by side; prepared once all are, with all their track groups, each selection handed to the period owning its group.
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.trackselection.TrackSelection;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class MergingMediaPeriod implements MediaPeriod {
    private final MediaPeriod[] periods;
    private int pendingPreparations;
    private TrackGroupArray trackGroups = TrackGroupArray.EMPTY;

    public MergingMediaPeriod(MediaPeriod... periods) {
        this.periods = periods;
    }

    @Override
    public void prepare(Callback callback, long positionUs) {
        pendingPreparations = periods.length;
        for (MediaPeriod period : periods) {
            period.prepare(prepared -> {
                if (--pendingPreparations == 0) {
                    List<TrackGroup> groups = new ArrayList<>();
                    for (MediaPeriod child : periods) {
                        TrackGroupArray childGroups = child.getTrackGroups();
                        for (int i = 0; i < childGroups.length; i++) {
                            groups.add(childGroups.get(i));
                        }
                    }
                    trackGroups = new TrackGroupArray(groups.toArray(new TrackGroup[0]));
                    callback.onPrepared(this);
                }
            }, positionUs);
        }
    }

    @Override
    public void maybeThrowPrepareError() throws IOException {
        for (MediaPeriod period : periods) {
            period.maybeThrowPrepareError();
        }
    }

    @Override
    public TrackGroupArray getTrackGroups() {
        return trackGroups;
    }

    @Override
    public SampleStream[] selectTracks(TrackSelection[] selections, long positionUs) {
        SampleStream[] streams = new SampleStream[selections.length];
        for (MediaPeriod period : periods) {
            TrackGroupArray groups = period.getTrackGroups();
            TrackSelection[] own = new TrackSelection[selections.length];
            for (int i = 0; i < selections.length; i++) {
                own[i] = selections[i] != null && groups.indexOf(selections[i].getTrackGroup()) != -1 ? selections[i] : null;
            }
            SampleStream[] ownStreams = period.selectTracks(own, positionUs);
            for (int i = 0; i < selections.length; i++) {
                if (own[i] != null) {
                    streams[i] = ownStreams[i];
                }
            }
        }
        return streams;
    }

    @Override
    public void release() {
        for (MediaPeriod period : periods) {
            period.release();
        }
    }

    @Override
    public long getBufferedPositionUs() {
        // A fixed end-of-source here; ExoPlayer's merging period gets this from a composite loader
        // over its periods.
        return C.TIME_END_OF_SOURCE;
    }

    @Override
    public long getBufferStartPositionUs() {
        return C.TIME_UNSET;
    }

    /**
     * An empty body here; ExoPlayer's merging period passes this on to its periods through that
     * composite loader.
     */
    @Override
    public void reevaluateBuffer(long positionUs) {
    }
}
