/*
 * Extends HlsMediaPeriod so that each sample stream wrapper it builds gets its own chunk source, whose data
 * source factory knows the track type. buildSampleStreamWrapper converts the track type to a
 * request type id and wraps the shared dataSourceFactory in a DataTypeRemappingFactory. It then
 * builds the HlsChunkSource chunk source from the inherited fields plus that factory, and returns a
 * NetworkAwareSampleStreamWrapper. The constructor keeps no state of its own, so all later reads
 * come from inherited fields.
 */
package com.bitmovin.player.hls.source;

import android.net.Uri;


import java.util.List;
import java.util.Map;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.drm.DrmSessionEventListener;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.source.CompositeSequenceableLoaderFactory;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.hls.HlsChunkSource;
import com.google.android.exoplayer2.source.hls.HlsDataSourceFactory;
import com.google.android.exoplayer2.source.hls.HlsExtractorFactory;
import com.google.android.exoplayer2.source.hls.HlsMediaPeriod;
import com.google.android.exoplayer2.source.hls.HlsSampleStreamWrapper;
import com.google.android.exoplayer2.source.hls.TimestampAdjusterProvider;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistTracker;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.TransferListener;

public final class ConfiguredHlsMediaPeriod extends HlsMediaPeriod {

    /**
     * Every argument is passed straight to super, and nothing is stored here.
     */
    public ConfiguredHlsMediaPeriod(HlsExtractorFactory extractorFactory, HlsPlaylistTracker playlistTracker, HlsDataSourceFactory dataSourceFactory, TransferListener mediaTransferListener, DrmSessionManager drmSessionManager, DrmSessionEventListener.EventDispatcher drmEventDispatcher, LoadErrorHandlingPolicy loadErrorHandlingPolicy, MediaSourceEventListener.EventDispatcher eventDispatcher, Allocator allocator, CompositeSequenceableLoaderFactory compositeSequenceableLoaderFactory, boolean allowChunklessPreparation, int metadataType, boolean useSessionKeys) {
        super(extractorFactory, playlistTracker, dataSourceFactory, mediaTransferListener, drmSessionManager, drmEventDispatcher, loadErrorHandlingPolicy, eventDispatcher, allocator, compositeSequenceableLoaderFactory, allowChunklessPreparation, metadataType, useSessionKeys);
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(extractorFactory, "extractorFactory");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(playlistTracker, "playlistTracker");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(dataSourceFactory, "dataSourceFactory");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(drmSessionManager, "drmSessionManager");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(drmEventDispatcher, "drmEventDispatcher");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(loadErrorHandlingPolicy, "loadErrorHandlingPolicy");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(eventDispatcher, "eventDispatcher");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(allocator, "allocator");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(compositeSequenceableLoaderFactory, "compositeSequenceableLoaderFactory");
    }

    @Override
    public HlsSampleStreamWrapper buildSampleStreamWrapper(int trackType, Uri[] playlistUrls, Format[] playlistFormats, Format muxedAudioFormat, List<Format> muxedCaptionFormats, Map<String, DrmInitData> overridingDrmInitData, long timeOffsetUs) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(playlistUrls, "playlistUrls");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(playlistFormats, "playlistFormats");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(overridingDrmInitData, "overridingDrmInitData");
        HlsExtractorFactory extractorFactory = this.extractorFactory;
        HlsPlaylistTracker playlistTracker = this.playlistTracker;
        // For example, trackType 0 gives 10001, while trackType 2 gives 1, which the remapping
        // then leaves as type 1 and which ends up UNKNOWN downstream.
        int requestTypeId = HlsRequestTypeKt.toRequestTypeId(trackType);
        HlsDataSourceFactory dataSourceFactory = this.dataSourceFactory;
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(dataSourceFactory, "dataSourceFactory");
        // A new factory is made per wrapper, so this chunk source's type-1 requests carry this
        // track's id, while type 3 and all other types pass through unchanged.
        DataTypeRemappingFactory remappingFactory = new DataTypeRemappingFactory(requestTypeId, dataSourceFactory);
        TransferListener mediaTransferListener = this.mediaTransferListener;
        TimestampAdjusterProvider timestampAdjusterProvider = this.timestampAdjusterProvider;
        HlsChunkSource chunkSource = new HlsChunkSource(extractorFactory, playlistTracker, playlistUrls, playlistFormats, remappingFactory, mediaTransferListener, timestampAdjusterProvider, muxedCaptionFormats);
        // this is passed as the callback, and the remaining arguments come from inherited fields.
        return new NetworkAwareSampleStreamWrapper(trackType, this, chunkSource, overridingDrmInitData, allocator, timeOffsetUs, muxedAudioFormat, drmSessionManager, drmEventDispatcher, loadErrorHandlingPolicy, eventDispatcher, metadataType);
    }
}
