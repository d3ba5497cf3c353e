/*
 * Builds DASH chunk sources whose per-track representation holders are DashRepresentationHolder
 * instances instead of the ones the superclass constructor creates. Factory is the entry point: it
 * picks a data source, preferring a per-request-type one from NetworkDataSourceFactory, attaches
 * the optional transfer listener and passes everything to the HolderDashChunkSource constructor.
 * That constructor lets the superclass set itself up first. Then, only when buildHolders is true,
 * it rebuilds representationHolders through RepresentationHolderFactory, with one entry per track
 * in the selection. BaseHolder mirrors the two superclass holder constructors and is the base of
 * DashRepresentationHolder.
 */
package com.bitmovin.player.dash.source;

import com.bitmovin.player.network.datasource.NetworkDataSourceFactory;
import com.bitmovin.player.exoplayer.source.HttpRequestTypeMapper;

import kotlin.jvm.internal.Intrinsics;


import java.util.List;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.extractor.TrackOutput;
import com.google.android.exoplayer2.source.chunk.ChunkExtractor;
import com.google.android.exoplayer2.source.dash.DashChunkSource;
import com.google.android.exoplayer2.source.dash.DashSegmentIndex;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.dash.PlayerEmsgHandler;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.source.dash.manifest.Representation;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.LoaderErrorThrower;
import com.google.android.exoplayer2.upstream.TransferListener;

public final class HolderDashChunkSource extends DefaultDashChunkSource {

    public HolderDashChunkSource(LoaderErrorThrower manifestLoaderErrorThrower, DashManifest manifest, int periodIndex,
            int[] adaptationSetIndices, TrackSelection trackSelection,
            int type, DataSource dataSource, long elapsedRealtimeOffsetMs,
            int maxSegmentsPerLoad, boolean enableEventMessageTrack,
            List<Format> closedCaptionFormats, PlayerEmsgHandler.PlayerTrackEmsgHandler playerEmsgCallback,
            boolean buildHolders) {
        super(manifestLoaderErrorThrower, manifest, periodIndex, adaptationSetIndices, trackSelection,
                type, dataSource, elapsedRealtimeOffsetMs, maxSegmentsPerLoad,
                enableEventMessageTrack, closedCaptionFormats, playerEmsgCallback);
        Intrinsics.checkNotNullParameter(manifestLoaderErrorThrower, "manifestLoaderErrorThrower");
        Intrinsics.checkNotNullParameter(manifest, "manifest");
        Intrinsics.checkNotNullParameter(adaptationSetIndices, "adaptationSetIndices");
        Intrinsics.checkNotNullParameter(trackSelection, "trackSelection");
        Intrinsics.checkNotNullParameter(dataSource, "dataSource");
        Intrinsics.checkNotNullParameter(closedCaptionFormats, "closedCaptionFormats");

        // With buildHolders false, the holders created by the superclass constructor stay in place
        // and nothing below runs.
        if (!buildHolders) {
            return;
        }

        // Computed once and shared by every holder, since all tracks of the selection belong to
        // the same period, periodIndex.
        long periodDurationUs = C.msToUs(manifest.getPeriodDurationMs(periodIndex));

        // Holders are indexed by position in the track selection, not by position in the
        // adaptation set, so holders[i] must line up with selection entry i.
        int length = trackSelection.length();
        DashRepresentationHolder[] holders = new DashRepresentationHolder[length];

        for (int i = 0; i < length; i++) {
            // getIndexInTrackGroup maps selection slot i to its representation. For example, if
            // slot 0 selects the third representation, holders[0] wraps
            // getRepresentations().get(2).
            Representation representation = (Representation) this.getRepresentations()
                    .get(trackSelection.getIndexInTrackGroup(i));
            Intrinsics.checkNotNullExpressionValue(representation, "representations[trackSel\u2026.getIndexInTrackGroup(i)]");
            holders[i] = RepresentationHolderFactory.wrapWithHolder(representation, periodDurationUs,
                    type, enableEventMessageTrack, closedCaptionFormats, playerEmsgCallback);
        }

        // The inherited array is replaced as a whole only after every slot is filled, so this
        // constructor never publishes a partly built array.
        representationHolders = holders;
    }

    /**
     * Forwards both constructor shapes unchanged to the superclass holder. The first builds a
     * holder from a representation. The second is used by the copy methods to carry an existing
     * extractor, shift and segment index.
     */
    public abstract static class BaseHolder extends DefaultDashChunkSource.RepresentationHolder {
        public BaseHolder(long periodDurationUs, int type, Representation representation,
                boolean enableEventMessageTrack, List<Format> closedCaptionFormats,
                TrackOutput playerEmsgHandler) {
            super(periodDurationUs, type, representation, enableEventMessageTrack, closedCaptionFormats, playerEmsgHandler);
            Intrinsics.checkNotNullParameter(representation, "representation");
            Intrinsics.checkNotNullParameter(closedCaptionFormats, "closedCaptionFormats");
        }

