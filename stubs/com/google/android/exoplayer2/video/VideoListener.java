// Stand-in for ExoPlayer 2.x VideoListener: a receiver of video size and frame callbacks registered on the player.
package com.google.android.exoplayer2.video;

public interface VideoListener {
}
