package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.TimeShiftedEvent;

/**
 * Interface definition for a callback to be invoked on each {@link TimeShiftedEvent}.
 */
public interface OnTimeShiftedListener extends EventListener<TimeShiftedEvent> {
    void onTimeShifted(TimeShiftedEvent timeShiftedEvent);
}
