// Stand-in for ExoPlayer 2.x dash.manifest.Descriptor: a scheme id, value and id read from a manifest element.
package com.google.android.exoplayer2.source.dash.manifest;

public final class Descriptor {
    public final String schemeIdUri;
    public final String value;
    public final String id;

    public Descriptor(String schemeIdUri, String value, String id) {
        this.schemeIdUri = schemeIdUri;
        this.value = value;
        this.id = id;
    }
}
