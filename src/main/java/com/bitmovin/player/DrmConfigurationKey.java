/*
 * Value key that identifies a DRM setup by its scheme UUID, license URL and keep-sessions-alive
 * flag, so that equal configurations map to the same hash map entry. Equality, hashing and the
 * text form are all built from these same three fields.
 */
package com.bitmovin.player;

import java.util.UUID;

public final class DrmConfigurationKey {
    private final String licenseUrl;
    private final boolean shouldKeepDrmSessionsAlive;
    private final UUID uuid;

    /**
     * The UUID must not be null. The license URL may be null, and a null URL is equal only to
     * another null URL.
     */
    public DrmConfigurationKey(UUID uuid, String licenseUrl, boolean shouldKeepDrmSessionsAlive) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(uuid, "uuid");
        this.uuid = uuid;
        this.licenseUrl = licenseUrl;
        this.shouldKeepDrmSessionsAlive = shouldKeepDrmSessionsAlive;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof DrmConfigurationKey) {
                DrmConfigurationKey other = (DrmConfigurationKey) obj;
                // All three fields must match for two distinct keys to be equal. The flag is
                // compared by value.
                if (kotlin.jvm.internal.Intrinsics.areEqual(this.uuid, other.uuid) && kotlin.jvm.internal.Intrinsics.areEqual(this.licenseUrl, other.licenseUrl) && this.shouldKeepDrmSessionsAlive == other.shouldKeepDrmSessionsAlive) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        UUID uuid = this.uuid;
        int uuidHash = (uuid != null ? uuid.hashCode() : 0) * 31;
        String licenseUrl = this.licenseUrl;
        // The fields are combined with the same multiplier 31 as in equals, so equal keys give
        // equal hashes. For example, with a UUID hash of 7, a null URL and the flag set to true,
        // the result is (7*31 + 0)*31 + 1 = 6728.
        int licenseUrlHash = (uuidHash + (licenseUrl != null ? licenseUrl.hashCode() : 0)) * 31;
        int keepAlive = this.shouldKeepDrmSessionsAlive ? 1 : 0;
        if (keepAlive != 0) {
            keepAlive = 1;
        }
        return licenseUrlHash + keepAlive;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("DrmConfigurationKey(uuid=");
        builder.append(this.uuid);
        builder.append(", licenseUrl=");
        builder.append(this.licenseUrl);
        builder.append(", shouldKeepDrmSessionsAlive=");
        builder.append(this.shouldKeepDrmSessionsAlive);
        builder.append(")");
        return builder.toString();
    }
}
