package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.PlayEvent;

/**
 * Interface definition for a callback to be invoked on each {@link PlayEvent}.
 */
public interface OnPlayListener extends EventListener<PlayEvent> {
    void onPlay(PlayEvent playEvent);
}
