/*
 * Mutable record of one HTTP request: its type, URL, timing, response code, bytes transferred and
 * success, filled in while the request runs.
 */
package com.bitmovin.player.network.datasource;

import com.bitmovin.player.config.network.HttpRequestType;

public class RequestMetrics {
    private long bytesTransferred;
    private int responseCode;
    private HttpRequestType requestType;
    private String url;
    private long startTimeMs;
    private long endTimeMs;
    private boolean successful;

    public RequestMetrics(HttpRequestType requestType, String url, long startTimeMs) {
        this.requestType = requestType;
        this.url = url;
        this.startTimeMs = startTimeMs;
        // A request counts as successful until something marks it as failed.
        this.successful = true;
    }

    public long getBytesTransferred() {
        return bytesTransferred;
    }

    /**
     * Counts are summed into a long, so totals beyond the int range are kept.
     */
    public void addBytesTransferred(int bytesTransferred) {
        this.bytesTransferred += bytesTransferred;
    }

    public void setEndTimeMs(long endTimeMs) {
        this.endTimeMs = endTimeMs;
    }

    public void setSuccessful(boolean successful) {
        this.successful = successful;
    }

    /**
     * Returns end minus start: a request started at 1000 and ended at 1250 gives 250. Before
     * setEndTimeMs is called, the end is 0.
     */
    public long getDurationMs() {
        return this.endTimeMs - this.startTimeMs;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public HttpRequestType getRequestType() {
        return this.requestType;
    }

    public String getUrl() {
        return this.url;
    }

    public boolean isSuccessful() {
        return this.successful;
    }
}
