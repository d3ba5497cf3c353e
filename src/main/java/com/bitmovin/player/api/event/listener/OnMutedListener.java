package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.MutedEvent;

/**
 * Interface definition for a callback to be invoked on each {@link MutedEvent}.
 */
public interface OnMutedListener extends EventListener<MutedEvent> {
    void onMuted(MutedEvent mutedEvent);
}
