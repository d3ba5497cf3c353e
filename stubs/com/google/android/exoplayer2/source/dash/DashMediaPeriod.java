// Stand-in for ExoPlayer 2.x DashMediaPeriod: one track group per adaptation set of its manifest period; builds a chunk sample stream per selection, which takes the selected format; loads no chunks.
package com.google.android.exoplayer2.source.dash;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.drm.DrmSessionEventListener;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.source.CompositeSequenceableLoaderFactory;
import com.google.android.exoplayer2.source.MediaPeriod;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.SampleStream;
import com.google.android.exoplayer2.source.SequenceableLoader;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.chunk.ChunkSampleStream;
import com.google.android.exoplayer2.source.dash.manifest.AdaptationSet;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.LoaderErrorThrower;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;

public class DashMediaPeriod implements MediaPeriod, SequenceableLoader.Callback<ChunkSampleStream<DashChunkSource>> {

    /** What a track group of the period stands for. */
    public static final class TrackGroupInfo {
        public final int[] adaptationSetIndices;
        public final int trackType;
        public final int embeddedEventMessageTrackGroupIndex;
        public final int embeddedClosedCaptionTrackGroupIndex;

        public TrackGroupInfo(int[] adaptationSetIndices, int trackType, int embeddedEventMessageTrackGroupIndex,
                int embeddedClosedCaptionTrackGroupIndex) {
            this.adaptationSetIndices = adaptationSetIndices;
            this.trackType = trackType;
            this.embeddedEventMessageTrackGroupIndex = embeddedEventMessageTrackGroupIndex;
            this.embeddedClosedCaptionTrackGroupIndex = embeddedClosedCaptionTrackGroupIndex;
        }
    }

    public final int id;
    protected final DashManifest manifest;
    protected final int periodIndex;
    protected final DashChunkSource.Factory chunkSourceFactory;
    protected final TransferListener transferListener;
    protected final DrmSessionManager drmSessionManager;
    protected final DrmSessionEventListener.EventDispatcher drmEventDispatcher;
    protected final LoadErrorHandlingPolicy loadErrorHandlingPolicy;
    protected final MediaSourceEventListener.EventDispatcher mediaSourceEventDispatcher;
    protected final long elapsedRealtimeOffsetMs;
    protected final LoaderErrorThrower manifestLoaderErrorThrower;
    protected final Allocator allocator;
    protected final CompositeSequenceableLoaderFactory compositeSequenceableLoaderFactory;
    protected final PlayerEmsgHandler playerEmsgHandler;
    protected final TrackGroupArray trackGroups;
    protected final TrackGroupInfo[] trackGroupInfos;
    protected final IdentityHashMap<ChunkSampleStream<DashChunkSource>, PlayerEmsgHandler.PlayerTrackEmsgHandler>
            trackEmsgHandlerBySampleStream = new IdentityHashMap<>();

