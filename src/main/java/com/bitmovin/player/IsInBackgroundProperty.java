/*
 * Kotlin property reference named isInBackground on a BitmovinPlayer. get boxes the player's
 * stopped field, and set unboxes a Boolean into it, throwing on a null or non-Boolean value.
 */
package com.bitmovin.player;

import kotlin.jvm.internal.MutablePropertyReference0Impl;

public final class IsInBackgroundProperty extends MutablePropertyReference0Impl {
    public IsInBackgroundProperty(BitmovinPlayer bitmovinPlayer) {
        super(bitmovinPlayer, BitmovinPlayer.class, "isInBackground", "isInBackground()Z", 0);
    }

    @Override
    public Object get() {
        return Boolean.valueOf(((BitmovinPlayer) this.receiver).stopped);
    }

    @Override
    public void set(Object obj) {
        ((BitmovinPlayer) this.receiver).stopped = ((Boolean) obj).booleanValue();
    }
}
