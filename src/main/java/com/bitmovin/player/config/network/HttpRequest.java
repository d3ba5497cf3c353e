/*
 * Holds the mutable parts of an outgoing HTTP request (url, method, headers and an optional body)
 * so a request can be built, handed on and changed before it is sent. The one-argument constructor
 * supplies an empty HashMap, a null body and GET, then delegates to the full constructor. The full
 * constructor passes url and method to Objects.requireNonNull before it stores all four values. The getters return
 * the stored references themselves, so whoever holds the header map or body array shares it with
 * this request.
 */
package com.bitmovin.player.config.network;

import java.util.Objects;

import java.util.HashMap;
import java.util.Map;

public class HttpRequest {
    /**
     * The headers to be set on the request.
     */
    private Map<String, String> headers;
    /**
     * The body which will be set as data for the request.
     */
    private byte[] body;
    /**
     * The HTTP request method.
     */
    private String httpMethod;
    /**
     * The url to use for the request.
     */
    private String url;

    /**
     * Create a new HttpRequest with no body, empty headers and GET as HTTP Method.
     * @param url the selected url for request
     */
    public HttpRequest(String url) {
        // Each request built this way gets its own new HashMap, so headers added to one such
        // request never appear on another.
        this(url, new HashMap<String, String>(), null, "GET");
    }

    /**
     * Create a new request with a custom method, body and headers.
     * @param url the selected url for request
     * @param headers the headers to perform a request with
     * @param body the body to use for the original request
     * @param httpMethod the http method to use
     */
    public HttpRequest(String url, Map<String, String> headers, byte[] body, String httpMethod) {
        Objects.requireNonNull(url);
        Objects.requireNonNull(httpMethod);
        // A null body is accepted here and is exactly what the one-argument constructor passes.
        this.body = body;
        // The map is kept by reference, not copied, so later changes the caller makes through its
        // own reference alter this request's headers.
        this.headers = headers;
        this.url = url;
        this.httpMethod = httpMethod;
    }

    /**
     * Returns the body of the request.
     * @return the body of the request as byte array
     */
    public byte[] getBody() {
        return body;
    }

    /**
     * Returns all headers of the request.
     * @return the headers of the request
     */
    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * Returns the HTTP Method of the request.
     * @return the HTTP Method of the Request
     */
    public String getMethod() {
        return httpMethod;
    }

    /**
     * Return the URL of the request.
     * @return the url of the http request
     */
    public String getUrl() {
        return url;
    }

    /**
     * Sets the body of the request.
     * @param body the body of the request as byte array
     */
    public void setBody(byte[] body) {
        this.body = body;
    }

    /**
     * Sets the headers of the request.
     * Existing headers are replaced.
     * @param headers a map of headers
     */
    public void setHeaders(Map<String, String> headers) {
        // Replaces the whole map rather than merging into it; entries of the previous map are not
        // carried over.
        this.headers = headers;
    }

    /**
     * Set the HTTP method for the request.
     * @param httpMethod the new used http method
     */
    public void setMethod(String httpMethod) {
        Objects.requireNonNull(httpMethod);
        this.httpMethod = httpMethod;
    }

    /**
     * Sets the URL of the request.
     * @param url the url to use for the request
     */
    public void setUrl(String url) {
        this.url = url;
    }
}
