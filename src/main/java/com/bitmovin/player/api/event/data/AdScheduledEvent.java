package com.bitmovin.player.api.event.data;

/**
 * Raised when ads are added to the playback queue.
 */
public class AdScheduledEvent extends BitmovinPlayerEvent {
    /**
     * Count of ads added in this scheduling call.
     */
    private int numberOfAds;

    /**
     * Notifies the user that {@code numberOfAds} advertisements has been scheduled and added to the playback queue.
     *
     * @param numberOfAds the number of scheduled advertisements
     */
    public AdScheduledEvent(int numberOfAds) {
        this.numberOfAds = numberOfAds;
    }

    /**
     * @return number of scheduled ads
     */
    public int getNumberOfAds() {
        return numberOfAds;
    }
}
