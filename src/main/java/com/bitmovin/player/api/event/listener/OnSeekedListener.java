package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.SeekedEvent;

/**
 * Interface definition for a callback to be invoked on each {@link SeekedEvent}.
 */
public interface OnSeekedListener extends EventListener<SeekedEvent> {
    void onSeeked(SeekedEvent seekedEvent);
}
