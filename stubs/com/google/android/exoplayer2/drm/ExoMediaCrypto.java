// Stand-in for ExoPlayer 2.x ExoMediaCrypto: the type of crypto object a DRM session hands to decoders.
package com.google.android.exoplayer2.drm;

public interface ExoMediaCrypto {
}
