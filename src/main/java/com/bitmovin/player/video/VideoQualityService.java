/*
 * Contract for reading, listing and selecting video qualities under a lifecycle; AUTO has id and
 * label "auto" with bitrate, frame rate, width and height all -1.
 */
package com.bitmovin.player.video;

import com.bitmovin.player.config.quality.VideoQuality;
import com.bitmovin.player.lifecycle.Lifecycle;

public interface VideoQualityService extends Lifecycle {

    VideoQuality AUTO = new VideoQuality("auto", "auto", -1, null, -1, -1, -1);

    VideoQuality getVideoQuality();

    VideoQuality[] getAvailableVideoQualities();

    VideoQuality getPlaybackVideoData();

    void setVideoQuality(String qualityId);
}
