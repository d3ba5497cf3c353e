package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.UnmutedEvent;

/**
 * Interface definition for a callback to be invoked on each {@link UnmutedEvent}.
 */
public interface OnUnmutedListener extends EventListener<UnmutedEvent> {
    void onUnmuted(UnmutedEvent unmutedEvent);
}
