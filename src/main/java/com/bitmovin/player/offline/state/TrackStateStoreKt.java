package com.bitmovin.player.offline.state;

import d.v.c.k_2;

import java.io.File;

public final class TrackStateStoreKt {
    /**
     * Checks that file is not null before building the store.
     */
    public static final TrackStateStore create(File file) {
        k_2.d(file, "file");
        return new TrackStateStore(file);
    }
}
