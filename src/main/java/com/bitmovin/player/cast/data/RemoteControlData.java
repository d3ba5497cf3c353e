package com.bitmovin.player.cast.data;

/**
 * Payload carried by a {@link RemoteControlMessage}.
 */
public interface RemoteControlData {
}
