package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.AdManifestLoadedEvent;

/**
 * Interface definition for a callback to be invoked on each {@link AdManifestLoadedEvent}.
 */
public interface OnAdManifestLoadedListener extends EventListener<AdManifestLoadedEvent> {
    void onAdManifestLoaded(AdManifestLoadedEvent adManifestLoadedEvent);
}
