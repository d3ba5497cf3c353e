/*
 * Carries the outcome of one finished download request to listeners: the constructor stores all
 * seven values as given, and each getter returns one of them unchanged. No setters exist, so the
 * values stay fixed once the event is built.
 */
package com.bitmovin.player.api.event.data;

import com.bitmovin.player.config.network.HttpRequestType;

/**
 * Event that is fired when a download request has finished.
 */
public class DownloadFinishedEvent extends BitmovinPlayerEvent {

    private HttpRequestType downloadType;
    private String url;
    private String lastRedirectLocation;
    private double downloadTime;
    private int httpStatus;
    private long size;
    /**
     * Kept apart from httpStatus; nothing here derives one from the other or checks that they
     * agree.
     */
    private boolean success;

    /**
     * No argument is checked, so null strings and negative times or sizes are stored as given.
     */
    public DownloadFinishedEvent(HttpRequestType downloadType, String url, String lastRedirectLocation,
                                 double downloadTime, int httpStatus, long size, boolean success) {
        this.downloadType = downloadType;
        this.url = url;
        this.lastRedirectLocation = lastRedirectLocation;
        this.downloadTime = downloadTime;
        this.httpStatus = httpStatus;
        this.size = size;
        this.success = success;
    }

    public double getDownloadTime() {
        return downloadTime;
    }

    public HttpRequestType getDownloadType() {
        return downloadType;
    }

    public int getHttpStatus() {
        return httpStatus;
    }

    public String getLastRedirectLocation() {
        return lastRedirectLocation;
    }

    public long getSize() {
        return size;
    }

    public String getUrl() {
        return url;
    }

    public boolean isSuccess() {
        return success;
    }
}
