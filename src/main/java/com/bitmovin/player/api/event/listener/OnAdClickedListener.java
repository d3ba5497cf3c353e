package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.AdClickedEvent;

/**
 * Interface definition for a callback to be invoked on each {@link AdClickedEvent}.
 */
public interface OnAdClickedListener extends EventListener<AdClickedEvent> {
    void onAdClicked(AdClickedEvent adClickedEvent);
}
