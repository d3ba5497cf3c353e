package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.AdQuartileEvent;

/**
 * Interface definition for a callback to be invoked on each {@link AdQuartileEvent}.
 */
public interface OnAdQuartileListener extends EventListener<AdQuartileEvent> {
    void onAdQuartile(AdQuartileEvent adQuartileEvent);
}
