/*
 * Process-wide registry that hands out one SimpleCache per cache directory, keyed by absolute
 * path. Access is synchronized, so two threads can't both create a cache for the same folder.
 */
package com.bitmovin.player.offline.progress;

import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public final class OfflineCacheRegistry {

    public static final OfflineCacheRegistry INSTANCE = new OfflineCacheRegistry();
    /**
     * Entries are never removed, so each cache stays referenced for the life of the process.
     */
    private static final HashMap<File, SimpleCache> cacheMap = new HashMap<>();

    public final synchronized SimpleCache getCache(File file) {
        // A new cache is only created when no cache holds the folder yet
        if (!SimpleCache.isCacheFolderLocked(file)) {
            Map<File, SimpleCache> caches = cacheMap;
            File absoluteFile = file.getAbsoluteFile();
            // Put replaces any earlier entry for the same path; NoOpCacheEvictor means nothing is
            // evicted from this cache.
            caches.put(absoluteFile, new SimpleCache(file, new NoOpCacheEvictor()));
        }

        SimpleCache cache = cacheMap.get(file.getAbsoluteFile());
        // Throws if the folder is locked by a cache that this map doesn't hold.
        return Objects.requireNonNull(cache);
    }

    private OfflineCacheRegistry() {
    }
}
