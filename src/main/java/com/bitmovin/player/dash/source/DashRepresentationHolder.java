/*
 * Segment holder for one representation. It computes the live segment range from the current time,
 * shifted by an optional per-representation offset, and keeps segment numbers continuous when the
 * manifest is refreshed. The two available-segment methods share the same time arithmetic: now
 * minus the converted manifest.availabilityStartTimeMs value, plus the OffsetProvider offset if any, minus the period
 * start. copyWithNewRepresentation and copyWithNewSegmentIndex return new holders instead of
 * changing this one and carry the chunk extractor across.
 */
package com.bitmovin.player.dash.source;

import com.bitmovin.player.dash.segment.OffsetProvider;


import java.util.List;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.extractor.TrackOutput;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.source.chunk.ChunkExtractor;
import com.google.android.exoplayer2.source.dash.DashSegmentIndex;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.source.dash.manifest.Representation;

public class DashRepresentationHolder extends HolderDashChunkSource.BaseHolder {

  @Override
  public long getFirstAvailableSegmentNum(DashManifest manifest, int periodIndex, long nowUnix) {
    // A known segment count (anything but -1), or manifest.timeShiftBufferDepthMs equal to the large negative constant,
    // means the range simply starts at the index's first segment.
    if (getSegmentCount() != -1 || manifest.timeShiftBufferDepthMs == -9223372036854775807L) {
      return getFirstSegmentNum();
    }
    long currentUnixTimeUs = nowUnix - C.msToUs(manifest.availabilityStartTimeMs);
    long currentPeriodTimeUs = currentUnixTimeUs;

    // Apply the representation's own time offset, if it provides one.
    if (representation instanceof OffsetProvider
        && ((OffsetProvider) representation).getOffset() != -9223372036854775807L) {
      currentPeriodTimeUs += ((OffsetProvider) representation).getOffset();
    }

    // Make the time relative to the start of the period.
    long periodStartTimeUs = C.msToUs(manifest.periods.get(periodIndex).startMs);
    currentPeriodTimeUs -= periodStartTimeUs;

    long timeShiftBufferDepthUs = C.msToUs(manifest.timeShiftBufferDepthMs);
    // Only segments newer than the time-shift buffer depth are available. For example, a current
    // period time of 50 000 000 and a buffer depth of 20 000 000 give 30 000 000, and the segment
    // number at that time becomes the candidate.
    long earliestSegmentPeriodTimeUs = currentPeriodTimeUs - timeShiftBufferDepthUs;
    long earliestSegmentNum = getSegmentNum(earliestSegmentPeriodTimeUs);
    // Clamped so the result never precedes the index's first segment, even when the buffer reaches
    // back before the period start.
    return Math.max(getFirstSegmentNum(), earliestSegmentNum);
  }

  @Override
  public long getLastAvailableSegmentNum(DashManifest manifest, int periodIndex, long nowUnix) {
    long segmentNum;
    int segmentCount = getSegmentCount();
    // With a known count, the last number is the first number plus the count minus one; for
    // example, first 5 and count 10 give 14.
    if (segmentCount != -1) {
      segmentNum = getFirstSegmentNum() + segmentCount;
    } else {
      long currentUnixTimeUs = nowUnix - C.msToUs(manifest.availabilityStartTimeMs);
      long currentPeriodTimeUs = currentUnixTimeUs;

      // Apply the representation's own time offset, if it provides one.
      if (representation instanceof OffsetProvider
          && ((OffsetProvider) representation).getOffset() != -9223372036854775807L) {
        currentPeriodTimeUs += ((OffsetProvider) representation).getOffset();
      }

      // Make the time relative to the start of the period.
      long periodStartTimeUs = C.msToUs(manifest.periods.get(periodIndex).startMs);
      currentPeriodTimeUs -= periodStartTimeUs;

      // The minus one below excludes the segment that getSegmentNum returns for the current time.
      segmentNum = getSegmentNum(currentPeriodTimeUs);
    }
    return segmentNum - 1;
  }

  public DashRepresentationHolder(long periodDurationUs, int trackType,
      Representation representation, boolean enableEventMessageTrack,
      List<Format> closedCaptionFormats, TrackOutput playerEmsgHandler) {
    super(periodDurationUs, trackType, representation, enableEventMessageTrack, closedCaptionFormats, playerEmsgHandler);
  }

