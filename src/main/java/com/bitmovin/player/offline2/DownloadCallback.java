/*
 * Listener with one hook for a download starting and one for it stopping.
 */
package com.bitmovin.player.offline2;

public interface DownloadCallback {
    void onDownloadStarted();

    void onDownloadStopped();
}
