package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.AudioAddedEvent;

/**
 * Interface definition for a callback to be invoked on each {@link AudioAddedEvent}.
 */
public interface OnAudioAddedListener extends EventListener<AudioAddedEvent> {
    void onAudioAdded(AudioAddedEvent audioAddedEvent);
}
