package com.bitmovin.player.network.drm;

import com.google.android.exoplayer2.drm.ExoMediaDrm;
import com.google.android.exoplayer2.drm.HttpMediaDrmCallback;
import com.google.android.exoplayer2.upstream.HttpDataSource;

import java.util.UUID;

/**
 * Posts licence requests to the licence URL; a prepare callback may change the message before it
 * is sent and the licence before it is handed to the DRM.
 */
public class HttpDrmCallback extends HttpMediaDrmCallback {
    private PrepareCallback prepareCallback;

    public HttpDrmCallback(String licenseUrl, HttpDataSource.Factory dataSourceFactory) {
        super(licenseUrl, false, dataSourceFactory);
    }

    public void setPrepareCallback(PrepareCallback prepareCallback) {
        this.prepareCallback = prepareCallback;
    }

    @Override
    public byte[] executeKeyRequest(UUID uuid, ExoMediaDrm.KeyRequest request) throws Exception {
        PrepareCallback callback = this.prepareCallback;
        if (callback == null) {
            return super.executeKeyRequest(uuid, request);
        }
        ExoMediaDrm.KeyRequest prepared = new ExoMediaDrm.KeyRequest(
                callback.prepareMessage(request.getData()), request.getLicenseServerUrl());
        return callback.prepareLicense(super.executeKeyRequest(uuid, prepared));
    }

    public interface PrepareCallback {
        byte[] prepareLicense(byte[] licenseResponse);

        byte[] prepareMessage(byte[] message);
    }
}
