// Stand-in for ExoPlayer 2.x FrameworkMediaDrm: a plain device DRM (Widevine, ClearKey) that keeps sessions, properties and licences; it decrypts nothing.
package com.google.android.exoplayer2.drm;

import com.google.android.exoplayer2.C;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class FrameworkMediaDrm implements ExoMediaDrm {
    public static final ExoMediaDrm.Provider DEFAULT_PROVIDER = uuid -> {
        try {
            return newInstance(uuid);
        } catch (UnsupportedDrmException e) {
            return new DummyExoMediaDrm();
        }
    };

    /** Offline licences kept by the device, by key set id. */
    private static final Map<ByteBuffer, byte[]> offlineLicenses = new ConcurrentHashMap<>();

    private final UUID uuid;
    private final Map<String, String> properties = new HashMap<>();
    private final Map<ByteBuffer, byte[]> sessionLicenses = new HashMap<>();
    private final Map<ByteBuffer, Integer> sessionKeyTypes = new HashMap<>();

    private FrameworkMediaDrm(UUID uuid) {
        this.uuid = uuid;
    }

    public static FrameworkMediaDrm newInstance(UUID uuid) throws UnsupportedDrmException {
        // ExoPlayer asks the device which schemes it supports, so other schemes such as PlayReady
        // can pass there; this stub accepts only the Widevine and ClearKey UUIDs.
        if (!C.WIDEVINE_UUID.equals(uuid) && !C.CLEARKEY_UUID.equals(uuid)) {
            throw new UnsupportedDrmException(UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME);
        }
        return new FrameworkMediaDrm(uuid);
    }

    @Override
    public synchronized byte[] openSession() {
        byte[] sessionId = newId();
        sessionLicenses.put(ByteBuffer.wrap(sessionId), null);
        return sessionId;
    }

    @Override
    public synchronized void closeSession(byte[] sessionId) {
        sessionLicenses.remove(ByteBuffer.wrap(sessionId));
        sessionKeyTypes.remove(ByteBuffer.wrap(sessionId));
    }

    /** The request carries the init data of the matching scheme data, or the key set id to release. */
    @Override
    public synchronized KeyRequest getKeyRequest(byte[] scope, List<DrmInitData.SchemeData> schemeDatas, int keyType,
                                                 HashMap<String, String> optionalParameters) {
        sessionKeyTypes.put(ByteBuffer.wrap(scope), keyType);
        if (keyType == KEY_TYPE_RELEASE || schemeDatas == null || schemeDatas.isEmpty()) {
            return new KeyRequest(scope.clone(), "");
        }
        // ExoPlayer builds the request from one chosen scheme data; this stub joins the data of
        // every entry in list order and takes the first licence server URL it finds.
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        String licenseServerUrl = "";
        for (DrmInitData.SchemeData schemeData : schemeDatas) {
            if (schemeData.data != null) {
                data.write(schemeData.data, 0, schemeData.data.length);
            }
            if (schemeData.licenseServerUrl != null && licenseServerUrl.isEmpty()) {
                licenseServerUrl = schemeData.licenseServerUrl;
            }
        }
        return new KeyRequest(data.toByteArray(), licenseServerUrl);
    }

    @Override
    public synchronized byte[] provideKeyResponse(byte[] scope, byte[] response) {
        ByteBuffer key = ByteBuffer.wrap(scope);
        Integer keyType = sessionKeyTypes.get(key);
        if (keyType != null && keyType == KEY_TYPE_RELEASE) {
            offlineLicenses.remove(key);
            return null;
        }
        sessionLicenses.put(key, response);
        if (keyType != null && keyType == KEY_TYPE_OFFLINE) {
            byte[] keySetId = newId();
            offlineLicenses.put(ByteBuffer.wrap(keySetId), response);
            return keySetId;
        }
        return null;
    }

    @Override
    public synchronized Map<String, String> queryKeyStatus(byte[] sessionId) {
        byte[] license = sessionLicenses.get(ByteBuffer.wrap(sessionId));
        return license == null ? Collections.emptyMap() : Collections.singletonMap("LicenseSize", String.valueOf(license.length));
    }

    @Override
    public synchronized void restoreKeys(byte[] sessionId, byte[] keySetId) {
        // Offline licences live only in the static in-memory map shared by all instances, so
        // unlike those the device stores, they are gone when the process ends.
        byte[] license = offlineLicenses.get(ByteBuffer.wrap(keySetId));
        if (license == null) {
            throw new IllegalStateException("No offline licence for the key set id");
        }
        sessionLicenses.put(ByteBuffer.wrap(sessionId), license);
    }

    @Override
    public synchronized void setPropertyString(String propertyName, String value) {
        properties.put(propertyName, value);
    }

    public synchronized String getPropertyString(String propertyName) {
        return properties.get(propertyName);
    }

    @Override
    public Class<? extends ExoMediaCrypto> getExoMediaCryptoType() {
        return FrameworkMediaCrypto.class;
    }

    @Override
    public synchronized void release() {
        sessionLicenses.clear();
        sessionKeyTypes.clear();
    }

    private static byte[] newId() {
        UUID id = UUID.randomUUID();
        return ByteBuffer.allocate(16).putLong(id.getMostSignificantBits()).putLong(id.getLeastSignificantBits()).array();
    }
}
