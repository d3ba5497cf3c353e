/*
 * Hook held by WidevineConfiguration that turns a response byte array into another byte array.
 */
package com.bitmovin.player.config.drm;

public interface PrepareLicenseCallback {

	byte[] prepareLicense(byte[] response);
}
