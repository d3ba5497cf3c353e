package com.bitmovin.player;

import kotlin.jvm.internal.MutablePropertyReference0Impl;

public final class RemotePlayerProperty extends MutablePropertyReference0Impl {
    public RemotePlayerProperty(BitmovinPlayer bitmovinPlayer) {
        // Mutable property reference to the player's remotePlayer field.
        super(bitmovinPlayer, BitmovinPlayer.class, "remotePlayer", "getRemotePlayer()Lcom/bitmovin/player/RemotePlayer;", 0);
    }

    public Object get() {
        return ((BitmovinPlayer)this.receiver).remotePlayer;
    }

    public void set(Object value) {
        ((BitmovinPlayer)this.receiver).remotePlayer = (RemotePlayer)value;
    }
}
