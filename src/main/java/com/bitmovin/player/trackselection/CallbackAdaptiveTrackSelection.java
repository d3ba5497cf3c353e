package com.bitmovin.player.trackselection;

import androidx.annotation.NonNull;

import i.d.a.b.a2.d_2;
import i.d.a.b.c2.g_2;
import i.d.a.b.d2.e;
import i.d.a.b.y1.b1.m;
import i.d.a.b.y1.b1.n;
import i.d.a.b.y1.x0;

import java.util.List;

/**
 * Adaptive selection whose chosen index can be replaced by an IndexSelector after the base logic
 * has run each update.
 */
public class CallbackAdaptiveTrackSelection extends d_2 {
    // Lets a caller replace the index chosen by the adaptive logic
    public interface IndexSelector {
        int selectTrack(x0 trackGroup, int currentTrackIndex, int suggestedTrackIndex);
    }

    /**
     * Builds CallbackAdaptiveTrackSelection instances with the factory's own tuning values, so
     * selectTracks can later attach selectors.
     */
    public static final class AdaptiveSelectionFactory extends d_2.c {
        @NonNull
        @Override
        public d_2 createAdaptiveTrackSelection(@NonNull x0 group, @NonNull g_2 bandwidthMeter, int[] tracks, int reason) {
            return new CallbackAdaptiveTrackSelection(
                group, tracks,
                new d_2.b(bandwidthMeter, bandwidthFraction, reason),
                minDurationForQualityIncreaseMs,
                maxDurationForQualityDecreaseMs,
                minDurationToRetainAfterDiscardMs,
                bufferedFractionToLiveEdgeForQualityIncrease,
                clock
            );
        }
    }

    private IndexSelector selector;

    public CallbackAdaptiveTrackSelection(x0 group, int[] tracks, d_2.a bandwidthProvider, long minDurationForQualityIncreaseMs, long maxDurationForQualityDecreaseMs, long minDurationToRetainAfterDiscardMs, float bufferedFractionToLiveEdgeForQualityIncrease, e clock) {
        super(group, tracks, bandwidthProvider, minDurationForQualityIncreaseMs, maxDurationForQualityDecreaseMs, minDurationToRetainAfterDiscardMs, bufferedFractionToLiveEdgeForQualityIncrease, clock);
    }

    public void setSelector(IndexSelector selector) {
        this.selector = selector;
    }

    @Override
    public void onDiscontinuity() {

    }

    @Override
    public boolean shouldCancelChunkLoad(long playbackPositionUs, i.d.a.b.y1.b1.e loadingChunk, List<? extends m> queue) {
        return false;
    }

    @Override
    public void updateSelectedTrack(long playbackTime, long bufferedDurationUs, long availableDuration, @NonNull List<? extends m> queue, @NonNull n[] mediaChunkIterators) {
        // Captures the index from before the base update so the selector sees both the previous
        // and the newly suggested index.
        int fallback = selectedIndex;
        super.updateSelectedTrack(playbackTime, bufferedDurationUs, availableDuration, queue, mediaChunkIterators);
        IndexSelector selector = this.selector;
        if (selector == null) {
            return;
        }
        int current = selectedIndex;
        // The argument order is (group, previous index, suggested index), matching the parameter
        // order of selectTrack.
        int result = selector.selectTrack(new x0(formats), fallback, current);
        // Out-of-range results are ignored, leaving the base class's choice in place; a selector
        // can return -1 to decline.
        if (result < 0 || result >= length) {
            return;
        }

        // The reason is only overwritten when the final index differs from the one held before
        // this update.
        selectedIndex = result;
        if (fallback != result) {
            // Custom reason marking a change made by the selector
            reason = 10000;
        }
    }
}
