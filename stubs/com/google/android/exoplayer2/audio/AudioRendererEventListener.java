// Stand-in for ExoPlayer 2.x AudioRendererEventListener: receives events of audio renderers.
package com.google.android.exoplayer2.audio;

public interface AudioRendererEventListener {
}
