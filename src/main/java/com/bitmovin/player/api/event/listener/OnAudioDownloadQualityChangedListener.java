package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.AudioDownloadQualityChangedEvent;

/**
 * Interface definition for a callback to be invoked on each {@link AudioDownloadQualityChangedEvent}.
 */
public interface OnAudioDownloadQualityChangedListener extends EventListener<AudioDownloadQualityChangedEvent> {
    void onAudioDownloadQualityChanged(AudioDownloadQualityChangedEvent audioDownloadQualityChangedEvent);
}
