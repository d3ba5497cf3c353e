package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.VideoPlaybackQualityChangedEvent;

/**
 * Interface definition for a callback to be invoked when the video playback quality changes.
 */
public interface OnVideoPlaybackQualityChangedListener extends EventListener<VideoPlaybackQualityChangedEvent> {
    /**
     * Called when the video playback quality changes.
     *
     * @param videoPlaybackQualityChangedEvent the previous and current quality
     */
    void onVideoPlaybackQualityChanged(VideoPlaybackQualityChangedEvent videoPlaybackQualityChangedEvent);

}
