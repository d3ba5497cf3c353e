/*
 * One-method callback that receives the IMA SDK's AdsManager.
 */
package com.bitmovin.player.config.advertising;

import com.google.ads.interactivemedia.v3.api.AdsManager;

public interface AdsManagerAvailableCallback {

	void onAdsManagerAvailable(AdsManager adsManager);
}
