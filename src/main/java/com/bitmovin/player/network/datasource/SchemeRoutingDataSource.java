package com.bitmovin.player.network.datasource;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.util.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * {@link DataSource} that delegates to a inner {@link DataSource}
 * chosen based on the scheme of the requested URI.
 * <p>
 * Handled separately are:
 * <ul>
 * <li>File: files under /android_asset/ use {@link com.google.android.exoplayer2.upstream.AssetDataSource}, other files use {@link FileDataSource}
 * <li>Asset
 * <li>Content
 * </ul>
 * All other URIs, including scheme-relative ones, go to the default source.
 */
public class SchemeRoutingDataSource implements DataSource {

    private final DataSource defaultSource;

    private DataSource selectedSource;
    private Context context;
    private List<TransferListener> transferListeners;

    public SchemeRoutingDataSource(Context context, TransferListener transferListener, DataSource defaultSource) {
        this.defaultSource = Objects.requireNonNull(defaultSource);
        this.context = context;
        this.transferListeners = new ArrayList<>();
        transferListeners.add(transferListener);
    }

    @Override
    public Map<String, List<String>> getResponseHeaders() {
        return selectedSource == null
                ? Collections.emptyMap()
                : selectedSource.getResponseHeaders();
    }

    private void propagateTransferListeners() {
        if (selectedSource == defaultSource) {
            return;
        }

        for (TransferListener transferListener : this.transferListeners) {
            selectedSource.addTransferListener(transferListener);
        }
    }

    @Override
    public void addTransferListener(TransferListener transferListener) {
        this.transferListeners.add(transferListener);

        defaultSource.addTransferListener(transferListener);
        if (selectedSource != defaultSource && selectedSource != null) {
            selectedSource.addTransferListener(transferListener);
        }
    }

    @Override
    public void close() {
        if (selectedSource != null) {
            try {
                selectedSource.close();
            } finally {
                selectedSource = null;
            }
        }
    }

    @Override
    public Uri getUri() {
        return selectedSource == null ? null : selectedSource.getUri();
    }

    @Override
    public long open(DataSpec dataSpec) {
        com.google.android.exoplayer2.util.Assertions.checkState(selectedSource == null);
        String scheme = dataSpec.uri.getScheme();
        if (dataSpec.uri.toString().startsWith("//")) {

            // scheme-relative URIs always go to the default source
            selectedSource = defaultSource;
        } else if (Util.isLocalFileUri(dataSpec.uri)) {
            selectedSource = dataSpec.uri.getPath().startsWith("/android_asset/") ? new com.google.android.exoplayer2.upstream.AssetDataSource(context) : new FileDataSource();
        } else if ("asset".equals(scheme)) {
            selectedSource = new com.google.android.exoplayer2.upstream.AssetDataSource(context);
        } else if ("content".equals(scheme)) {
            selectedSource = new com.google.android.exoplayer2.upstream.ContentDataSource(context);
        } else {
            selectedSource = defaultSource;
        }

        // we need to pass along the available transfer listeners to the
        // chosen DataSource. However we need to delay this until this source is
        // initialized and chosen
        propagateTransferListeners();

        return selectedSource.open(dataSpec);
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) {
        return selectedSource.read(buffer, offset, readLength);
    }
}
