/*
 * Extends AdaptiveTrackSelection so an optional IndexSelector can override each adaptive decision.
 * AdaptiveSelectionFactory builds these selections, and BitmovinTrackSelector.selectTracks
 * attaches a selector per renderer type. After the base adaptive update picks an index, the
 * selector receives the previous and the suggested index and may return another one. A selector
 * index outside the selection is ignored, and an accepted change away from the suggestion is
 * marked with a custom reason.
 */
package com.bitmovin.player.trackselection;

import androidx.annotation.NonNull;

import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.chunk.Chunk;
import com.google.android.exoplayer2.source.chunk.MediaChunk;
import com.google.android.exoplayer2.source.chunk.MediaChunkIterator;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.util.Clock;

import java.util.List;

public class CallbackAdaptiveTrackSelection extends AdaptiveTrackSelection {
    // Lets a caller replace the index chosen by the adaptive logic
    public interface IndexSelector {
        /**
         * Indices refer to positions in the selection, not in the original group, and the result
         * must lie in 0..length-1 to take effect.
         */
        int selectTrack(TrackGroup trackGroup, int currentTrackIndex, int suggestedTrackIndex);
    }

    public static final class AdaptiveSelectionFactory extends AdaptiveTrackSelection.Factory {
        @NonNull
        @Override
        public AdaptiveTrackSelection createAdaptiveTrackSelection(@NonNull TrackGroup group, @NonNull BandwidthMeter bandwidthMeter, int[] tracks, int reason) {
            // The inherited factory settings are passed through, so only the class of the created
            // selection changes.
            return new CallbackAdaptiveTrackSelection(
                group, tracks,
                new AdaptiveTrackSelection.DefaultBandwidthProvider(bandwidthMeter, bandwidthFraction, reason),
                minDurationForQualityIncreaseMs,
                maxDurationForQualityDecreaseMs,
                minDurationToRetainAfterDiscardMs,
                bufferedFractionToLiveEdgeForQualityIncrease,
                clock
            );
        }
    }

    /**
     * Set by selectTracks after construction; null makes updateSelectedTrack behave like the base
     * class.
     */
    private IndexSelector selector;

    public CallbackAdaptiveTrackSelection(TrackGroup group, int[] tracks, AdaptiveTrackSelection.BandwidthProvider bandwidthProvider, long minDurationForQualityIncreaseMs, long maxDurationForQualityDecreaseMs, long minDurationToRetainAfterDiscardMs, float bufferedFractionToLiveEdgeForQualityIncrease, Clock clock) {
        super(group, tracks, bandwidthProvider, minDurationForQualityIncreaseMs, maxDurationForQualityDecreaseMs, minDurationToRetainAfterDiscardMs, bufferedFractionToLiveEdgeForQualityIncrease, clock);
    }

    public void setSelector(IndexSelector selector) {
        this.selector = selector;
    }

    /**
     * Empty override, so a discontinuity resets nothing in this selection.
     */
    @Override
    public void onDiscontinuity() {

    }

    @Override
    public boolean shouldCancelChunkLoad(long playbackPositionUs, Chunk loadingChunk, List<? extends MediaChunk> queue) {
        // Always false, so a chunk that is already loading is never cancelled by this selection.
        return false;
    }

    @Override
    public void updateSelectedTrack(long playbackTime, long bufferedDurationUs, long availableDuration, @NonNull List<? extends MediaChunk> queue, @NonNull MediaChunkIterator[] mediaChunkIterators) {
        // Captured before the base update so the selector sees the index that was active going
        // into this update.
        int fallback = selectedIndex;
        super.updateSelectedTrack(playbackTime, bufferedDurationUs, availableDuration, queue, mediaChunkIterators);
        IndexSelector selector = this.selector;
        if (selector == null) {
            return;
        }
        int current = selectedIndex;
        // The group is built from this selection's formats, so the selector works with selection
        // indices that match the length check below.
        int result = selector.selectTrack(new TrackGroup(formats), fallback, current);
        if (result < 0 || result >= length) {
            return;
        }

        // The reason is only overwritten when the final index differs from the one suggested by
        // the adaptive logic in this update.
        selectedIndex = result;
        // A selector that keeps the suggested index leaves the reason chosen by the adaptive
        // logic.
        if (current != result) {
            // Custom reason marking a change made by the selector
            reason = 10000;
        }
    }
}
