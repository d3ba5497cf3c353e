package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.SourceUnloadedEvent;

/**
 * Interface definition for a callback to be invoked on each {@link SourceUnloadedEvent}.
 */
public interface OnSourceUnloadedListener extends EventListener<SourceUnloadedEvent> {
    void onSourceUnloaded(SourceUnloadedEvent sourceUnloadedEvent);
}
