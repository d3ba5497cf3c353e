package com.bitmovin.player.smoothstreaming.source;

import com.bitmovin.player.config.network.HttpRequestType;
import com.bitmovin.player.exoplayer.source.HttpRequestTypeMapper;

public final class ManifestRequestTypes {

    /**
     * Maps a stream element's type in the manifest to an HttpRequestType; streamId indexes
     * manifest.f and must be in range.
     */
    public static final HttpRequestType getHttpRequestType(i.d.a.b.y1.e1.e.a manifest, int streamId) {
        return toHttpRequestType(manifest, streamId);
    }

    private static final HttpRequestType toHttpRequestType(i.d.a.b.y1.e1.e.a manifest, int streamId) {
        return HttpRequestTypeMapper.map(getStreamType(manifest, streamId));
    }

    private static final int getStreamType(i.d.a.b.y1.e1.e.a manifest, int streamId) {
        // An index outside manifest.f throws ArrayIndexOutOfBoundsException.
        return manifest.f[streamId].a;
    }

}
