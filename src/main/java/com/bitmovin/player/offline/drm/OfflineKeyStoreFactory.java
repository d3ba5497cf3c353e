/*
 * Builds a new OfflineKeyStore for the given file on each call, after passing the file to k_2.d.
 */
package com.bitmovin.player.offline.drm;

import d.v.c.k_2;

import java.io.File;

/**
 * This class is responsible for creating an offline key store.
 */
public final class OfflineKeyStoreFactory {
    public static final OfflineKeyStore create(File file) {
        k_2.d(file, "file");
        return new OfflineKeyStore(file);
    }
}
