// Stand-in for ExoPlayer 2.x MergingMediaSource: plays sources side by side; prepares them all and reports the first one's timeline once every source has reported; its period merges the periods of all of them.
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.io.IOException;

public final class MergingMediaSource extends BaseMediaSource {
    private final BaseMediaSource[] mediaSources;
    private final Timeline[] timelines;

    public MergingMediaSource(BaseMediaSource... mediaSources) {
        this.mediaSources = mediaSources;
        this.timelines = new Timeline[mediaSources.length];
    }

    public BaseMediaSource[] getMediaSources() {
        return mediaSources;
    }

    @Override
    protected void prepareSourceInternal(TransferListener mediaTransferListener) {
        for (int i = 0; i < mediaSources.length; i++) {
            int index = i;
            mediaSources[i].prepareSource((source, timeline) -> onChildSourceInfoRefreshed(index, timeline), mediaTransferListener);
        }
    }

    private void onChildSourceInfoRefreshed(int index, Timeline timeline) {
        timelines[index] = timeline;
        for (Timeline childTimeline : timelines) {
            if (childTimeline == null) {
                return;
            }
        }
        refreshSourceInfo(timelines[0]);
    }

    @Override
    public void maybeThrowSourceInfoRefreshError() throws IOException {
        for (BaseMediaSource mediaSource : mediaSources) {
            mediaSource.maybeThrowSourceInfoRefreshError();
        }
    }

    /** The first source's period under the given id, the others' under the uid of their own first period. */
    @Override
    public MediaPeriod createPeriod(MediaPeriodId id, Allocator allocator, long startPositionUs) {
        MediaPeriod[] periods = new MediaPeriod[mediaSources.length];
        for (int i = 0; i < periods.length; i++) {
            MediaPeriodId childId = i == 0 ? id : new MediaPeriodId(timelines[i].getUidOfPeriod(0));
            periods[i] = mediaSources[i].createPeriod(childId, allocator, startPositionUs);
        }
        return new MergingMediaPeriod(periods);
    }

    @Override
    protected void releaseSourceInternal() {
        for (int i = 0; i < mediaSources.length; i++) {
            timelines[i] = null;
        }
    }
}
