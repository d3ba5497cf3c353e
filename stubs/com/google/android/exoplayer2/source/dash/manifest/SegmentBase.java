// Stand-in for ExoPlayer 2.x dash.manifest.SegmentBase: where a representation's segments lie in time and which URLs they have, from the values the manifest gave.
package com.google.android.exoplayer2.source.dash.manifest;

import com.google.android.exoplayer2.C;

import java.util.List;

public abstract class SegmentBase {
    protected final RangedUri initialization;
    protected final long timescale;
    protected final long presentationTimeOffset;

    public SegmentBase(RangedUri initialization, long timescale, long presentationTimeOffset) {
        this.initialization = initialization;
        this.timescale = timescale;
        this.presentationTimeOffset = presentationTimeOffset;
    }

    public RangedUri getInitialization(Representation representation) {
        return initialization;
    }

    public long getPresentationTimeOffsetUs() {
        return presentationTimeOffset * C.MICROS_PER_SECOND / timescale;
    }

    public static class SingleSegmentBase extends SegmentBase {
        final long indexStart;
        final long indexLength;

        public SingleSegmentBase(RangedUri initialization, long timescale, long presentationTimeOffset, long indexStart, long indexLength) {
            super(initialization, timescale, presentationTimeOffset);
            this.indexStart = indexStart;
            this.indexLength = indexLength;
        }

        public SingleSegmentBase() {
            this(null, 1, 0, 0, 0);
        }

        public RangedUri getIndex() {
            return indexLength <= 0 ? null : new RangedUri(null, indexStart, indexLength);
        }
    }

    public static final class SegmentTimelineElement {
        final long startTime;
        final long duration;

        public SegmentTimelineElement(long startTime, long duration) {
            this.startTime = startTime;
            this.duration = duration;
        }
    }

    public abstract static class MultiSegmentBase extends SegmentBase {
        final long startNumber;
        final long duration;
        final List<SegmentTimelineElement> segmentTimeline;

        public MultiSegmentBase(RangedUri initialization, long timescale, long presentationTimeOffset, long startNumber, long duration, List<SegmentTimelineElement> segmentTimeline) {
            super(initialization, timescale, presentationTimeOffset);
            this.startNumber = startNumber;
            this.duration = duration;
            this.segmentTimeline = segmentTimeline;
        }

        /** The number of the segment that contains timeUs. */
        public long getSegmentNum(long timeUs, long periodDurationUs) {
            long firstSegmentNum = getFirstSegmentNum();
            long segmentCount = getSegmentCount(periodDurationUs);
            if (segmentCount == 0) {
                return firstSegmentNum;
            }
            if (segmentTimeline == null) {
                long durationUs = duration * C.MICROS_PER_SECOND / timescale;
                long segmentNum = startNumber + timeUs / durationUs;
                return segmentNum < firstSegmentNum ? firstSegmentNum
                        : segmentCount == C.INDEX_UNSET ? segmentNum : Math.min(segmentNum, firstSegmentNum + segmentCount - 1);
            }
            long lowIndex = firstSegmentNum;
            long highIndex = firstSegmentNum + segmentCount - 1;
            while (lowIndex <= highIndex) {
                long midIndex = lowIndex + (highIndex - lowIndex) / 2;
                long midTimeUs = getSegmentTimeUs(midIndex);
                if (midTimeUs < timeUs) {
                    lowIndex = midIndex + 1;
                } else if (midTimeUs > timeUs) {
                    highIndex = midIndex - 1;
                } else {
                    return midIndex;
                }
            }
            return lowIndex == firstSegmentNum ? lowIndex : highIndex;
        }

        public final long getSegmentDurationUs(long sequenceNumber, long periodDurationUs) {
            if (segmentTimeline != null) {
                long duration = segmentTimeline.get((int) (sequenceNumber - startNumber)).duration;
                return duration * C.MICROS_PER_SECOND / timescale;
            }
            int segmentCount = getSegmentCount(periodDurationUs);
            return segmentCount != C.INDEX_UNSET && sequenceNumber == getFirstSegmentNum() + segmentCount - 1
                    ? periodDurationUs - getSegmentTimeUs(sequenceNumber)
                    : duration * C.MICROS_PER_SECOND / timescale;
        }

