package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.AudioChangedEvent;

/**
 * Interface definition for a callback to be invoked on each {@link AudioChangedEvent}.
 */
public interface OnAudioChangedListener extends EventListener<AudioChangedEvent> {
    void onAudioChanged(AudioChangedEvent audioChangedEvent);
}
