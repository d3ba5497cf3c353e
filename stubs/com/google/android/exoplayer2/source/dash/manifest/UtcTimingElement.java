// Stand-in for ExoPlayer 2.x dash.manifest.UtcTimingElement: a UTCTiming element of a DASH manifest.
package com.google.android.exoplayer2.source.dash.manifest;

public final class UtcTimingElement {
    public final String schemeIdUri;
    public final String value;

    public UtcTimingElement(String schemeIdUri, String value) {
        this.schemeIdUri = schemeIdUri;
        this.value = value;
    }
}
