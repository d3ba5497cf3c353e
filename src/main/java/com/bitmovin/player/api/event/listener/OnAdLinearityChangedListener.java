package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.AdLinearityChangedEvent;

/**
 * Interface definition for a callback to be invoked on each {@link AdLinearityChangedEvent}.
 */
public interface OnAdLinearityChangedListener extends EventListener<AdLinearityChangedEvent> {
    void onAdLinearityChanged(AdLinearityChangedEvent adLinearityChangedEvent);
}
