// Stand-in for ExoPlayer 2.x VideoRendererEventListener: receives events of video renderers.
package com.google.android.exoplayer2.video;

public interface VideoRendererEventListener {
}
