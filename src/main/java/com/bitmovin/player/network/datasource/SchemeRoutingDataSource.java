package com.bitmovin.player.network.datasource;

import android.content.Context;
import android.net.Uri;

import i.d.a.b.c2.i0;
import i.d.a.b.c2.n;
import i.d.a.b.c2.q;
import i.d.a.b.c2.z;
import i.d.a.b.d2.f0;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * {@link n} that delegates to a inner {@link n}
 * chosen based on the scheme of the requested URI.
 * <p>
 * Handled separately are:
 * <ul>
 * <li>File: files under /android_asset/ use {@link i.d.a.b.c2.f_2}, other files use {@link z}
 * <li>Asset
 * <li>Content
 * </ul>
 * All other URIs, including scheme-relative ones, go to the default source.
 */
public class SchemeRoutingDataSource implements n {

    private final n defaultSource;

    private n selectedSource;
    private Context context;
    private List<i0> transferListeners;

    public SchemeRoutingDataSource(Context context, i0 transferListener, n defaultSource) {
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

        for (i0 transferListener : this.transferListeners) {
            selectedSource.addTransferListener(transferListener);
        }
    }

    @Override
    public void addTransferListener(i0 transferListener) {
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
    public long open(q dataSpec) {
        i.d.a.b.b2.e.f(selectedSource == null);
        String scheme = dataSpec.a_4.getScheme();
        if (dataSpec.a_4.toString().startsWith("//")) {

            // scheme-relative URIs always go to the default source
            selectedSource = defaultSource;
        } else if (f0.L(dataSpec.a_4)) {
            selectedSource = dataSpec.a_4.getPath().startsWith("/android_asset/") ? new i.d.a.b.c2.f_2(context) : new z();
        } else if ("asset".equals(scheme)) {
            selectedSource = new i.d.a.b.c2.f_2(context);
        } else if ("content".equals(scheme)) {
            selectedSource = new i.d.a.b.c2.i_2(context);
        } else {
            selectedSource = defaultSource;
        }

        // we need to pass along the available transfer listeners to the
        // chosen n. However we need to delay this until this source is
        // initialized and chosen
        propagateTransferListeners();

        return selectedSource.open(dataSpec);
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) {
        return selectedSource.read(buffer, offset, readLength);
    }
}
