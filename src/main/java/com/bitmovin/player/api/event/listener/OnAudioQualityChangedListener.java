package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.AudioQualityChangedEvent;

/**
 * Interface definition for a callback to be invoked on each {@link AudioQualityChangedEvent}.
 */
public interface OnAudioQualityChangedListener extends EventListener<AudioQualityChangedEvent> {
    void onAudioQualityChanged(AudioQualityChangedEvent audioQualityChangedEvent);
}
