/*
 * Builds a new OfflineKeyStore for the given file on each call, after passing the file to k_2.d.
 */
package com.bitmovin.player.offline.drm;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;

/**
 * This class is responsible for creating an offline key store.
 */
public final class OfflineKeyStoreFactory {
    public static final OfflineKeyStore create(File file) {
        Intrinsics.checkNotNullParameter(file, "file");
        return new OfflineKeyStore(file);
    }
}
