package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.AdErrorEvent;

/**
 * Interface definition for a callback to be invoked on each {@link AdErrorEvent}.
 */
public interface OnAdErrorListener extends EventListener<AdErrorEvent> {
    void onAdError(AdErrorEvent adErrorEvent);
}
