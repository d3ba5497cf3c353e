package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.PlayingEvent;

/**
 * Interface definition for a callback to be invoked on each {@link PlayingEvent}.
 */
public interface OnPlayingListener extends EventListener<PlayingEvent> {
    void onPlaying(PlayingEvent playingEvent);
}