        public BaseHolder(long periodDurationUs, Representation representation, ChunkExtractor chunkExtractor,
                long segmentNumShift,
                DashSegmentIndex segmentIndex) {
            super(periodDurationUs, representation, chunkExtractor, segmentNumShift, segmentIndex);
            Intrinsics.checkNotNullParameter(representation, "representation");
            Intrinsics.checkNotNullParameter(chunkExtractor, "chunkExtractor");
        }
    }

    /**
     * Knows how to create {@link HolderDashChunkSource} instances.
     */
    public static final class Factory implements DashChunkSource.Factory {

        /**
         * Passed unchanged to every chunk source this factory creates.
         */
        private final int maxSegmentsPerLoad;
        private final DataSource.Factory dataSourceFactory;
        /**
         * Forwarded to each HolderDashChunkSource; false leaves the superclass holders in place.
         */
        private final boolean buildHolders;

        public Factory(DataSource.Factory dataSourceFactory, int maxSegmentsPerLoad, boolean buildHolders) {
            Intrinsics.checkNotNullParameter(dataSourceFactory, "dataSourceFactory");
            this.dataSourceFactory = dataSourceFactory;
            this.maxSegmentsPerLoad = maxSegmentsPerLoad;
            this.buildHolders = buildHolders;
        }

        // Applies the default values (1 segment per load, holders built) for the arguments flagged in the mask.
        public Factory(DataSource.Factory dataSourceFactory, int maxSegmentsPerLoad, boolean buildHolders, int defaultsMask,
                kotlin.jvm.internal.DefaultConstructorMarker marker) {
            // Bit 2 of defaultsMask replaces maxSegmentsPerLoad with 1, and bit 4 forces
            // buildHolders to true; marker is ignored. With mask 6 both passed values are
            // overridden, giving (1, true).
            this(dataSourceFactory, (defaultsMask & 2) != 0 ? 1 : maxSegmentsPerLoad,
                    (defaultsMask & 4) != 0 ? true : buildHolders);
        }

        @Override
        public DashChunkSource createDashChunkSource(LoaderErrorThrower manifestLoaderErrorThrower, DashManifest manifest,
                int periodIndex, int[] adaptationSetIndices, TrackSelection trackSelection,
                int type, long elapsedRealtimeOffsetMs, boolean enableEventMessageTrack,
                List<Format> closedCaptionFormats,
                PlayerEmsgHandler.PlayerTrackEmsgHandler playerEmsgCallback, TransferListener transferListener) {
            Intrinsics.checkNotNullParameter(manifestLoaderErrorThrower, "manifestLoaderErrorThrower");
            Intrinsics.checkNotNullParameter(manifest, "manifest");
            Intrinsics.checkNotNullParameter(adaptationSetIndices, "adaptationSetIndices");
            Intrinsics.checkNotNullParameter(trackSelection, "trackSelection");
            Intrinsics.checkNotNullParameter(closedCaptionFormats, "closedCaptionFormats");

            // A new data source is created on every call, so chunk sources made by this factory
            // never share one.
            DataSource dataSource;
            DataSource.Factory factory = this.dataSourceFactory;
            // A NetworkDataSourceFactory gets the track type translated through
            // HttpRequestTypeMapper, so its data source is created for that request type. Any
            // other factory falls back to its plain createDataSource.
            if (factory instanceof NetworkDataSourceFactory) {
                dataSource = ((NetworkDataSourceFactory) factory).createDataSourceFor(
                        HttpRequestTypeMapper.toHttpRequestType(type));
            } else {
                dataSource = factory.createDataSource();
                Intrinsics.checkNotNullExpressionValue(dataSource, "it.createDataSource()");
            }

            // transferListener may be null, and then nothing is attached.
            if (transferListener != null) {
                dataSource.addTransferListener(transferListener);
            }

            // The factory's own maxSegmentsPerLoad and buildHolders are the only values not taken
            // from the caller.
            return new HolderDashChunkSource(manifestLoaderErrorThrower, manifest, periodIndex,
                    adaptationSetIndices, trackSelection, type, dataSource,
                    elapsedRealtimeOffsetMs, maxSegmentsPerLoad,
                    enableEventMessageTrack, closedCaptionFormats, playerEmsgCallback,
                    this.buildHolders);
        }
    }
}
