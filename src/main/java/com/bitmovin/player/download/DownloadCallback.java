/*
 * Listener with one hook for a download starting and one for it stopping.
 */
package com.bitmovin.player.download;

public interface DownloadCallback {
    void onDownloadStarted();

    void onDownloadStopped();
}
