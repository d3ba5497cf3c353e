// Stand-in for ExoPlayer 2.x TimestampAdjusterProvider: shares timestamp adjusters between the chunk sources of a period.
package com.google.android.exoplayer2.source.hls;

public final class TimestampAdjusterProvider {
}
