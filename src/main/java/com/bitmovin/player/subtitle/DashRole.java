/*
 * Lists DASH Role values, each tied to its spec string; getValue and toString both return that
 * string, so ForcedSubtitle prints as forced-subtitle.
 */
package com.bitmovin.player.subtitle;

public enum DashRole
{
    Main("main"),
    Alternate("alternate"),
    Supplementary("supplementary"),
    Commentary("commentary"),
    Dub("dub"),
    Emergency("emergency"),
    Caption("caption"),
    Subtitle("subtitle"),
    Sign("sign"),
    Description("description"),
    ForcedSubtitle("forced-subtitle"),
    EnhancedAudioIntelligibility("enhanced-audio-intelligibility");

    private final String value;

    DashRole(String value) {
        this.value = value;
    }

    public final String getValue() {
        return this.value;
    }

    @Override
    public String toString() {
        return this.value;
    }
}
