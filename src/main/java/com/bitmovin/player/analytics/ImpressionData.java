/*
 * Immutable value built from a successfully sent live impression and carried in an
 * ImpressionEvent. It holds four strings, any of which may be null, and defines equality, hashing
 * and the text form over all of them in declaration order.
 */
package com.bitmovin.player.analytics;

import kotlin.jvm.internal.Intrinsics;

/**
 * Data class containing public-facing data about the performed impression call
 *
 * @property version  player version number
 * @property domain   domain this impression was sent from
 * @property key      license key used for this impression
 * @property platform platform used for this impression
 */
public final class ImpressionData {

    private final String version;
    private final String domain;
    private final String key;
    private final String platform;

    public ImpressionData(String version, String domain, String key, String platform) {
        this.version = version;
        this.domain = domain;
        this.key = key;
        this.platform = platform;
    }

    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof ImpressionData) {
                ImpressionData impressionData = (ImpressionData) obj;
                // Each field is compared with a null-safe equals, so two null fields match.
                if (Intrinsics.areEqual(this.version, impressionData.version) && Intrinsics.areEqual(this.domain, impressionData.domain) && Intrinsics.areEqual(this.key, impressionData.key) && Intrinsics.areEqual(this.platform, impressionData.platform)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public int hashCode() {
        String versionValue = this.version;
        int platformHash = 0;
        // Folds the four hashes as ((version times 31 plus domain) times 31 plus key) times 31
        // plus platform, with null counting as 0; if every field hashes to 1, the result is 30784.
        int hashCode = (versionValue != null ? versionValue.hashCode() : 0) * 31;
        String domainValue = this.domain;
        int hashCode2 = (hashCode + (domainValue != null ? domainValue.hashCode() : 0)) * 31;
        String keyValue = this.key;
        int hashCode3 = (hashCode2 + (keyValue != null ? keyValue.hashCode() : 0)) * 31;
        String platformValue = this.platform;
        if (platformValue != null) {
            platformHash = platformValue.hashCode();
        }
        return hashCode3 + platformHash;
    }

    public String toString() {
        StringBuilder builder = new StringBuilder("ImpressionData(version=");
        builder.append(this.version);
        builder.append(", domain=");
        builder.append(this.domain);
        builder.append(", key=");
        builder.append(this.key);
        builder.append(", platform=");
        builder.append(this.platform);
        builder.append(")");
        return builder.toString();
    }
}
