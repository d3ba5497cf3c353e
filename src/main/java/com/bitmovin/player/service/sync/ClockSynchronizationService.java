/*
 * Lifecycle service exposing a clock offset in milliseconds.
 */
package com.bitmovin.player.service.sync;

import com.bitmovin.player.lifecycle.Lifecycle;

public interface ClockSynchronizationService extends Lifecycle
{
    long getClockOffset();
}
