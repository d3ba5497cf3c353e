// Stand-in for ExoPlayer 2.x UnsupportedMediaCrypto: the crypto type of a DRM that supports nothing.
package com.google.android.exoplayer2.drm;

public final class UnsupportedMediaCrypto implements ExoMediaCrypto {
}
