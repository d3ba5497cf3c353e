/*
 * Re-exports ExoPlayer's Widevine and ClearKey DRM system UUIDs as public constants.
 */
package com.bitmovin.player.config.drm;

import com.google.android.exoplayer2.C;

import java.util.UUID;

public final class DRMSystems {

	public static final UUID WIDEVINE_UUID = C.WIDEVINE_UUID;
	public static final UUID CLEARKEY_UUID = C.CLEARKEY_UUID;

}
