// Stand-in for ExoPlayer 2.x AdaptiveTrackSelection: picks the highest-bitrate track the allocated bandwidth allows, holding a track while the buffer is short or long.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.chunk.MediaChunk;
import com.google.android.exoplayer2.source.chunk.MediaChunkIterator;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.util.Clock;

import java.util.List;

public class AdaptiveTrackSelection extends BaseTrackSelection {
    public static final int SELECTION_REASON_INITIAL = 1;
    public static final int SELECTION_REASON_ADAPTIVE = 3;

    /** Hands out the bandwidth a selection may use. */
    public interface BandwidthProvider {
        long getAllocatedBandwidth();
    }

    /** A fraction of the meter's estimate, less a reserved bandwidth. */
    public static final class DefaultBandwidthProvider implements BandwidthProvider {
        private final BandwidthMeter bandwidthMeter;
        private final float bandwidthFraction;
        private final long reservedBandwidth;

        public DefaultBandwidthProvider(BandwidthMeter bandwidthMeter, float bandwidthFraction, long reservedBandwidth) {
            this.bandwidthMeter = bandwidthMeter;
            this.bandwidthFraction = bandwidthFraction;
            this.reservedBandwidth = reservedBandwidth;
        }

        @Override
        public long getAllocatedBandwidth() {
            return Math.max(0L, (long) (bandwidthMeter.getBitrateEstimate() * bandwidthFraction) - reservedBandwidth);
        }
    }

    public static class Factory implements TrackSelection.Factory {
        protected final int minDurationForQualityIncreaseMs;
        protected final int maxDurationForQualityDecreaseMs;
        protected final int minDurationToRetainAfterDiscardMs;
        protected final float bandwidthFraction;
        protected final float bufferedFractionToLiveEdgeForQualityIncrease;
        protected final Clock clock;

        public Factory() {
            this(10_000, 25_000, 25_000, 0.7f, 0.75f, Clock.DEFAULT);
        }

        public Factory(int minDurationForQualityIncreaseMs, int maxDurationForQualityDecreaseMs,
                       int minDurationToRetainAfterDiscardMs, float bandwidthFraction,
                       float bufferedFractionToLiveEdgeForQualityIncrease, Clock clock) {
            this.minDurationForQualityIncreaseMs = minDurationForQualityIncreaseMs;
            this.maxDurationForQualityDecreaseMs = maxDurationForQualityDecreaseMs;
            this.minDurationToRetainAfterDiscardMs = minDurationToRetainAfterDiscardMs;
            this.bandwidthFraction = bandwidthFraction;
            this.bufferedFractionToLiveEdgeForQualityIncrease = bufferedFractionToLiveEdgeForQualityIncrease;
            this.clock = clock;
        }

        @Override
        public TrackSelection[] createTrackSelections(Definition[] definitions, BandwidthMeter bandwidthMeter) {
            TrackSelection[] selections = new TrackSelection[definitions.length];
            for (int i = 0; i < definitions.length; i++) {
                Definition definition = definitions[i];
                if (definition == null || definition.tracks.length == 0) {
                    continue;
                }
                // Reserved bandwidth is always 0 here; ExoPlayer's factory first builds the fixed
                // selections and reserves the sum of their known bitrates for the adaptive ones.
                selections[i] = definition.tracks.length == 1
                        ? new FixedTrackSelection(definition.group, definition.tracks[0], definition.reason)
                        : createAdaptiveTrackSelection(definition.group, bandwidthMeter, definition.tracks, 0);
            }
            return selections;
        }

        public AdaptiveTrackSelection createAdaptiveTrackSelection(TrackGroup group, BandwidthMeter bandwidthMeter,
                                                                   int[] tracks, int totalFixedTrackBandwidth) {
            return new AdaptiveTrackSelection(group, tracks,
                    new DefaultBandwidthProvider(bandwidthMeter, bandwidthFraction, totalFixedTrackBandwidth),
                    minDurationForQualityIncreaseMs, maxDurationForQualityDecreaseMs, minDurationToRetainAfterDiscardMs,
                    bufferedFractionToLiveEdgeForQualityIncrease, clock);
        }
    }

    private final BandwidthProvider bandwidthProvider;
    private final long minDurationForQualityIncreaseUs;
    private final long maxDurationForQualityDecreaseUs;
    /**
     * Stored but never read in this stub; ExoPlayer's selection uses it when evaluating how many
     * queued chunks may be discarded.
     */
    private final long minDurationToRetainAfterDiscardUs;
    private final float bufferedFractionToLiveEdgeForQualityIncrease;
    private final Clock clock;

    protected int selectedIndex;
    protected int reason;

    public AdaptiveTrackSelection(TrackGroup group, int[] tracks, BandwidthProvider bandwidthProvider,
                                  long minDurationForQualityIncreaseMs, long maxDurationForQualityDecreaseMs,
                                  long minDurationToRetainAfterDiscardMs,
                                  float bufferedFractionToLiveEdgeForQualityIncrease, Clock clock) {
        super(group, tracks);
        this.bandwidthProvider = bandwidthProvider;
        this.minDurationForQualityIncreaseUs = minDurationForQualityIncreaseMs * 1000L;
        this.maxDurationForQualityDecreaseUs = maxDurationForQualityDecreaseMs * 1000L;
        this.minDurationToRetainAfterDiscardUs = minDurationToRetainAfterDiscardMs * 1000L;
        this.bufferedFractionToLiveEdgeForQualityIncrease = bufferedFractionToLiveEdgeForQualityIncrease;
        this.clock = clock;
        this.selectedIndex = determineIdealSelectedIndex();
        this.reason = SELECTION_REASON_INITIAL;
    }

    @Override
    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public int getSelectionReason() {
        return reason;
    }

    @Override
    public void updateSelectedTrack(long playbackPositionUs, long bufferedDurationUs, long availableDurationUs,
                                    List<? extends MediaChunk> queue, MediaChunkIterator[] mediaChunkIterators) {
        int previousSelectedIndex = selectedIndex;
        int idealIndex = determineIdealSelectedIndex();
        if (idealIndex == previousSelectedIndex) {
            return;
        }
        int previousBitrate = getFormat(previousSelectedIndex).bitrate;
        int idealBitrate = getFormat(idealIndex).bitrate;
        long minDurationForIncreaseUs = availableDurationUs != Long.MIN_VALUE + 1
                && availableDurationUs <= minDurationForQualityIncreaseUs
                ? (long) (availableDurationUs * bufferedFractionToLiveEdgeForQualityIncrease)
                : minDurationForQualityIncreaseUs;
        if (idealBitrate > previousBitrate && bufferedDurationUs < minDurationForIncreaseUs) {
            return;
        }
        if (idealBitrate < previousBitrate && bufferedDurationUs >= maxDurationForQualityDecreaseUs) {
            return;
        }
        selectedIndex = idealIndex;
        reason = SELECTION_REASON_ADAPTIVE;
    }

    /** The first (highest-bitrate) track within the allocated bandwidth, or the lowest one. */
    private int determineIdealSelectedIndex() {
        long allocatedBandwidth = bandwidthProvider.getAllocatedBandwidth();
        // No track is skipped here; ExoPlayer's version passes over tracks blacklisted at the
        // current time and falls back to the lowest-bitrate one not blacklisted.
        for (int i = 0; i < length; i++) {
            if (formats[i].bitrate <= allocatedBandwidth) {
                return i;
            }
        }
        return length - 1;
    }
}
