package com.bitmovin.player.network.datasource;

import android.net.Uri;

import com.bitmovin.player.config.network.HttpRequestType;

import i.d.a.b.c2.a0;
import i.d.a.b.c2.i0;
import i.d.a.b.c2.q;

import java.util.List;
import java.util.Map;

public class MeteredDataSource implements a0 {
    private final a0 upstream;
    private final HttpRequestType requestType;

    private MeteredDataSource.RequestCompletionListener listener;
    private RequestMetrics metrics;

    static {
        k.d.c.e(MeteredDataSource.class);
    }

    public MeteredDataSource(
            HttpRequestType requestType,
            a0 upstream,
            MeteredDataSource.RequestCompletionListener listener
    ) {
        this.requestType = requestType;
        this.upstream = upstream;
        this.listener = listener;
    }

    public a0 getUpstream() {
        return this.upstream;
    }

    @Override
    public void addTransferListener(i0 transferListener) {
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
    public long open(q dataSpec) {
        try {
            this.metrics = new RequestMetrics(this.requestType, dataSpec.a_4.toString(), System.currentTimeMillis());

            try {
                // open does not declare the exception caught below
                if (false) {
                    throw (a0.e) null;
                }
                long bytesTransferred = this.upstream.open(dataSpec);
                int responseCode = Math.max(0, this.upstream.getResponseCode());
                this.metrics.setResponseCode(responseCode);

                return bytesTransferred;
            } catch (a0.e upstreamException) {
                this.metrics.setSuccessful(false);
                this.metrics.setResponseCode(upstreamException.f);
                throw upstreamException;
            } catch (Exception otherException) {
                this.metrics.setSuccessful(false);
                throw otherException;
            }
        } catch (Throwable undeclared) {
            throw rethrowUnchecked(undeclared);
        }
    }

    @Override
    public int read(byte[] buffer, int offset, int length) {
        try {
            int bytesTransferred = this.upstream.read(buffer, offset, length);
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
