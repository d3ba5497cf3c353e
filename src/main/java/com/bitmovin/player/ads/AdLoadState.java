/*
 * Load states that the loaders in this package set on a scheduled item.
 */
package com.bitmovin.player.ads;

public enum AdLoadState {
    NOT_LOADED,
    LOADING,
    LOADED,
    ERROR
}
