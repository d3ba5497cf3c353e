/*
 * The action a caller can request on an option entry: fetch the track or remove it.
 */
package com.bitmovin.player.offline.options;

public enum OfflineOptionEntryAction {
    DOWNLOAD,
    DELETE
}
