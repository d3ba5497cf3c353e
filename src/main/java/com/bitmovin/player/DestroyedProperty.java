package com.bitmovin.player;

import kotlin.jvm.internal.MutablePropertyReference0Impl;

public final class DestroyedProperty extends MutablePropertyReference0Impl {
    public DestroyedProperty(BitmovinPlayer bitmovinPlayer) {
        // Mutable property reference to the player's isDestroyed flag, which is its released field.
        super(bitmovinPlayer, BitmovinPlayer.class, "isDestroyed", "isDestroyed()Z", 0);
    }

    public Object get() {
        return ((BitmovinPlayer)this.receiver).released;
    }

    public void set(Object value) {
        ((BitmovinPlayer)this.receiver).released = (Boolean)value;
    }
}
