// Stand-in for ExoPlayer 2.x Renderer: a renderer of one track type; it renders nothing.
package com.google.android.exoplayer2;

public interface Renderer {
    int getTrackType();
}
