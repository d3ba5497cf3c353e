// Stand-in for ExoPlayer 2.x DefaultSsChunkSource: keeps the manifest, stream element, selection and data source it would load chunks with; loads none.
package com.google.android.exoplayer2.source.smoothstreaming;

import com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifest;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.LoaderErrorThrower;

public class DefaultSsChunkSource implements SsChunkSource {
    public final SsManifest manifest;
    public final int streamElementIndex;
    public final TrackSelection trackSelection;
    public final DataSource dataSource;

    public DefaultSsChunkSource(LoaderErrorThrower manifestLoaderErrorThrower, SsManifest manifest, int streamElementIndex,
            TrackSelection trackSelection, DataSource dataSource) {
        this.manifest = manifest;
        this.streamElementIndex = streamElementIndex;
        this.trackSelection = trackSelection;
        this.dataSource = dataSource;
    }
}
