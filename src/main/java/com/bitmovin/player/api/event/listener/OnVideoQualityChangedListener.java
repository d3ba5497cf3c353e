package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.VideoQualityChangedEvent;

/**
 * Interface definition for a callback to be invoked when the video quality changes.
 *
 * @see OnVideoDownloadQualityChangedListener
 * @see OnVideoPlaybackQualityChangedListener
 */
public interface OnVideoQualityChangedListener extends EventListener<VideoQualityChangedEvent> {
    /**
     * Called when the video quality changes.
     *
     * @param videoQualityChangedEvent the previous and current quality
     */
    void onVideoQualityChanged(VideoQualityChangedEvent videoQualityChangedEvent);

}
