package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.VideoDownloadQualityChangedEvent;

/**
 * Interface definition for a callback to be invoked when the video download quality changes.
 */
public interface OnVideoDownloadQualityChangedListener extends EventListener<VideoDownloadQualityChangedEvent> {
    /**
     * Called when the video download quality changes.
     *
     * @param videoDownloadQualityChangedEvent the previous and current quality
     */
    void onVideoDownloadQualityChanged(VideoDownloadQualityChangedEvent videoDownloadQualityChangedEvent);

}
