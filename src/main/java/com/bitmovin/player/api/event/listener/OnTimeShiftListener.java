package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.TimeShiftEvent;

/**
 * Interface definition for a callback to be invoked on each {@link TimeShiftEvent}.
 */
public interface OnTimeShiftListener extends EventListener<TimeShiftEvent> {
    void onTimeShift(TimeShiftEvent timeShiftEvent);
}
