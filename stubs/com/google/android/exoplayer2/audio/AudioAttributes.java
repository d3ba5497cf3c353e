// Stand-in for ExoPlayer 2.x AudioAttributes: the audio attributes reported to analytics listeners.
package com.google.android.exoplayer2.audio;

public final class AudioAttributes {
}
