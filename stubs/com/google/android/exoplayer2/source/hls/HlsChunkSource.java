// Stand-in for ExoPlayer 2.x HlsChunkSource: keeps the playlists of one track type and the media and key data sources made for them; loads no chunks.
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistTracker;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.util.List;

public class HlsChunkSource {
    public final Uri[] playlistUrls;
    public final Format[] playlistFormats;
    public final DataSource mediaDataSource;
    public final DataSource encryptionDataSource;

    public HlsChunkSource(HlsExtractorFactory extractorFactory, HlsPlaylistTracker playlistTracker, Uri[] playlistUrls,
            Format[] playlistFormats, HlsDataSourceFactory dataSourceFactory, TransferListener mediaTransferListener,
            TimestampAdjusterProvider timestampAdjusterProvider, List<Format> muxedCaptionFormats) {
        this.playlistUrls = playlistUrls;
        this.playlistFormats = playlistFormats;
        this.mediaDataSource = dataSourceFactory.createDataSource(C.DATA_TYPE_MEDIA);
        if (mediaTransferListener != null) {
            mediaDataSource.addTransferListener(mediaTransferListener);
        }
        this.encryptionDataSource = dataSourceFactory.createDataSource(C.DATA_TYPE_DRM);
    }
}
