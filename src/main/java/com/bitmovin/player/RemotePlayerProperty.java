package com.bitmovin.player;

import kotlin.jvm.internal.MutablePropertyReference0Impl;

/**
 * @suppress
 */
public final class RemotePlayerProperty extends MutablePropertyReference0Impl {
    /**
     * Binds the remotePlayer property of BitmovinPlayer, including its JVM getter signature, with
     * a flag value of 0.
     */
    public RemotePlayerProperty(BitmovinPlayer bitmovinPlayer) {
        // Mutable property reference to the player's remotePlayer field.
        super(bitmovinPlayer, BitmovinPlayer.class, "remotePlayer", "getRemotePlayer()Lcom/bitmovin/player/RemotePlayer;", 0);
    }

    @Override
    public Object get() {
        // Accesses the field directly, without a getter. On set, a value that is not a
        // RemotePlayerImpl throws ClassCastException.
        return ((BitmovinPlayer)this.receiver).castPlayer;
    }

    @Override
    public void set(Object value) {
        ((BitmovinPlayer)this.receiver).castPlayer = (RemotePlayerImpl)value;
    }
}
