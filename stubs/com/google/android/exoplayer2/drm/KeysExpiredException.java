// Stand-in for ExoPlayer 2.x KeysExpiredException: thrown when the keys of a DRM session have expired.
package com.google.android.exoplayer2.drm;

public final class KeysExpiredException extends Exception {
}
