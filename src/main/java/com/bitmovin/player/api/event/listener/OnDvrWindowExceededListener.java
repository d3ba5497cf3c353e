package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.DvrWindowExceededEvent;

/**
 * Interface definition for a callback to be invoked on each {@link DvrWindowExceededEvent}.
 */
public interface OnDvrWindowExceededListener extends EventListener<DvrWindowExceededEvent> {
    void onDvrWindowExceeded(DvrWindowExceededEvent dvrWindowExceededEvent);
}
