/*
 * Single test that reports whether a condition for downloading currently holds.
 */
package com.bitmovin.player.download.state;

public interface DownloadCondition {
    boolean isSatisfied();
}
