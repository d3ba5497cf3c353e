// Stand-in for ExoPlayer 2.x DrmInitData: the DRM scheme data (e.g. PSSH boxes) a format carries.
package com.google.android.exoplayer2.drm;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

public final class DrmInitData {

    public static final class SchemeData {
        public final UUID uuid;
        public final String licenseServerUrl;
        public final String mimeType;
        public final byte[] data;

        public SchemeData(UUID uuid, String mimeType, byte[] data) {
            this(uuid, null, mimeType, data);
        }

        public SchemeData(UUID uuid, String licenseServerUrl, String mimeType, byte[] data) {
            this.uuid = uuid;
            this.licenseServerUrl = licenseServerUrl;
            this.mimeType = mimeType;
            this.data = data;
        }

        /**
         * ExoPlayer also counts scheme data with the nil UUID as matching every scheme; here only
         * an equal UUID matches.
         */
        public boolean matches(UUID schemeUuid) {
            return uuid.equals(schemeUuid);
        }

        public boolean hasData() {
            return data != null;
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof SchemeData)) {
                return false;
            }
            SchemeData other = (SchemeData) obj;
            return uuid.equals(other.uuid) && Objects.equals(licenseServerUrl, other.licenseServerUrl)
                    && Objects.equals(mimeType, other.mimeType) && Arrays.equals(data, other.data);
        }

        @Override
        public int hashCode() {
            return 31 * (31 * uuid.hashCode() + Objects.hashCode(mimeType)) + Arrays.hashCode(data);
        }
    }

    public final String schemeType;
    public final int schemeDataCount;
    private final SchemeData[] schemeDatas;

    public DrmInitData(SchemeData... schemeDatas) {
        this(null, schemeDatas);
    }

    public DrmInitData(List<SchemeData> schemeDatas) {
        this(null, schemeDatas.toArray(new SchemeData[0]));
    }

    public DrmInitData(String schemeType, SchemeData... schemeDatas) {
        this.schemeType = schemeType;
        // ExoPlayer sorts the copied array so that equality ignores order; this stub keeps the
        // given order.
        this.schemeDatas = schemeDatas.clone();
        this.schemeDataCount = schemeDatas.length;
    }

    public SchemeData get(int index) {
        return schemeDatas[index];
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof DrmInitData && Objects.equals(schemeType, ((DrmInitData) obj).schemeType)
                && Arrays.equals(schemeDatas, ((DrmInitData) obj).schemeDatas);
    }

    @Override
    public int hashCode() {
        return 31 * Objects.hashCode(schemeType) + Arrays.hashCode(schemeDatas);
    }
}
