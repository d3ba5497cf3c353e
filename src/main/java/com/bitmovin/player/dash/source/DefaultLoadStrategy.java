/*
 * LoadStrategy whose timestamp comes from the clock synchronization service, with a device clock
 * fallback.
 */
package com.bitmovin.player.dash.source;

import android.os.SystemClock;

import com.bitmovin.player.lifecycle.LifecycleKt;
import com.bitmovin.player.service.sync.ClockSynchronizationService;

import kotlin.jvm.internal.Intrinsics;

public final class DefaultLoadStrategy implements ExtendedDashMediaSource.LoadStrategy {

  private final ClockSynchronizationService clockService;

  public DefaultLoadStrategy(ClockSynchronizationService clockSynchronizationService) {
    Intrinsics.checkNotNullParameter(clockSynchronizationService, "clockSynchronizationService");
    this.clockService = clockSynchronizationService;
  }

  @Override
  public boolean isLocalClockUsed() {
    // Always false, so ExtendedDashMediaSource always injects its marker element and answers only
    // that one from getUtcTimestamp.
    return false;
  }

  @Override
  public long getUtcTimestamp() {
    // When takeIfRunning yields null, the fallback subtracts the milliseconds since boot from the
    // wall clock; for example, 5 000 000 minus 1 000 gives 4 999 000.
    ClockSynchronizationService runningService = LifecycleKt.takeIfRunning(this.clockService);
    return runningService != null
        ? runningService.getClockOffset()
        : System.currentTimeMillis() - SystemClock.elapsedRealtime();
  }
}
