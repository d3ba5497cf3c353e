// Stand-in for ExoPlayer 2.x dash.manifest.RangedUri: a URI, relative to a base URL, with a byte range.
package com.google.android.exoplayer2.source.dash.manifest;

import android.net.Uri;

public final class RangedUri {
    public final long start;
    public final long length;
    private final String referenceUri;

    public RangedUri(String referenceUri, long start, long length) {
        this.referenceUri = referenceUri == null ? "" : referenceUri;
        this.start = start;
        this.length = length;
    }

    public String resolveUriString(String baseUri) {
        return DashManifestParser.resolve(baseUri, referenceUri);
    }

    public Uri resolveUri(String baseUri) {
        return Uri.parse(resolveUriString(baseUri));
    }
}
