/*
 * Returns a copy of a DASH manifest whose UTC timing is replaced by the given element; the input
 * manifest is not modified.
 */
package com.bitmovin.player.dash.source;


import java.util.ArrayList;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.source.dash.manifest.Period;
import com.google.android.exoplayer2.source.dash.manifest.UtcTimingElement;

public final class ManifestUtcInjector {

  public static DashManifest injectUtcTiming(DashManifest manifest, UtcTimingElement utcTiming) {
    ArrayList<Period> periods = new ArrayList<>();
    // Periods are gathered into a new list for the copy, with manifest.getPeriodCount() as the count.
    for (int periodIndex = 0; periodIndex < manifest.getPeriodCount(); periodIndex++) {
      periods.add(manifest.getPeriod(periodIndex));
    }
    // Every other field is carried over, except the ninth argument, which is set to null.
    return new DashManifest(
        manifest.availabilityStartTimeMs,
        manifest.durationMs,
        manifest.minBufferTimeMs,
        manifest.dynamic,
        manifest.minUpdatePeriodMs,
        manifest.timeShiftBufferDepthMs,
        manifest.suggestedPresentationDelayMs,
        manifest.publishTimeMs,
        null,
        utcTiming,
        manifest.location,
        periods);
  }
}
