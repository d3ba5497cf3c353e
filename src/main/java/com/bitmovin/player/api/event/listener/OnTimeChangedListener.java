package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.TimeChangedEvent;

/**
 * Interface definition for a callback to be invoked on each {@link TimeChangedEvent}.
 */
public interface OnTimeChangedListener extends EventListener<TimeChangedEvent> {
    void onTimeChanged(TimeChangedEvent timeChangedEvent);
}
