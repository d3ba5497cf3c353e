package com.bitmovin.player;

import kotlin.jvm.internal.MutablePropertyReference0Impl;

public final class DestroyedProperty extends MutablePropertyReference0Impl {
    public DestroyedProperty(BitmovinPlayer bitmovinPlayer) {
        // Mutable property reference to the player's isDestroyed flag.
        super(bitmovinPlayer, BitmovinPlayer.class, "isDestroyed", "isDestroyed()Z", 0);
    }

    public Object get() {
        return ((BitmovinPlayer)this.receiver).isDestroyed;
    }

    public void set(Object value) {
        ((BitmovinPlayer)this.receiver).isDestroyed = (Boolean)value;
    }
}
