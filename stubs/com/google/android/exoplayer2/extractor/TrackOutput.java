// Stand-in for ExoPlayer 2.x TrackOutput: receives the samples of one track; nothing is extracted here.
package com.google.android.exoplayer2.extractor;

public interface TrackOutput {
}
