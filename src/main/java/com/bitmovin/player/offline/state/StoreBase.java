package com.bitmovin.player.offline.state;

import com.google.android.exoplayer2.util.AtomicFile;

import java.io.File;

public abstract class StoreBase {
    public AtomicFile cache;
    public File file;

    public StoreBase() {
    }

    /**
     * Delegates to delete on the shared cache file set by the subclass constructor.
     */
    public void clear() {
        this.cache.delete();
    }
}
