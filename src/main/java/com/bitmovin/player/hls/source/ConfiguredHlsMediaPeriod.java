/*
 * Extends o so that each sample stream wrapper it builds gets its own chunk source, whose data
 * source factory knows the track type. buildSampleStreamWrapper converts the track type to a
 * request type id and wraps the shared dataSourceFactory in a DataTypeRemappingFactory. It then
 * builds the i_2 chunk source from the inherited fields plus that factory, and returns a
 * NetworkAwareSampleStreamWrapper. The constructor keeps no state of its own, so all later reads
 * come from inherited fields.
 */
package com.bitmovin.player.hls.source;

import android.net.Uri;

import i.d.a.b.c2.b0;
import i.d.a.b.c2.i0;
import i.d.a.b.l0;
import i.d.a.b.s1.u;
import i.d.a.b.s1.w;
import i.d.a.b.y1.d1.i_2;
import i.d.a.b.y1.d1.k_2;
import i.d.a.b.y1.d1.o;
import i.d.a.b.y1.d1.q;
import i.d.a.b.y1.d1.t;
import i.d.a.b.y1.d1.w.j_2;
import i.d.a.b.y1.h0;
import i.d.a.b.y1.r;

import java.util.List;
import java.util.Map;

public final class ConfiguredHlsMediaPeriod extends o {

    /**
     * Every argument is passed straight to super, and nothing is stored here.
     */
    public ConfiguredHlsMediaPeriod(k_2 extractorFactory, j_2 playlistTracker, i.d.a.b.y1.d1.j_2 dataSourceFactory, i0 mediaTransferListener, w drmSessionManager, u.a drmEventDispatcher, b0 loadErrorHandlingPolicy, h0.a eventDispatcher, i.d.a.b.c2.e allocator, r compositeSequenceableLoaderFactory, boolean allowChunklessPreparation, int metadataType, boolean useSessionKeys) {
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
    public q buildSampleStreamWrapper(int trackType, Uri[] playlistUrls, l0[] playlistFormats, l0 muxedAudioFormat, List<l0> muxedCaptionFormats, Map<String, i.d.a.b.s1.r> overridingDrmInitData, long timeOffsetUs) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(playlistUrls, "playlistUrls");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(playlistFormats, "playlistFormats");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(overridingDrmInitData, "overridingDrmInitData");
        k_2 extractorFactory = this.extractorFactory;
        j_2 playlistTracker = this.playlistTracker;
        // For example, trackType 0 gives 10001, while trackType 2 gives 1, which the remapping
        // then leaves as type 1 and which ends up UNKNOWN downstream.
        int requestTypeId = HlsRequestTypeKt.toRequestTypeId(trackType);
        i.d.a.b.y1.d1.j_2 dataSourceFactory = this.dataSourceFactory;
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(dataSourceFactory, "dataSourceFactory");
        // A new factory is made per wrapper, so this chunk source's type-1 requests carry this
        // track's id, while type 3 and all other types pass through unchanged.
        DataTypeRemappingFactory remappingFactory = new DataTypeRemappingFactory(requestTypeId, dataSourceFactory);
        i0 mediaTransferListener = this.mediaTransferListener;
        t timestampAdjusterProvider = this.timestampAdjusterProvider;
        i_2 chunkSource = new i_2(extractorFactory, playlistTracker, playlistUrls, playlistFormats, remappingFactory, mediaTransferListener, timestampAdjusterProvider, muxedCaptionFormats);
        // this is passed as the callback, and the remaining arguments come from inherited fields.
        return new NetworkAwareSampleStreamWrapper(trackType, this, chunkSource, overridingDrmInitData, allocator, timeOffsetUs, muxedAudioFormat, drmSessionManager, drmEventDispatcher, loadErrorHandlingPolicy, eventDispatcher, metadataType);
    }
}
