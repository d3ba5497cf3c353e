// Stand-in for ExoPlayer 2.x MediaPeriod: a period of a media source that the engine would load from; it loads nothing.
package com.google.android.exoplayer2.source;

public interface MediaPeriod extends SequenceableLoader {
}
