/*
 * Download state of an option entry; OfflineOptionEntry.setAction depends on this declaration
 * order.
 */
package com.bitmovin.player.offline.options;

public enum OfflineOptionEntryState {
    DOWNLOADED,
    DOWNLOADING,
    DELETING,
    SUSPENDED,
    NOT_DOWNLOADED,
    FAILED
}
