// Stand-in for ExoPlayer 2.x LoadEventInfo: the description of one load a media source reports.
package com.google.android.exoplayer2.source;

public final class LoadEventInfo {
}
