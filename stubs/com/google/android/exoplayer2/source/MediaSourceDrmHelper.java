// Stand-in for ExoPlayer 2.x MediaSourceDrmHelper: the DRM session manager a factory uses for an item when none was set; items here carry no DRM configuration, so none is used.
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.drm.DrmSessionManager;

public final class MediaSourceDrmHelper {

    public DrmSessionManager create(MediaItem mediaItem) {
        return DrmSessionManager.DUMMY;
    }
}
