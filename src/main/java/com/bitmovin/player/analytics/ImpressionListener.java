/*
 * Callbacks through which the impression sender reports, for each record, whether its impression
 * call succeeded or failed; the record passed is the one handed to the sender.
 */
package com.bitmovin.player.analytics;

public interface ImpressionListener {

    /**
     * Called by impression task if impression was sent successfully
     *
     * @param impressionRecord original impression record used for this call
     */
    void onImpressionSent(ImpressionRecord impressionRecord);

    /**
     * Called by impression task if impression could not be sent
     *
     * @param impressionRecord original impression record used for this call
     */
    void onImpressionFailed(ImpressionRecord impressionRecord);
}
