package com.bitmovin.player.api.event.data;

/**
 * Base of every player event. The timestamp is the creation time until the event emitter stamps
 * it with the time of delivery.
 */
public abstract class BitmovinPlayerEvent {
    private long timestamp = System.currentTimeMillis();

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
