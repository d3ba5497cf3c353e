package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.SourceLoadedEvent;

/**
 * Interface definition for a callback to be invoked on each {@link SourceLoadedEvent}.
 */
public interface OnSourceLoadedListener extends EventListener<SourceLoadedEvent> {
    void onSourceLoaded(SourceLoadedEvent sourceLoadedEvent);
}
