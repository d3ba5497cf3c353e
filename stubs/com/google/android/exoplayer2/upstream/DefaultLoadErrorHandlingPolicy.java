// Stand-in for ExoPlayer 2.x DefaultLoadErrorHandlingPolicy: the engine's default retry policy.
package com.google.android.exoplayer2.upstream;

public class DefaultLoadErrorHandlingPolicy implements LoadErrorHandlingPolicy {
}
