package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.AudioRemovedEvent;

/**
 * Interface definition for a callback to be invoked on each {@link AudioRemovedEvent}.
 */
public interface OnAudioRemovedListener extends EventListener<AudioRemovedEvent> {
    void onAudioRemoved(AudioRemovedEvent audioRemovedEvent);
}
