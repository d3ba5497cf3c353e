/*
 * Holds an optional replace-content duration for ads and exposes it through AdConfiguration.
 * Equality, hashing and toString are all based on that one value, and null is allowed.
 */
package com.bitmovin.player.ads;

import com.bitmovin.player.model.advertising.AdConfiguration;

import kotlin.jvm.internal.Intrinsics;

public final class DefaultAdConfiguration implements AdConfiguration {
    private final Double replaceContentDuration;

    public DefaultAdConfiguration(Double replaceContentDuration) {
        this.replaceContentDuration = replaceContentDuration;
    }

    @Override // com.bitmovin.player.model.advertising.AdConfiguration
    public Double getReplaceContentDuration() {
        return this.replaceContentDuration;
    }

    @Override
    public String toString() {
        return "DefaultAdConfiguration(replaceContentDuration=" + getReplaceContentDuration() + ')';
    }

    @Override
    public int hashCode() {
        // A null duration hashes to 0, which stays consistent with equals treating two nulls as
        // equal.
        return getReplaceContentDuration() == null ? 0 : getReplaceContentDuration().hashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            // areEqual compares the boxed Doubles with null handling, so two configurations with a
            // null duration are equal.
            return (other instanceof DefaultAdConfiguration) && Intrinsics.areEqual(getReplaceContentDuration(), ((DefaultAdConfiguration) other).getReplaceContentDuration());
        }
        return true;
    }
}
