package com.bitmovin.player.ads;

import java.util.Comparator;

public class AdItemTimeComparator implements Comparator<ScheduledAdItem> {
  private double time;

  public AdItemTimeComparator(double initialTime) {
    this.time = initialTime;
  }

  public double getTime() {
    return this.time;
  }

  // nulls sort first; items are compared by their resolved offsets
  @Override
  public int compare(ScheduledAdItem first, ScheduledAdItem second) {
    // Offsets are compared exactly, so differences under 1 ms still order items. Each call may reparse and
    // update the item's cached offset for this time.
    return first == null && second == null ? 0 : (first == null ? -1 : (second == null ? 1 : Double.compare(first.resolveOffset(this.time), second.resolveOffset(this.time))));
  }

  public void setTime(double time) {
    this.time = time;
  }
}
