/*
 * Turns a SmoothStreaming stream element, chosen by its index in the manifest, into an
 * HttpRequestType by reading the element's track type and passing it to HttpRequestTypeMapper.
 */
package com.bitmovin.player.smoothstreaming.source;

import com.bitmovin.player.config.network.HttpRequestType;
import com.bitmovin.player.exoplayer.source.HttpRequestTypeMapper;
import com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifest;

public final class ManifestRequestTypes {

    public static final HttpRequestType getHttpRequestType(SsManifest manifest, int streamId) {
        return toHttpRequestType(manifest, streamId);
    }

    private static final HttpRequestType toHttpRequestType(SsManifest manifest, int streamId) {
        return HttpRequestTypeMapper.toHttpRequestType(getStreamType(manifest, streamId));
    }

    private static final int getStreamType(SsManifest manifest, int streamId) {
        // streamId is an index into streamElements; any value outside 0 to length minus 1 throws
        // ArrayIndexOutOfBoundsException.
        return manifest.streamElements[streamId].type;
    }

}
