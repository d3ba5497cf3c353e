package com.bitmovin.player;

/**
 * @suppress
 */
public final class RemotePlayerProperty2 extends kotlin.jvm.internal.MutablePropertyReference0Impl {
    /**
     * Binds the remotePlayer property of BitmovinPlayer, including its JVM getter signature, with
     * a flag value of 0.
     */
    public RemotePlayerProperty2(BitmovinPlayer player) {
        super(player, BitmovinPlayer.class, "remotePlayer", "getRemotePlayer()Lcom/bitmovin/player/RemotePlayer;", 0);
    }

    @Override
    public Object get() {
        // Accesses the field directly, without a getter. On set, a value that is not a
        // RemotePlayer throws ClassCastException.
        return ((BitmovinPlayer)this.receiver).remotePlayer;
    }

    @Override
    public void set(Object value) {
        ((BitmovinPlayer)this.receiver).remotePlayer = (RemotePlayer)value;
    }
}
