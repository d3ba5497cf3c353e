package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.PlaybackFinishedEvent;

/**
 * Interface definition for a callback to be invoked on each {@link PlaybackFinishedEvent}.
 */
public interface OnPlaybackFinishedListener extends EventListener<PlaybackFinishedEvent> {
    void onPlaybackFinished(PlaybackFinishedEvent playbackFinishedEvent);
}
