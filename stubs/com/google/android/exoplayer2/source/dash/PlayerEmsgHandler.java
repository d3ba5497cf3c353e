// Stand-in for ExoPlayer 2.x PlayerEmsgHandler: handles the manifest event messages of a live DASH stream's tracks; no samples reach it here.
package com.google.android.exoplayer2.source.dash;

import com.google.android.exoplayer2.extractor.TrackOutput;
import com.google.android.exoplayer2.upstream.Allocator;

public final class PlayerEmsgHandler {

    public interface PlayerEmsgCallback {
        void onDashManifestRefreshRequested();

        void onDashManifestPublishTimeExpired(long expiredManifestPublishTimeUs);
    }

    public final Allocator allocator;
    public final PlayerEmsgCallback playerEmsgCallback;

    public PlayerEmsgHandler(PlayerEmsgCallback playerEmsgCallback, Allocator allocator) {
        this.playerEmsgCallback = playerEmsgCallback;
        this.allocator = allocator;
    }

    /** The handler of one track's event messages. */
    public final class PlayerTrackEmsgHandler implements TrackOutput {
        public final Allocator allocator;

        public PlayerTrackEmsgHandler(Allocator allocator) {
            this.allocator = allocator;
        }
    }
}
