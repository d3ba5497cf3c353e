package com.bitmovin.player.offline.state;

import i.d.a.b.d2.d_2;

import java.io.File;

public abstract class StoreBase {
    public d_2 cache;
    public File file;

    public StoreBase() {
    }

    /**
     * Delegates to a on the shared cache object set by the subclass constructor.
     */
    public void clear() {
        this.cache.a();
    }
}
