/*
 * One-method callback that receives the IMA SDK's ImaSdkSettings object.
 */
package com.bitmovin.player.config.advertising;

import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;

public interface BeforeInitializationCallback {

	void beforeInitialization(ImaSdkSettings imaSdkSettings);
}
