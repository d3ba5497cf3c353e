// Stand-in for ExoPlayer 2.x DashUtil: finds representations in a manifest period; reads no media, so no format is loaded from an initialization segment.
package com.google.android.exoplayer2.source.dash;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.dash.manifest.AdaptationSet;
import com.google.android.exoplayer2.source.dash.manifest.Period;
import com.google.android.exoplayer2.source.dash.manifest.Representation;
import com.google.android.exoplayer2.upstream.DataSource;

public final class DashUtil {

    private DashUtil() {
    }

    /** The first representation of the first adaptation set of the type, or null. */
    public static Representation getFirstRepresentation(Period period, int type) {
        for (AdaptationSet adaptationSet : period.adaptationSets) {
            if (adaptationSet.type == type && !adaptationSet.representations.isEmpty()) {
                return adaptationSet.representations.get(0);
            }
        }
        return null;
    }

    /** Null: the initialization segment, and the DRM data in it, is not read. */
    public static Format loadFormatWithDrmInitData(DataSource dataSource, int trackType, Representation representation) {
        return null;
    }
}