  /**
   * Used by the copy methods to carry chunkExtractor and a segment number shift into the new
   * holder.
   */
  private DashRepresentationHolder(long periodDurationUs, Representation representation, ChunkExtractor chunkExtractor,
      long segmentNumShift, DashSegmentIndex segmentIndex) {
    super(periodDurationUs, representation, chunkExtractor, segmentNumShift, segmentIndex);
  }

  /*
   * Derives the segment number shift for the new representation from the old explicit index,
   * also when the new index starts inside the old one.
   */
  @Override
  public DashRepresentationHolder copyWithNewRepresentation(long newPeriodDurationUs,
      Representation newRepresentation) throws BehindLiveWindowException {
    DashSegmentIndex oldIndex = representation.getIndex();
    DashSegmentIndex segmentIndex = newRepresentation.getIndex();
    if (oldIndex == null) {
      return new DashRepresentationHolder(newPeriodDurationUs, newRepresentation, chunkExtractor, segmentNumShift, oldIndex);
    } else if (!oldIndex.isExplicit()) {
      // Segment numbers cannot shift if the old index isn't explicit.
      return new DashRepresentationHolder(newPeriodDurationUs, newRepresentation, chunkExtractor, segmentNumShift, segmentIndex);
    }
    // The old index is measured against the new period duration, the duration the new holder will
    // use.
    int oldIndexSegmentCount = oldIndex.getSegmentCount(newPeriodDurationUs);
    if (oldIndexSegmentCount == 0) {
      // If the old index is empty, we can start where the new index begins.
      return new DashRepresentationHolder(newPeriodDurationUs, newRepresentation, chunkExtractor, segmentNumShift, segmentIndex);
    }
    long oldIndexFirstSegmentNum = oldIndex.getFirstSegmentNum();
    long oldIndexLastSegmentNum = oldIndexFirstSegmentNum + oldIndexSegmentCount - 1;
    // The old index ends at the start of its last segment plus that segment's duration, and this
    // end is compared with the new index's first start time below.
    long oldIndexEndTimeUs = oldIndex.getTimeUs(oldIndexLastSegmentNum) + oldIndex
        .getDurationUs(oldIndexLastSegmentNum, newPeriodDurationUs);
    long newIndexFirstSegmentNum = segmentIndex.getFirstSegmentNum();
    long newIndexStartTimeUs = segmentIndex.getTimeUs(newIndexFirstSegmentNum);
    long newSegmentNumShift;
    // Example: the old index starts at 0 with 10 segments (last 9), and the new index starts at
    // number 3 at the old end time. The shift grows by 7, so new number 3 maps to old number 10.
    if (oldIndexEndTimeUs == newIndexStartTimeUs) {
      // The new index continues where the old one ended, with no overlap.
      newSegmentNumShift = segmentNumShift + (oldIndexLastSegmentNum + 1 - newIndexFirstSegmentNum);
    } else {
      if (oldIndexEndTimeUs < newIndexStartTimeUs) {
        // There's a gap between the old index and the new one which means we've slipped behind the
        // live window and can't proceed.
        throw new BehindLiveWindowException();
      }
      // The new index overlaps with the old one: look up the segment number of the new index's
      // start time in the old index.
      newSegmentNumShift = segmentNumShift + oldIndex.getSegmentNum(newIndexStartTimeUs, newPeriodDurationUs)
          - newIndexFirstSegmentNum;
    }
    // In the overlap case, if the old index places the new start time at number 8 and the new
    // index starts at 3, the shift grows by 5. New number 3 then lines up with old number 8.
    return new DashRepresentationHolder(newPeriodDurationUs, newRepresentation, chunkExtractor, newSegmentNumShift, segmentIndex);
  }

  @Override
  public DashRepresentationHolder copyWithNewSegmentIndex(DashSegmentIndex segmentIndex) {
    // Only the segment index changes; period duration, representation, extractor and shift are
    // kept, so segment numbering is unaffected.
    return new DashRepresentationHolder(periodDurationUs, representation, chunkExtractor,
        segmentNumShift, segmentIndex);
  }
}
