package com.bitmovin.player.exoplayer.offline;

import android.content.Context;
import android.net.Uri;

import com.bitmovin.player.util.MediaTypes;
import com.google.android.exoplayer2.offline.DownloadHelper;
import com.google.android.exoplayer2.upstream.DataSource;

/**
 * Makes the download helpers of sources the player downloads as whole files.
 */
public final class SourceFactoryUtils {

    private SourceFactoryUtils() {
    }

    public static DownloadHelper createProgressiveDownloader(Uri uri, DataSource.Factory dataSourceFactory, Context context) {
        return new DownloadHelper(uri, MediaTypes.ContainerTypes.Mp4.getMimeType(), null);
    }
}
