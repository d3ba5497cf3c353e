/*
 * Contract for a lifecycle-managed service that returns the thumbnail for a playback time.
 */
package com.bitmovin.player.thumbnail;

import com.bitmovin.player.config.Thumbnail;
import com.bitmovin.player.lifecycle.Lifecycle;

public interface ThumbnailService extends Lifecycle {
    Thumbnail getThumbnail(double playbackTime);
}
