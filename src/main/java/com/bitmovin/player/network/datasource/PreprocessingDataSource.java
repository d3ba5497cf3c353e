/*
 * Wraps an HttpDataSource so the NetworkConfiguration callbacks can rewrite each request and
 * process its response. open builds an HttpRequest from the DataSpec and the headers tracked here,
 * then blocks on the request callback's Future. It copies the returned URL, method, body and
 * headers back and opens the upstream. Unless the request is progressive media or no response
 * callback is set, a PreprocessHttpResponseLoader then takes over the upstream, and read serves
 * bytes from it.
 */
package com.bitmovin.player.network.datasource;

import android.net.Uri;

import com.bitmovin.player.config.network.DrmRequest;
import com.bitmovin.player.config.network.HttpRequest;
import com.bitmovin.player.config.network.HttpRequestType;
import com.bitmovin.player.config.network.NetworkConfiguration;
import com.bitmovin.player.config.network.PreprocessHttpResponseLoader;
import com.bitmovin.player.model.drm.DrmData;
import com.bitmovin.player.util.ScopeProvider;

import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class PreprocessingDataSource implements HttpDataSource {
    private static final k.d.b logger = k.d.c.e(PreprocessingDataSource.class);
    private final NetworkConfiguration networkConfiguration;
    private final HttpRequestType requestType;
    /**
     * Local copy of the headers, kept in step with the upstream's, from which buildHttpRequest
     * takes its snapshot. Access is synchronized on this object.
     */
    private final HttpDataSource.RequestProperties requestProperties;
    private final HttpDataSource upstream;
    /**
     * Holds the request handed to the callback and then the callback's result. It is reused as the
     * request given to the response loader.
     */
    private HttpRequest preprocessedRequest;

    private PreprocessHttpResponseLoader responseLoader;

    /**
     * When set, requests are built as DrmRequest carrying this data as a PSSH box.
     */
    private byte[] drmInitData;

    public PreprocessingDataSource(HttpRequestType requestType, HttpDataSource bandwidthMeterDataSource, NetworkConfiguration networkConfiguration) {
        this.requestType = requestType;
        this.upstream = bandwidthMeterDataSource;
        this.networkConfiguration = networkConfiguration;
        this.requestProperties = new HttpDataSource.RequestProperties();
    }

    private HttpRequest buildHttpRequest(DataSpec dataSpec) {
        String url = dataSpec.uri.toString();
        // The headers are snapshotted at call time, so later header changes do not alter a request
        // already passed to the callback.
        Map<String, String> headers = requestProperties.getSnapshot();
        byte[] body = dataSpec.httpBody;
        String method = HttpMethods.toMethodName(dataSpec.httpMethod);

        return drmInitData != null
                ? new DrmRequest(new DrmData(drmInitData, DrmData.Type.PSSH_BOX), url, headers, body, method)
                : new HttpRequest(url, headers, body, method);
    }

    private DataSpec applyPreprocessedRequest(DataSpec dataSpec, HttpRequest request) {
        Uri newURI = Uri.parse(request.getUrl());
        int newMethod = HttpMethods.toMethodCode(request.getMethod());
        // Only the URI, method and body come from the callback's request. Stream positions,
        // length, key and flags are kept, so a rewritten request still reads the same byte range.
        dataSpec = new DataSpec(
                newURI,
                newMethod,
                request.getBody(),
                dataSpec.absoluteStreamPosition,
                dataSpec.position,
                dataSpec.length,
                dataSpec.key,
                dataSpec.flags
        );

        // All headers, both here and upstream, are replaced by the returned set, so a header the
        // callback removed is not sent. A null header map leaves none.
        clearAllRequestProperties();

        if (request.getHeaders() != null) {
            for (Map.Entry<String, String> header : request.getHeaders().entrySet())
                setRequestProperty(header.getKey(), header.getValue());
        }

        return dataSpec;
    }

    public void setDrmInitData(byte[] initData) {
        this.drmInitData = initData;
    }

    @Override
    public void addTransferListener(TransferListener transferListener) {
        this.upstream.addTransferListener(transferListener);
    }

    @Override
    public void clearAllRequestProperties() {
        synchronized (this.requestProperties) {
            this.requestProperties.clear();
        }
        this.upstream.clearAllRequestProperties();
    }

    @Override
    public void clearRequestProperty(String key) {
        // A null key fails before either copy changes, which keeps both header sets in step.
        Objects.requireNonNull(key);
        synchronized (this.requestProperties) {
            this.requestProperties.remove(key);
        }
        this.upstream.clearRequestProperty(key);
    }

    @Override
    public void close() {
        PreprocessHttpResponseLoader responseLoader = this.responseLoader;
        if (responseLoader != null) {
            responseLoader.close();
        }

        this.upstream.close();
    }

    @Override
    public int getResponseCode() {
        return this.upstream.getResponseCode();
    }

    @Override
    public Map<String, List<String>> getResponseHeaders() {
        return this.upstream.getResponseHeaders();
    }

    @Override
    public Uri getUri() {
        return this.upstream.getUri();
    }

    @Override
    public long open(DataSpec dataSpec) {
        // Stays null when there is no request callback, which leaves the DataSpec as given.
        Future<HttpRequest> futureRequest = null;

        // preprocess request
        if (this.networkConfiguration != null && this.networkConfiguration.getPreprocessHttpRequestCallback() != null) {
            this.preprocessedRequest = buildHttpRequest(dataSpec);
            futureRequest = this.networkConfiguration.getPreprocessHttpRequestCallback().preprocessHttpRequest(this.requestType, this.preprocessedRequest);
        }

        if (futureRequest != null) {
            try {
                // add capabilities from preprocessed request to dataSpec
                this.preprocessedRequest = futureRequest.get();
                dataSpec = applyPreprocessedRequest(dataSpec, this.preprocessedRequest);
            } catch (InterruptedException | ExecutionException e) {
                if (e instanceof InterruptedException) {
                    // Restores the interrupt flag cleared by the interrupted wait, so callers
                    // further up still see it.
                    Thread.currentThread().interrupt();
                }
                logger.b("Could not retrieve preprocessed HTTP request from PreprocessHttpRequestCallback: " + getUri());
                // The upstream is never opened on this path, and the cause is kept on the thrown
                // exception.
                throw new IllegalStateException("Could not retrieve preprocessed HTTP request from PreprocessHttpRequestCallback", e);
            }
        }

        // request resource
        long bytesToRead = this.upstream.open(dataSpec);

        // progressive media requests are not passed to response preprocessing,
        // and neither is anything when the application has no response callback
        if (this.requestType == HttpRequestType.MEDIA_PROGRESSIVE
                || this.networkConfiguration == null
                || this.networkConfiguration.getPreprocessHttpResponseCallback() == null) {

            // Cleared so that read goes straight to the upstream and a loader from an earlier open
            // is not reused.
            this.responseLoader = null;

        } else {
            // The callback's version of the request is preferred; otherwise one is built from the
            // DataSpec being opened.
            HttpRequest httpRequest = this.preprocessedRequest != null
                    ? this.preprocessedRequest
                    : buildHttpRequest(dataSpec);

            this.responseLoader = new PreprocessHttpResponseLoader(
                    httpRequest,
                    this.networkConfiguration.getPreprocessHttpResponseCallback(),
                    this.requestType,
                    this.upstream,
                    new ScopeProvider(),
                    bytesToRead
            );

            // The caller gets the loader's length rather than the upstream's, because read will
            // serve the loader's bytes.
            bytesToRead = this.responseLoader.prepare();
        }

        return bytesToRead;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) {
        // Reads follow the choice made in open: they come from the loader when one was created and
        // from the upstream otherwise.
        if (this.responseLoader != null) {
            return this.responseLoader.read(buffer, offset, length);
        }

        return this.upstream.read(buffer, offset, length);
    }

    @Override
    public void setRequestProperty(String key, String value) {
        Objects.requireNonNull(key);
        Objects.requireNonNull(value);
        synchronized (this.requestProperties) {
            this.requestProperties.set(key, value);
        }
        this.upstream.setRequestProperty(key, value);
    }
}
