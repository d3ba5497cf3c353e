// Stand-in for ExoPlayer 2.x upstream.cache.Cache: the media cache a player configuration can carry; it keeps whole resources by key.
package com.google.android.exoplayer2.upstream.cache;

public interface Cache {

    /** The bytes kept under the key, or null when none are. */
    byte[] read(String key);

    /** Keeps the bytes of a whole resource under the key. */
    void write(String key, byte[] data);

    /** Removes all data cached under the key. */
    void removeResource(String key);

    void release();
}
