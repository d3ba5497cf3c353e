// Stand-in for ExoPlayer 2.x HttpMediaDrmCallback: posts key requests to a licence server URL through an HttpDataSource.
package com.google.android.exoplayer2.drm;

import android.net.Uri;
import android.text.TextUtils;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.HttpDataSource;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class HttpMediaDrmCallback implements MediaDrmCallback {
    private final HttpDataSource.Factory dataSourceFactory;
    private final String defaultLicenseUrl;
    private final boolean forceDefaultLicenseUrl;
    private final Map<String, String> keyRequestProperties = new HashMap<>();

    public HttpMediaDrmCallback(String defaultLicenseUrl, boolean forceDefaultLicenseUrl,
                                HttpDataSource.Factory dataSourceFactory) {
        this.dataSourceFactory = dataSourceFactory;
        this.defaultLicenseUrl = defaultLicenseUrl;
        this.forceDefaultLicenseUrl = forceDefaultLicenseUrl;
    }

    public void setKeyRequestProperty(String name, String value) {
        synchronized (keyRequestProperties) {
            keyRequestProperties.put(name, value);
        }
    }

    @Override
    public byte[] executeKeyRequest(UUID uuid, ExoMediaDrm.KeyRequest request) throws Exception {
        String url = request.getLicenseServerUrl();
        if (forceDefaultLicenseUrl || TextUtils.isEmpty(url)) {
            url = defaultLicenseUrl;
        }
        Map<String, String> requestProperties = new HashMap<>();
        String contentType = C.PLAYREADY_UUID.equals(uuid) ? "text/xml"
                : C.CLEARKEY_UUID.equals(uuid) ? "application/json" : "application/octet-stream";
        requestProperties.put("Content-Type", contentType);
        if (C.PLAYREADY_UUID.equals(uuid)) {
            requestProperties.put("SOAPAction", "http://schemas.microsoft.com/DRM/2007/03/protocols/AcquireLicense");
        }
        synchronized (keyRequestProperties) {
            requestProperties.putAll(keyRequestProperties);
        }
        return executePost(dataSourceFactory, url, request.getData(), requestProperties);
    }

    /** Posts the body to the URL and returns the whole response body. */
    protected static byte[] executePost(HttpDataSource.Factory dataSourceFactory, String url, byte[] httpBody,
                                        Map<String, String> requestProperties) {
        HttpDataSource dataSource = dataSourceFactory.createHttpDataSource();
        for (Map.Entry<String, String> property : requestProperties.entrySet()) {
            dataSource.setRequestProperty(property.getKey(), property.getValue());
        }
        DataSpec dataSpec = new DataSpec(Uri.parse(url), DataSpec.HTTP_METHOD_POST, httpBody, 0, 0, -1, null,
                DataSpec.FLAG_ALLOW_GZIP);
        // ExoPlayer retries the post itself on a 307 or 308 response, following a few redirects;
        // here any open or read failure goes straight to the caller.
        try {
            dataSource.open(dataSpec);
            ByteArrayOutputStream response = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = dataSource.read(buffer, 0, buffer.length)) != -1) {
                response.write(buffer, 0, read);
            }
            return response.toByteArray();
        } finally {
            dataSource.close();
        }
    }
}
