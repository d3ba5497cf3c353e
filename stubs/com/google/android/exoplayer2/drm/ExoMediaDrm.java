// Stand-in for ExoPlayer 2.x ExoMediaDrm: the device DRM a session manager talks to, and its provider.
package com.google.android.exoplayer2.drm;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * ExoPlayer's interface also covers provisioning, DRM event listeners and property reads; this
 * stub declares none of them.
 */
public interface ExoMediaDrm {
    int KEY_TYPE_STREAMING = 1;
    int KEY_TYPE_OFFLINE = 2;
    int KEY_TYPE_RELEASE = 3;

    interface Provider {
        ExoMediaDrm acquireExoMediaDrm(UUID uuid);
    }

    final class KeyRequest {
        private final byte[] data;
        private final String licenseServerUrl;

        public KeyRequest(byte[] data, String licenseServerUrl) {
            this.data = data;
            this.licenseServerUrl = licenseServerUrl;
        }

        public byte[] getData() {
            return data;
        }

        public String getLicenseServerUrl() {
            return licenseServerUrl;
        }
    }

    byte[] openSession();

    void closeSession(byte[] sessionId);

    KeyRequest getKeyRequest(byte[] scope, List<DrmInitData.SchemeData> schemeDatas, int keyType,
                             HashMap<String, String> optionalParameters);

    /** Returns the key set id for offline keys, otherwise null. */
    byte[] provideKeyResponse(byte[] scope, byte[] response);

    Map<String, String> queryKeyStatus(byte[] sessionId);

    void restoreKeys(byte[] sessionId, byte[] keySetId);

    void setPropertyString(String propertyName, String value);

    Class<? extends ExoMediaCrypto> getExoMediaCryptoType();

    void release();
}
