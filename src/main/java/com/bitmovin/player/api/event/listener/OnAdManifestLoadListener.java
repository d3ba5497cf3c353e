package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.AdManifestLoadEvent;

/**
 * Interface definition for a callback to be invoked on each {@link AdManifestLoadEvent}.
 */
public interface OnAdManifestLoadListener extends EventListener<AdManifestLoadEvent> {
    void onAdManifestLoad(AdManifestLoadEvent adManifestLoadEvent);
}
