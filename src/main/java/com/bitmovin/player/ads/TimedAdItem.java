/*
 * Pairs a scheduled ad item with the wall-clock time, in milliseconds since the epoch, at which
 * the wrapper was created. Both values are set once and have no setters.
 */
package com.bitmovin.player.ads;

public class TimedAdItem {

  public TimedAdItem(ScheduledAdItem scheduledAdItem) {
    this.scheduledAdItem = scheduledAdItem;
    // currentTimeMillis is wall-clock time, so differences between two timestamps shift if the
    // system clock is changed.
    this.createdAtMillis = System.currentTimeMillis();
  }

  private ScheduledAdItem scheduledAdItem;

  public ScheduledAdItem getScheduledAdItem() {
    return scheduledAdItem;
  }

  private long createdAtMillis;

  public long getCreatedAtMillis() {
    return createdAtMillis;
  }
}
