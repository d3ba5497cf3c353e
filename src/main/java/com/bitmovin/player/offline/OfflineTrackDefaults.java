/*
 * Gathers in one array the deserializers for every record kind a track state file can hold: the
 * DASH, HLS and Smooth track keys plus the progressive and thumbnail types. Code reading that file
 * gets every record kind from this one place.
 */
package com.bitmovin.player.offline;

import com.bitmovin.player.offline.state.Persistable;
import com.bitmovin.player.offline.state.ProgressiveType;
import com.bitmovin.player.offline.state.ThumbType;
import com.bitmovin.player.offline.state.tracks.DashTrackKey;
import com.bitmovin.player.offline.state.tracks.HlsTrackKey;
import com.bitmovin.player.offline.state.tracks.SmoothTrackKey;

/**
 * The deserializers of every record kind a track state file may hold.
 */
public final class OfflineTrackDefaults {
    public static final Persistable.Deserializer[] TRACK_KEY_DESERIALIZERS = {
            DashTrackKey.type, HlsTrackKey.type, SmoothTrackKey.type, ProgressiveType.type, ThumbType.type
    };

    private OfflineTrackDefaults() {
    }
}
