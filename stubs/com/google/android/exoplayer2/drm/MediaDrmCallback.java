// Stand-in for ExoPlayer 2.x MediaDrmCallback: executes the key requests of DRM sessions against a licence server.
package com.google.android.exoplayer2.drm;

import java.util.UUID;

public interface MediaDrmCallback {

    byte[] executeKeyRequest(UUID uuid, ExoMediaDrm.KeyRequest request) throws Exception;
}
