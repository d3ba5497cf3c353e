// Stand-in for ExoPlayer 2.x MediaSourceFactory: builds media sources of one type from media items.
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.offline.StreamKey;

import java.util.List;

public interface MediaSourceFactory {

    MediaSourceFactory setDrmSessionManager(DrmSessionManager drmSessionManager);

    MediaSourceFactory setStreamKeys(List<StreamKey> streamKeys);

    BaseMediaSource createMediaSource(MediaItem mediaItem);
}
