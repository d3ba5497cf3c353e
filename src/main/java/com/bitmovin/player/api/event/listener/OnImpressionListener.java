package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.ImpressionEvent;

/**
 * Interface definition for a callback to be invoked on each {@link ImpressionEvent}.
 */
public interface OnImpressionListener extends EventListener<ImpressionEvent> {
    void onImpression(ImpressionEvent impressionEvent);
}
