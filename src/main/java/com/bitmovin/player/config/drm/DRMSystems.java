package com.bitmovin.player.config.drm;

import i.d.a.b.c0;

import java.util.UUID;

/**
 * Shared DRM scheme UUIDs. WIDEVINE_UUID holds the same value as WidevineConfiguration.UUID.
 */
public final class DRMSystems {

	public static final UUID WIDEVINE_UUID = c0.d;
	public static final UUID CLEARKEY_UUID = c0.c;

}
