// Stand-in for ExoPlayer 2.x AnalyticsListener: a listener the player keeps and calls back.
package com.google.android.exoplayer2.analytics;

public interface AnalyticsListener {
}
