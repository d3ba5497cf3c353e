// Stand-in for ExoPlayer 2.x DummyExoMediaDrm: a DRM that supports nothing; opening a session fails.
package com.google.android.exoplayer2.drm;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class DummyExoMediaDrm implements ExoMediaDrm {

    @Override
    public byte[] openSession() {
        // ExoPlayer throws a MediaDrmException here; in either case the session being opened ends
        // in the error state.
        throw new IllegalStateException("Opening sessions is not supported");
    }

    @Override
    public void closeSession(byte[] sessionId) {
    }

    @Override
    public KeyRequest getKeyRequest(byte[] scope, List<DrmInitData.SchemeData> schemeDatas, int keyType,
                                    HashMap<String, String> optionalParameters) {
        throw new IllegalStateException();
    }

    @Override
    public byte[] provideKeyResponse(byte[] scope, byte[] response) {
        throw new IllegalStateException();
    }

    @Override
    public Map<String, String> queryKeyStatus(byte[] sessionId) {
        throw new IllegalStateException();
    }

    @Override
    public void restoreKeys(byte[] sessionId, byte[] keySetId) {
        throw new IllegalStateException();
    }

    @Override
    public void setPropertyString(String propertyName, String value) {
    }

    @Override
    public Class<? extends ExoMediaCrypto> getExoMediaCryptoType() {
        return UnsupportedMediaCrypto.class;
    }

    @Override
    public void release() {
    }

}
