// Stand-in for ExoPlayer 2.x LoadErrorHandlingPolicy: decides how loads that failed are retried.
package com.google.android.exoplayer2.upstream;

public interface LoadErrorHandlingPolicy {
}
