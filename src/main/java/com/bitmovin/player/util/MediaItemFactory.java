package com.bitmovin.player.util;

import com.bitmovin.player.config.media.MediaSource;
import com.bitmovin.player.config.media.ProgressiveSource;
import com.bitmovin.player.config.media.SourceItem;

import java.util.List;

/**
 * The content id and MIME type a receiver loads a source item by: the URL and type of the source
 * the item plays (its DASH, HLS, Smooth Streaming or first progressive source).
 */
public final class MediaItemFactory {
    private MediaItemFactory() {
    }

    public static String getContentId(SourceItem sourceItem) {
        MediaSource source = playedSource(sourceItem);
        return source != null ? source.getUrl() : null;
    }

    public static String getMimeType(SourceItem sourceItem) {
        if (sourceItem.getType() == null) {
            return null;
        }
        switch (sourceItem.getType()) {
            case DASH:
                return MimeType.Dash.getValue();
            case HLS:
                return MimeType.Hls.getValue();
            case SMOOTH:
                return MimeType.SmoothStreaming.getValue();
            default:
                return MimeType.Mp4.getValue();
        }
    }

    /** The engine's item for the source the item plays, limited to the given stream keys. */
    public static com.google.android.exoplayer2.MediaItem create(SourceItem sourceItem,
            List<? extends com.google.android.exoplayer2.offline.StreamKey> streamKeys) {
        return new com.google.android.exoplayer2.MediaItem(new com.google.android.exoplayer2.MediaItem.PlaybackProperties(
                android.net.Uri.parse(getContentId(sourceItem)), getMimeType(sourceItem),
                streamKeys == null ? null : new java.util.ArrayList<>(streamKeys)));
    }

    private static MediaSource playedSource(SourceItem sourceItem) {
        if (sourceItem.getType() == null) {
            return null;
        }
        switch (sourceItem.getType()) {
            case DASH:
                return sourceItem.getDashSource();
            case HLS:
                return sourceItem.getHlsSource();
            case SMOOTH:
                return sourceItem.getSmoothSource();
            default:
                List<ProgressiveSource> progressiveSources = sourceItem.getProgressiveSources();
                return progressiveSources == null || progressiveSources.isEmpty() ? null : progressiveSources.get(0);
        }
    }
}