        /** The start of the segment in the period, in microseconds, less the presentation time offset. */
        public final long getSegmentTimeUs(long sequenceNumber) {
            long unscaledSegmentTime = segmentTimeline != null
                    ? segmentTimeline.get((int) (sequenceNumber - startNumber)).startTime - presentationTimeOffset
                    : (sequenceNumber - startNumber) * duration;
            return unscaledSegmentTime * C.MICROS_PER_SECOND / timescale;
        }

        public abstract RangedUri getSegmentUrl(Representation representation, long index);

        public long getFirstSegmentNum() {
            return startNumber;
        }

        /** Whether the segments are listed one by one, so that their count is known. */
        public boolean isExplicit() {
            return segmentTimeline != null;
        }

        /** The number of segments, or C.INDEX_UNSET when it is not known. */
        public abstract int getSegmentCount(long periodDurationUs);
    }

    public static class SegmentList extends MultiSegmentBase {
        final List<RangedUri> mediaSegments;

        public SegmentList(RangedUri initialization, long timescale, long presentationTimeOffset, long startNumber, long duration, List<SegmentTimelineElement> segmentTimeline, List<RangedUri> mediaSegments) {
            super(initialization, timescale, presentationTimeOffset, startNumber, duration, segmentTimeline);
            this.mediaSegments = mediaSegments;
        }

        @Override
        public RangedUri getSegmentUrl(Representation representation, long sequenceNumber) {
            return mediaSegments.get((int) (sequenceNumber - startNumber));
        }

        @Override
        public int getSegmentCount(long periodDurationUs) {
            return mediaSegments.size();
        }

        @Override
        public boolean isExplicit() {
            return true;
        }
    }

    public static class SegmentTemplate extends MultiSegmentBase {
        final UrlTemplate initializationTemplate;
        final UrlTemplate mediaTemplate;
        final long endNumber;

        public SegmentTemplate(RangedUri initialization, long timescale, long presentationTimeOffset, long startNumber, long endNumber, long duration, List<SegmentTimelineElement> segmentTimeline, UrlTemplate initializationTemplate, UrlTemplate mediaTemplate) {
            super(initialization, timescale, presentationTimeOffset, startNumber, duration, segmentTimeline);
            this.initializationTemplate = initializationTemplate;
            this.mediaTemplate = mediaTemplate;
            this.endNumber = endNumber;
        }

        @Override
        public RangedUri getInitialization(Representation representation) {
            if (initializationTemplate != null) {
                String urlString = initializationTemplate.buildUri(representation.format.id, 0, representation.format.bitrate, 0);
                return new RangedUri(urlString, 0, C.LENGTH_UNSET);
            }
            return super.getInitialization(representation);
        }

        @Override
        public RangedUri getSegmentUrl(Representation representation, long sequenceNumber) {
            long time = segmentTimeline != null
                    ? segmentTimeline.get((int) (sequenceNumber - startNumber)).startTime
                    : (sequenceNumber - startNumber) * duration;
            String uriString = mediaTemplate.buildUri(representation.format.id, sequenceNumber, representation.format.bitrate, time);
            return new RangedUri(uriString, 0, C.LENGTH_UNSET);
        }

        @Override
        public int getSegmentCount(long periodDurationUs) {
            if (segmentTimeline != null) {
                return segmentTimeline.size();
            } else if (endNumber != C.INDEX_UNSET) {
                return (int) (endNumber - startNumber + 1);
            } else if (periodDurationUs != C.TIME_UNSET) {
                long durationUs = duration * C.MICROS_PER_SECOND / timescale;
                return (int) ((periodDurationUs + durationUs - 1) / durationUs);
            }
            return C.INDEX_UNSET;
        }
    }
}
