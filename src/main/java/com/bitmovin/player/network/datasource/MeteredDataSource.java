/*
 * Wraps an HttpDataSource and records one RequestMetrics per open: request type, URI, start time,
 * response code, bytes read and whether any step failed. Every other call forwards to the upstream
 * source. open creates the metrics, read adds to them, and close stamps the end time and hands
 * them to the completion listener. Upstream exceptions are rethrown unchanged after the metrics
 * are marked unsuccessful.
 */
package com.bitmovin.player.network.datasource;

import android.net.Uri;

import com.bitmovin.player.config.network.HttpRequestType;

import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.util.List;
import java.util.Map;

public class MeteredDataSource implements HttpDataSource {
    private final HttpDataSource upstream;
    private final HttpRequestType requestType;

    private MeteredDataSource.RequestCompletionListener listener;
    /**
     * Replaced on every open and used by read and close, so open must come before either of them.
     */
    private RequestMetrics metrics;

    static {
        k.d.c.e(MeteredDataSource.class);
    }

    public MeteredDataSource(
            HttpRequestType requestType,
            HttpDataSource upstream,
            MeteredDataSource.RequestCompletionListener listener
    ) {
        this.requestType = requestType;
        this.upstream = upstream;
        this.listener = listener;
    }

    public HttpDataSource getUpstream() {
        return this.upstream;
    }

    @Override
    public void addTransferListener(TransferListener transferListener) {
        this.upstream.addTransferListener(transferListener);
    }

    @Override
    public void clearAllRequestProperties() {
        this.upstream.clearAllRequestProperties();
    }

    @Override
    public void clearRequestProperty(String name) {
        this.upstream.clearRequestProperty(name);
    }

    @Override
    public void close() {
        try {
            this.upstream.close();
        } catch (Exception e) {
            this.metrics.setSuccessful(false);
            throw e;
        } finally {
            // Runs even when upstream close throws, so the listener also hears about failed
            // requests, with successful already false.
            this.metrics.setEndTimeMs(System.currentTimeMillis());
            MeteredDataSource.RequestCompletionListener listener = this.listener;
            if (listener != null) {
                listener.onRequestClosed(this, this.metrics);
            }
        }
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
        try {
            // The start time is taken before the upstream opens, so getDurationMs covers
            // connecting as well as reading.
            this.metrics = new RequestMetrics(this.requestType, dataSpec.uri.toString(), System.currentTimeMillis());

            try {
                // open does not declare the exception caught below
                if (false) {
                    throw (HttpDataSource.InvalidResponseCodeException) null;
                }
                long bytesTransferred = this.upstream.open(dataSpec);
                // Negative codes are stored as 0, so an upstream that reports -1 gives 0 in the
                // metrics.
                int responseCode = Math.max(0, this.upstream.getResponseCode());
                this.metrics.setResponseCode(responseCode);

                return bytesTransferred;
            } catch (HttpDataSource.InvalidResponseCodeException upstreamException) {
                this.metrics.setSuccessful(false);
                // The code is taken from the exception itself, so a rejected 404 response is
                // recorded as 404 rather than left at 0.
                this.metrics.setResponseCode(upstreamException.responseCode);
                throw upstreamException;
            } catch (Exception otherException) {
                this.metrics.setSuccessful(false);
                throw otherException;
            }
        } catch (Throwable undeclared) {
            // Whatever was caught, checked or not, leaves as the same throwable. rethrowUnchecked
            // never returns, and its return type only lets this line be written as a throw.
            throw rethrowUnchecked(undeclared);
        }
    }

    @Override
    public int read(byte[] buffer, int offset, int length) {
        try {
            int bytesTransferred = this.upstream.read(buffer, offset, length);
            // End of input comes back as a negative count, so it adds nothing: a result of -1 adds
            // 0.
            this.metrics.addBytesTransferred(Math.max(bytesTransferred, 0));

            return bytesTransferred;
        } catch (Exception e) {
            metrics.setSuccessful(false);
            throw e;
        }
    }

    @Override
    public void setRequestProperty(String name, String value) {
        this.upstream.setRequestProperty(name, value);
    }

    // rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public interface RequestCompletionListener {
        void onRequestClosed(MeteredDataSource dataSource, RequestMetrics metrics);
    }
}
