// Stand-in for ExoPlayer 2.x DefaultDashChunkSource: keeps a representation holder per selected track, which computes the available segment numbers from the manifest; loads no chunks.
package com.google.android.exoplayer2.source.dash;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.extractor.TrackOutput;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.source.chunk.ChunkExtractor;
import com.google.android.exoplayer2.source.dash.manifest.AdaptationSet;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.source.dash.manifest.Representation;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.LoaderErrorThrower;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements none of ExoPlayer's chunk-loading methods such as getNextChunk or onChunkLoadError;
 * dataSource and maxSegmentsPerLoad are stored but never read.
 */
public class DefaultDashChunkSource implements DashChunkSource {
    protected final DashManifest manifest;
    protected final int periodIndex;
    protected final int[] adaptationSetIndices;
    protected final TrackSelection trackSelection;
    protected final int trackType;
    protected final DataSource dataSource;
    protected final long elapsedRealtimeOffsetMs;
    protected final int maxSegmentsPerLoad;
    protected RepresentationHolder[] representationHolders;

    public DefaultDashChunkSource(LoaderErrorThrower manifestLoaderErrorThrower, DashManifest manifest, int periodIndex,
            int[] adaptationSetIndices, TrackSelection trackSelection, int trackType, DataSource dataSource,
            long elapsedRealtimeOffsetMs, int maxSegmentsPerLoad, boolean enableEventMessageTrack,
            List<Format> closedCaptionFormats, PlayerEmsgHandler.PlayerTrackEmsgHandler playerTrackEmsgHandler) {
        this.manifest = manifest;
        this.periodIndex = periodIndex;
        this.adaptationSetIndices = adaptationSetIndices;
        this.trackSelection = trackSelection;
        this.trackType = trackType;
        this.dataSource = dataSource;
        this.elapsedRealtimeOffsetMs = elapsedRealtimeOffsetMs;
        this.maxSegmentsPerLoad = maxSegmentsPerLoad;
        long periodDurationUs = manifest.getPeriodDurationUs(periodIndex);
        List<Representation> representations = getRepresentations();
        representationHolders = new RepresentationHolder[trackSelection.length()];
        for (int i = 0; i < representationHolders.length; i++) {
            Representation representation = representations.get(trackSelection.getIndexInTrackGroup(i));
            representationHolders[i] = new RepresentationHolder(periodDurationUs, trackType, representation,
                    enableEventMessageTrack, closedCaptionFormats, playerTrackEmsgHandler);
        }
    }

    public RepresentationHolder[] getRepresentationHolders() {
        return representationHolders;
    }

    protected ArrayList<Representation> getRepresentations() {
        List<AdaptationSet> adaptationSets = manifest.getPeriod(periodIndex).adaptationSets;
        ArrayList<Representation> representations = new ArrayList<>();
        for (int adaptationSetIndex : adaptationSetIndices) {
            representations.addAll(adaptationSets.get(adaptationSetIndex).representations);
        }
        return representations;
    }

    /** Segment numbering of one representation, shifted to stay continuous across manifest refreshes. */
    public static class RepresentationHolder {
        protected final ChunkExtractor chunkExtractor;
        public final Representation representation;
        public final DashSegmentIndex segmentIndex;
        protected final long periodDurationUs;
        protected final long segmentNumShift;

        public RepresentationHolder(long periodDurationUs, int trackType, Representation representation,
                boolean enableEventMessageTrack, List<Format> closedCaptionFormats, TrackOutput playerEmsgTrackOutput) {
            // enableEventMessageTrack, closedCaptionFormats and playerEmsgTrackOutput are ignored,
            // and text is chosen by sample MIME type; ExoPlayer uses them to build the chunk
            // extractor's event message and caption outputs and decides on the container MIME
            // type.
            this(periodDurationUs, representation, isText(representation.format) ? null
                    : new ChunkExtractor(trackType, representation.format), 0, representation.getIndex());
        }

        protected RepresentationHolder(long periodDurationUs, Representation representation, ChunkExtractor chunkExtractor,
                long segmentNumShift, DashSegmentIndex segmentIndex) {
            this.periodDurationUs = periodDurationUs;
            this.representation = representation;
            this.segmentNumShift = segmentNumShift;
            this.chunkExtractor = chunkExtractor;
            this.segmentIndex = segmentIndex;
        }

        private static boolean isText(Format format) {
            String mimeType = format.sampleMimeType;
            return mimeType != null && (mimeType.startsWith("text/") || mimeType.equals("application/ttml+xml"));
        }

