/*
 * Factory that rejects a null file through Kotlin's parameter check before building a
 * TrackStateStore.
 */
package com.bitmovin.player.offline.state;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;

public final class TrackStateStoreKt {
    public static final TrackStateStore create(File file) {
        Intrinsics.checkNotNullParameter(file, "file");
        return new TrackStateStore(file);
    }
}
