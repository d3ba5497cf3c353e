package com.bitmovin.player.offline.state;

/**
 * Constant names are the stored format, so a renamed constant loads back as SUSPENDED.
 */
public enum DownloadState {
    SUSPENDED,
    RESUMABLE
}
