/*
 * Hook through which a request can be changed before it is sent. Because the result is a Future,
 * an implementation may complete it later or return the same request unchanged.
 */
package com.bitmovin.player.config.network;

import java.util.concurrent.Future;

public interface PreprocessHttpRequestCallback {
    /**
     * Implementing this interface allows to modify network requests.
     * @param requestType a type of current request
     * @param httpRequest the original http request
     * @return modified or the original http request
     */
    Future<HttpRequest> preprocessHttpRequest(HttpRequestType requestType, HttpRequest httpRequest);
}
