/*
 * Event for a started ad, holding its client type, click-through URL, queue index, duration, time
 * offset, position and skip offset, with the Ad itself kept by the AdEvent superclass. Values are
 * stored unchecked and returned by plain getters.
 */
package com.bitmovin.player.api.event.data;

import com.bitmovin.player.config.advertising.AdSourceType;
import com.bitmovin.player.model.advertising.Ad;

public class AdStartedEvent extends AdEvent {
    private AdSourceType clientType;
    private String clickThroughUrl;
    private int indexInQueue;
    private double duration;
    private double timeOffset;
    private String position;
    private double skipOffset;

    /**
     * For callers without an Ad object, this forwards every value to the full constructor with a
     * null Ad.
     */
    @Deprecated
    public AdStartedEvent(AdSourceType clientType, String clickThroughUrl, int indexInQueue, double duration, double timeOffset, String position, double skipOffset) {
        this(clientType, clickThroughUrl, indexInQueue, duration, timeOffset, position, skipOffset, null);
    }

    /**
     * The Ad goes to the superclass first, as a Java constructor must call super before anything
     * else, and then the seven fields are assigned in parameter order.
     */
    public AdStartedEvent(AdSourceType clientType, String clickThroughUrl, int indexInQueue, double duration, double timeOffset, String position, double skipOffset, Ad ad) {
        super(ad);
        this.clientType = clientType;
        this.clickThroughUrl = clickThroughUrl;
        this.indexInQueue = indexInQueue;
        this.duration = duration;
        this.timeOffset = timeOffset;
        this.position = position;
        this.skipOffset = skipOffset;
    }

    public String getClickThroughUrl() {
        return clickThroughUrl;
    }

    public AdSourceType getClientType() {
        return clientType;
    }

    public double getDuration() {
        return duration;
    }

    public int getIndexInQueue() {
        return indexInQueue;
    }

    public String getPosition() {
        return position;
    }

    public double getSkipOffset() {
        return skipOffset;
    }

    public double getTimeOffset() {
        return timeOffset;
    }
}