        public RepresentationHolder copyWithNewRepresentation(long newPeriodDurationUs, Representation newRepresentation)
                throws BehindLiveWindowException {
            DashSegmentIndex oldIndex = representation.getIndex();
            DashSegmentIndex newIndex = newRepresentation.getIndex();
            if (oldIndex == null || newIndex == null || !oldIndex.isExplicit()) {
                return new RepresentationHolder(newPeriodDurationUs, newRepresentation, chunkExtractor, segmentNumShift, newIndex);
            }
            int oldIndexSegmentCount = oldIndex.getSegmentCount(newPeriodDurationUs);
            if (oldIndexSegmentCount == 0) {
                return new RepresentationHolder(newPeriodDurationUs, newRepresentation, chunkExtractor, segmentNumShift, newIndex);
            }
            long oldIndexLastSegmentNum = oldIndex.getFirstSegmentNum() + oldIndexSegmentCount - 1;
            long oldIndexEndTimeUs = oldIndex.getTimeUs(oldIndexLastSegmentNum)
                    + oldIndex.getDurationUs(oldIndexLastSegmentNum, newPeriodDurationUs);
            long newIndexFirstSegmentNum = newIndex.getFirstSegmentNum();
            long newIndexStartTimeUs = newIndex.getTimeUs(newIndexFirstSegmentNum);
            long newSegmentNumShift;
            if (oldIndexEndTimeUs == newIndexStartTimeUs) {
                newSegmentNumShift = segmentNumShift + oldIndexLastSegmentNum + 1 - newIndexFirstSegmentNum;
            } else if (oldIndexEndTimeUs < newIndexStartTimeUs) {
                throw new BehindLiveWindowException();
            } else {
                newSegmentNumShift = segmentNumShift
                        + oldIndex.getSegmentNum(newIndexStartTimeUs, newPeriodDurationUs) - newIndexFirstSegmentNum;
            }
            return new RepresentationHolder(newPeriodDurationUs, newRepresentation, chunkExtractor, newSegmentNumShift, newIndex);
        }

        public RepresentationHolder copyWithNewSegmentIndex(DashSegmentIndex segmentIndex) {
            return new RepresentationHolder(periodDurationUs, representation, chunkExtractor, segmentNumShift, segmentIndex);
        }

        public long getFirstSegmentNum() {
            return segmentIndex.getFirstSegmentNum() + segmentNumShift;
        }

        public int getSegmentCount() {
            return segmentIndex.getSegmentCount(periodDurationUs);
        }

        public long getSegmentStartTimeUs(long segmentNum) {
            return segmentIndex.getTimeUs(segmentNum - segmentNumShift);
        }

        public long getSegmentNum(long positionUs) {
            return segmentIndex.getSegmentNum(positionUs, periodDurationUs) + segmentNumShift;
        }

        /** Within the time-shift buffer of a live stream whose segment count is unbounded, else the first. */
        public long getFirstAvailableSegmentNum(DashManifest manifest, int periodIndex, long nowUnixTimeUs) {
            if (getSegmentCount() == DashSegmentIndex.INDEX_UNBOUNDED && manifest.timeShiftBufferDepthMs != C.TIME_UNSET) {
                long liveEdgeTimeUs = nowUnixTimeUs - C.msToUs(manifest.availabilityStartTimeMs);
                long periodStartUs = C.msToUs(manifest.getPeriod(periodIndex).startMs);
                long liveEdgeTimeInPeriodUs = liveEdgeTimeUs - periodStartUs;
                long bufferDepthUs = C.msToUs(manifest.timeShiftBufferDepthMs);
                return Math.max(getFirstSegmentNum(), getSegmentNum(liveEdgeTimeInPeriodUs - bufferDepthUs));
            }
            return getFirstSegmentNum();
        }

        /** The segment before the live edge when the count is unbounded, else the last listed one. */
        public long getLastAvailableSegmentNum(DashManifest manifest, int periodIndex, long nowUnixTimeUs) {
            int availableSegmentCount = getSegmentCount();
            return (availableSegmentCount == DashSegmentIndex.INDEX_UNBOUNDED
                    ? getSegmentNum(nowUnixTimeUs - C.msToUs(manifest.availabilityStartTimeMs)
                            - C.msToUs(manifest.getPeriod(periodIndex).startMs))
                    : getFirstSegmentNum() + availableSegmentCount) - 1;
        }
    }
}
