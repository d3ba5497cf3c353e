/*
 * Callback through which an ad loader reports a failed ad load.
 */
package com.bitmovin.player.ads;

import com.bitmovin.player.model.advertising.AdConfiguration;

public interface AdLoadListener {
    void onError(ScheduledAdItem scheduledAdItem, int errorCode, String message, AdConfiguration adConfiguration);
}
