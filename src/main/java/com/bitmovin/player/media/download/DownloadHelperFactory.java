/*
 * Chooses how a DownloadHelper learns its tracks from the MIME type string. HLS gets a media item
 * and an HLS media source built over the caller's data source factory. DASH gets a loader that
 * fetches and parses the manifest itself, and any other type gets no track loader. The comparisons
 * are exact against the MediaTypes constants, so a null or differently written type ends in the
 * last case.
 */
package com.bitmovin.player.media.download;

import android.content.Context;
import android.net.Uri;

import com.bitmovin.player.util.MediaTypes;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.offline.DownloadHelper;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.manifest.AdaptationSet;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.source.dash.manifest.DashManifestParser;
import com.google.android.exoplayer2.source.dash.manifest.Period;
import com.google.android.exoplayer2.source.hls.DefaultHlsDataSourceFactory;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.ParsingLoadable;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes the download helper for a source of the given MIME type, loading through the given data
 * source factory. For DASH the helper's track groups are the adaptation sets of each period of the
 * manifest, for HLS those of the source's period; the tracks of other types are not known.
 */
public final class DownloadHelperFactory {
    /**
     * Passed to ParsingLoadable.load as the data type of the manifest request.
     */
    private static final int DATA_TYPE_MANIFEST = 4;

    private DownloadHelperFactory() {
    }

    public static DownloadHelper create(Uri uri, String mimeType, Context context, DataSource.Factory dataSourceFactory) {
        if (MediaTypes.Hls.getMimeType().equals(mimeType)) {
            MediaItem mediaItem = new MediaItem(new MediaItem.PlaybackProperties(uri, mimeType, null));
            return new DownloadHelper(mediaItem,
                    new HlsMediaSource.Factory(new DefaultHlsDataSourceFactory(dataSourceFactory)).createMediaSource(mediaItem));
        }
        if (!MediaTypes.Dash.getMimeType().equals(mimeType)) {
            return new DownloadHelper(uri, mimeType, null);
        }
        // Only the loader is built here; the manifest is fetched when the helper invokes it, not
        // when create returns.
        return new DownloadHelper(uri, mimeType, () -> {
            // ParsingLoadable.load fetches and parses the whole manifest before returning,
            // blocking the thread that runs the loader.
            DashManifest manifest = ParsingLoadable.load(dataSourceFactory.createDataSource(), new DashManifestParser(),
                    uri, DATA_TYPE_MANIFEST);
            // Holds one entry per period, in manifest order.
            List<TrackGroupArray> periods = new ArrayList<>();
            for (int periodIndex = 0; periodIndex < manifest.getPeriodCount(); periodIndex++) {
                Period period = manifest.getPeriod(periodIndex);
                // Each adaptation set becomes one track group and each representation one track,
                // so indices match the manifest. For example, a period with a set of 3 video
                // representations and a set of 2 audio ones gives two groups holding 3 and 2
                // formats.
                TrackGroup[] groups = new TrackGroup[period.adaptationSets.size()];
                for (int groupIndex = 0; groupIndex < groups.length; groupIndex++) {
                    AdaptationSet adaptationSet = period.adaptationSets.get(groupIndex);
                    Format[] formats = new Format[adaptationSet.representations.size()];
                    for (int trackIndex = 0; trackIndex < formats.length; trackIndex++) {
                        formats[trackIndex] = adaptationSet.representations.get(trackIndex).format;
                    }
                    groups[groupIndex] = new TrackGroup(formats);
                }
                periods.add(new TrackGroupArray(groups));
            }
            return periods;
        });
    }
}
