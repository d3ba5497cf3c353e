/*
 * A SmoothStreaming media period that differs from its superclass only in how it builds sample
 * streams. For each track selection it finds the matching stream element, asks the chunk source
 * factory for a chunk source, and wraps it in a NoRetryChunkSampleStream. That stream gets the
 * allocator, DRM objects, load error policy and event dispatcher held by the period.
 */
package com.bitmovin.player.smoothstreaming.source;

import com.bitmovin.player.source.chunk.NoRetryChunkSampleStream;
import com.google.android.exoplayer2.drm.DrmSessionEventListener;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.source.CompositeSequenceableLoaderFactory;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.chunk.ChunkSampleStream;
import com.google.android.exoplayer2.source.smoothstreaming.SsChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaPeriod;
import com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifest;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.LoaderErrorThrower;
import com.google.android.exoplayer2.upstream.TransferListener;


public final class SmoothStreamingMediaPeriod extends SsMediaPeriod {

    /**
     * All arguments go straight to SsMediaPeriod; the overridden stream builder reads them back
     * from the inherited fields.
     */
    public SmoothStreamingMediaPeriod(
            SsManifest manifest, SsChunkSource.Factory chunkSourceFactory,
            TransferListener mediaTransferListener, CompositeSequenceableLoaderFactory compositeSequenceableLoaderFactory,
            DrmSessionManager drmSessionManager, DrmSessionEventListener.EventDispatcher drmEventDispatcher,
            LoadErrorHandlingPolicy loadErrorHandlingPolicy, MediaSourceEventListener.EventDispatcher mediaSourceEventDispatcher,
            LoaderErrorThrower manifestLoaderErrorThrower, Allocator allocator) {
        super(manifest, chunkSourceFactory, mediaTransferListener, compositeSequenceableLoaderFactory,
                drmSessionManager, drmEventDispatcher, loadErrorHandlingPolicy,
                mediaSourceEventDispatcher, manifestLoaderErrorThrower, allocator);
    }

    @Override
    public ChunkSampleStream<SsChunkSource> buildSampleStream(TrackSelection selection, long positionUs) {
        // The position of the selection's group in trackGroups is also used as the stream element
        // index, so trackGroups must follow the order of manifest.streamElements. A group that is
        // not found gives -1, which throws as soon as streamElements is read with it.
        int index = this.trackGroups.indexOf(selection.getTrackGroup());
        SsChunkSource chunkSource = this.chunkSourceFactory.createChunkSource(this.manifestLoaderErrorThrower, this.manifest, index, selection, this.transferListener);
        // The element's track type becomes the primary track type of the sample stream.
        int type = this.manifest.streamElements[index].type;

        Allocator allocator = this.allocator;
        DrmSessionManager drmSessionManager = this.drmSessionManager;
        DrmSessionEventListener.EventDispatcher drmEventDispatcher = this.drmEventDispatcher;
        LoadErrorHandlingPolicy loadErrorHandlingPolicy = this.loadErrorHandlingPolicy;
        MediaSourceEventListener.EventDispatcher mediaSourceEventDispatcher = this.mediaSourceEventDispatcher;
        // This period is handed in as the stream's callback, and positionUs is the stream's start
        // position.
        return new NoRetryChunkSampleStream<>(type, null, null, chunkSource, this, allocator, positionUs, drmSessionManager,
                drmEventDispatcher, loadErrorHandlingPolicy, mediaSourceEventDispatcher);
    }

}
