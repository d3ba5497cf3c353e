package com.bitmovin.player.smoothstreaming.source;

import com.bitmovin.player.exoplayer.source.chunk.CustomChunkSampleStream;

import i.d.a.b.a2.j_2;
import i.d.a.b.c2.b0;
import i.d.a.b.c2.d0;
import i.d.a.b.c2.e;
import i.d.a.b.c2.i0;
import i.d.a.b.s1.u;
import i.d.a.b.s1.w;
import i.d.a.b.y1.b1.h_2;
import i.d.a.b.y1.h0;
import i.d.a.b.y1.r;

public final class SmoothStreamingMediaPeriod extends i.d.a.b.y1.e1.d_2 {

    public SmoothStreamingMediaPeriod(
            i.d.a.b.y1.e1.e.a manifest, i.d.a.b.y1.e1.c.a chunkSourceFactory,
            i0 mediaTransferListener, r compositeSequenceableLoaderFactory,
            w drmSessionManager, u.a drmEventDispatcher,
            b0 loadErrorHandlingPolicy, h0.a mediaSourceEventDispatcher,
            d0 manifestLoaderErrorThrower, e allocator) {
        super(manifest, chunkSourceFactory, mediaTransferListener, compositeSequenceableLoaderFactory,
                drmSessionManager, drmEventDispatcher, loadErrorHandlingPolicy,
                mediaSourceEventDispatcher, manifestLoaderErrorThrower, allocator);
    }

    /**
     * Builds a CustomChunkSampleStream in place of the default stream, taking its chunk source
     * from chunkSourceFactory.
     */
    @Override
    public h_2<i.d.a.b.y1.e1.c> buildSampleStream(j_2 selection, long positionUs) {
        // The selection's track group position is used as the stream element index, both for the
        // chunk source and for the type lookup below, so track groups and manifest.f must have the
        // same order.
        int index = this.trackGroups.a(selection.getTrackGroup());
        i.d.a.b.y1.e1.c chunkSource = this.chunkSourceFactory.createChunkSource(this.manifestLoaderErrorThrower, this.manifest, index, selection, this.transferListener);
        int type = this.manifest.f[index].a;

        e allocator = this.allocator;
        w drmSessionManager = this.drmSessionManager;
        u.a drmEventDispatcher = this.drmEventDispatcher;
        b0 loadErrorHandlingPolicy = this.loadErrorHandlingPolicy;
        h0.a mediaSourceEventDispatcher = this.mediaSourceEventDispatcher;
        // The two nulls pass no embedded track types or formats, and this period is passed as the
        // stream's callback.
        return new CustomChunkSampleStream<>(type, null, null, chunkSource, this, allocator, positionUs, drmSessionManager,
                drmEventDispatcher, loadErrorHandlingPolicy, mediaSourceEventDispatcher);
    }

}
