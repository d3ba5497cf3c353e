package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.VideoSizeChangedEvent;

/**
 * Interface definition for a callback to be invoked when the video size changes.
 */
public interface OnVideoSizeChangedListener extends EventListener<VideoSizeChangedEvent> {
    /**
     * Called when the video size changes.
     *
     * @param videoSizeChangedEvent width and height of the video
     */
    void onVideoSizeChanged(VideoSizeChangedEvent videoSizeChangedEvent);

}
