/*
 * Models an ID3 frame with an id chosen by the caller that carries a description and a URL string;
 * frames are compared and hashed by those two strings.
 */
package com.bitmovin.player.model.id3;

import com.google.android.exoplayer2.util.Util;

public class UrlLinkFrame extends Id3Frame {

    public final String description;
    public final String url;

    public UrlLinkFrame(String id, String description, String url) {
        super(id);
        this.description = description;
        this.url = url;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj != null && obj instanceof UrlLinkFrame) {
            UrlLinkFrame other = (UrlLinkFrame) obj;
            return Util.areEqual(description, other.description) && Util.areEqual(url, other.url);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Null strings contribute 0, matching the null-safe comparison in equals, so equal frames
        // always hash alike.
        int result = description != null ? description.hashCode() : 0;
        result = 31 * result + (url != null ? url.hashCode() : 0);
        return result;
    }
}
