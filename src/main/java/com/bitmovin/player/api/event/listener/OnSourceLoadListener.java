package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.SourceLoadEvent;

/**
 * Interface definition for a callback to be invoked on each {@link SourceLoadEvent}.
 */
public interface OnSourceLoadListener extends EventListener<SourceLoadEvent> {
    void onSourceLoad(SourceLoadEvent sourceLoadEvent);
}
