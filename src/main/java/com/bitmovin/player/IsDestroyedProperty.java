/*
 * Kotlin property reference named isDestroyed on a BitmovinPlayer. get boxes the player's released
 * field, and set unboxes a Boolean into it, throwing on a null or non-Boolean value.
 */
package com.bitmovin.player;

import kotlin.jvm.internal.MutablePropertyReference0Impl;

public final class IsDestroyedProperty extends MutablePropertyReference0Impl {
    public IsDestroyedProperty(BitmovinPlayer bitmovinPlayer) {
        super(bitmovinPlayer, BitmovinPlayer.class, "isDestroyed", "isDestroyed()Z", 0);
    }

    @Override
    public Object get() {
        return Boolean.valueOf(((BitmovinPlayer) this.receiver).released);
    }

    @Override
    public void set(Object obj) {
        ((BitmovinPlayer) this.receiver).released = ((Boolean) obj).booleanValue();
    }
}
