package com.bitmovin.player.config.network

import java.util.concurrent.Future

/**
 * An Interface to implement preprocessing callbacks for HTTP responses.
 * The implementation must return a [HttpResponse] that will then be used by the player.
 * A future must be used to implement asynchronous responses, the player will then wait for the returned future
 * to receive the new HTTP response which may have been modified.
 */
interface PreprocessHttpResponseCallback {
    /**
     * This function must return a [HttpResponse] that will be used by the player. The function has
     * a [HttpResponse] as argument which contains the currently loaded HTTP response.<br></br>
     *
     * @param httpRequestType contains the HTTP request type ([HttpRequestType])
     * @param httpResponse contains the [HttpResponse] loaded with the current HTTP request
     * @return the modified [HttpResponse]
     */
    fun preprocessHttpResponse(httpRequestType: HttpRequestType?, httpResponse: HttpResponse?): Future<HttpResponse>
}
