/*
 * Hook held by WidevineConfiguration that turns a message byte array into another byte array.
 */
package com.bitmovin.player.config.drm;

public interface PrepareMessageCallback {

	byte[] prepareMessage(byte[] message);
}
