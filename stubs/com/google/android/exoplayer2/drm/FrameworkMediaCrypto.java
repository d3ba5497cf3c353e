// Stand-in for ExoPlayer 2.x FrameworkMediaCrypto: the crypto type of the framework DRM.
package com.google.android.exoplayer2.drm;

public final class FrameworkMediaCrypto implements ExoMediaCrypto {
}