    public DashMediaPeriod(int id, DashManifest manifest, int periodIndex, DashChunkSource.Factory chunkSourceFactory,
            TransferListener transferListener, DrmSessionManager drmSessionManager,
            DrmSessionEventListener.EventDispatcher drmEventDispatcher, LoadErrorHandlingPolicy loadErrorHandlingPolicy,
            MediaSourceEventListener.EventDispatcher mediaSourceEventDispatcher, long elapsedRealtimeOffsetMs,
            LoaderErrorThrower manifestLoaderErrorThrower, Allocator allocator,
            CompositeSequenceableLoaderFactory compositeSequenceableLoaderFactory,
            PlayerEmsgHandler.PlayerEmsgCallback playerEmsgCallback) {
        this.id = id;
        this.manifest = manifest;
        this.periodIndex = periodIndex;
        this.chunkSourceFactory = chunkSourceFactory;
        this.transferListener = transferListener;
        this.drmSessionManager = drmSessionManager;
        this.drmEventDispatcher = drmEventDispatcher;
        this.loadErrorHandlingPolicy = loadErrorHandlingPolicy;
        this.mediaSourceEventDispatcher = mediaSourceEventDispatcher;
        this.elapsedRealtimeOffsetMs = elapsedRealtimeOffsetMs;
        this.manifestLoaderErrorThrower = manifestLoaderErrorThrower;
        this.allocator = allocator;
        this.compositeSequenceableLoaderFactory = compositeSequenceableLoaderFactory;
        this.playerEmsgHandler = new PlayerEmsgHandler(playerEmsgCallback, allocator);
        List<AdaptationSet> adaptationSets = manifest.getPeriod(periodIndex).adaptationSets;
        TrackGroup[] groups = new TrackGroup[adaptationSets.size()];
        trackGroupInfos = new TrackGroupInfo[adaptationSets.size()];
        for (int i = 0; i < groups.length; i++) {
            AdaptationSet adaptationSet = adaptationSets.get(i);
            Format[] formats = new Format[adaptationSet.representations.size()];
            for (int j = 0; j < formats.length; j++) {
                formats[j] = adaptationSet.representations.get(j).format;
            }
            groups[i] = new TrackGroup(formats);
            // ExoPlayer merges adaptation sets linked by switching descriptors into one group and
            // adds groups for embedded event message and closed caption tracks; here every
            // adaptation set is its own group and both embedded indices stay C.INDEX_UNSET.
            trackGroupInfos[i] = new TrackGroupInfo(new int[] {i}, adaptationSet.type, C.INDEX_UNSET, C.INDEX_UNSET);
        }
        trackGroups = new TrackGroupArray(groups);
    }

    @Override
    public TrackGroupArray getTrackGroups() {
        return trackGroups;
    }

    @Override
    public void maybeThrowPrepareError() throws IOException {
        manifestLoaderErrorThrower.maybeThrowError();
    }

    @Override
    public SampleStream[] selectTracks(TrackSelection[] selections, long positionUs) {
        SampleStream[] streams = new SampleStream[selections.length];
        for (int i = 0; i < selections.length; i++) {
            if (selections[i] != null && trackGroups.indexOf(selections[i].getTrackGroup()) != -1) {
                ChunkSampleStream<DashChunkSource> stream = buildSampleStream(selections[i], positionUs);
                stream.onUpstreamFormatChanged(selections[i].getSelectedFormat());
                streams[i] = stream;
            }
        }
        return streams;
    }

    /** The stream of a selection of one of this period's track groups. */
    public ChunkSampleStream<DashChunkSource> buildSampleStream(TrackSelection trackSelection, long positionUs) {
        return buildSampleStream(trackGroupInfos[trackGroups.indexOf(trackSelection.getTrackGroup())], trackSelection, positionUs);
    }

    protected ChunkSampleStream<DashChunkSource> buildSampleStream(TrackGroupInfo trackGroupInfo, TrackSelection selection,
            long positionUs) {
        DashChunkSource chunkSource = chunkSourceFactory.createDashChunkSource(manifestLoaderErrorThrower, manifest,
                periodIndex, trackGroupInfo.adaptationSetIndices, selection, trackGroupInfo.trackType,
                elapsedRealtimeOffsetMs, false, new ArrayList<>(), null, transferListener);
        return new ChunkSampleStream<>(trackGroupInfo.trackType, new int[0], new Format[0], chunkSource, this, allocator,
                positionUs, drmSessionManager, drmEventDispatcher, loadErrorHandlingPolicy, mediaSourceEventDispatcher);
    }

    @Override
    public void onContinueLoadingRequested(ChunkSampleStream<DashChunkSource> sampleStream) {
    }

    @Override
    public long getBufferedPositionUs() {
        // A fixed value here; ExoPlayer asks the composite loader of its streams.
        return C.TIME_END_OF_SOURCE;
    }

    @Override
    public long getBufferStartPositionUs() {
        return C.TIME_UNSET;
    }

    @Override
    public void reevaluateBuffer(long positionUs) {
    }
}
