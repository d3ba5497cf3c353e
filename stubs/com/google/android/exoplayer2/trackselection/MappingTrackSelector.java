// Stand-in for ExoPlayer 2.x MappingTrackSelector: maps the track groups to renderers and keeps that mapping for callers.
package com.google.android.exoplayer2.trackselection;

import android.util.Pair;

import com.google.android.exoplayer2.RendererConfiguration;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.util.MimeTypes;

public abstract class MappingTrackSelector extends TrackSelector {

    /** The track groups of each renderer, with the renderer types and format support. */
    public static final class MappedTrackInfo {
        private final int[] rendererTrackTypes;
        private final TrackGroupArray[] rendererTrackGroups;
        private final int[][][] rendererFormatSupports;
        private final int[] rendererMixedMimeTypeAdaptationSupports;

        /** Renderers typed by the MIME type of their first track; every track is taken as handled. */
        public MappedTrackInfo(TrackGroupArray[] rendererTrackGroups) {
            // ExoPlayer fills types, format support and adaptation support from each renderer's
            // capabilities; here the type comes from the first track's MIME type, an empty
            // renderer gets -1, and adaptation support is always 0.
            this(typesOf(rendererTrackGroups), rendererTrackGroups, handled(rendererTrackGroups),
                    new int[rendererTrackGroups.length]);
        }

        public MappedTrackInfo(int[] rendererTrackTypes, TrackGroupArray[] rendererTrackGroups,
                               int[][][] rendererFormatSupports, int[] rendererMixedMimeTypeAdaptationSupports) {
            this.rendererTrackTypes = rendererTrackTypes;
            this.rendererTrackGroups = rendererTrackGroups;
            this.rendererFormatSupports = rendererFormatSupports;
            this.rendererMixedMimeTypeAdaptationSupports = rendererMixedMimeTypeAdaptationSupports;
        }

        private static int[] typesOf(TrackGroupArray[] rendererTrackGroups) {
            int[] types = new int[rendererTrackGroups.length];
            for (int i = 0; i < types.length; i++) {
                TrackGroupArray groups = rendererTrackGroups[i];
                types[i] = groups.length > 0 && groups.get(0).length > 0
                        ? MimeTypes.getTrackType(groups.get(0).getFormat(0).sampleMimeType) : -1;
            }
            return types;
        }

        private static int[][][] handled(TrackGroupArray[] rendererTrackGroups) {
            int[][][] supports = new int[rendererTrackGroups.length][][];
            for (int i = 0; i < supports.length; i++) {
                supports[i] = new int[rendererTrackGroups[i].length][];
                for (int g = 0; g < supports[i].length; g++) {
                    supports[i][g] = new int[rendererTrackGroups[i].get(g).length];
                    java.util.Arrays.fill(supports[i][g], 4);
                }
            }
            return supports;
        }

        public int getRendererCount() {
            return rendererTrackTypes.length;
        }

        public int getRendererType(int rendererIndex) {
            return rendererTrackTypes[rendererIndex];
        }

        public TrackGroupArray getTrackGroups(int rendererIndex) {
            return rendererTrackGroups[rendererIndex];
        }

        public int getTrackSupport(int rendererIndex, int groupIndex, int trackIndex) {
            return rendererFormatSupports[rendererIndex][groupIndex][trackIndex] & 7;
        }
    }

    private MappedTrackInfo currentMappedTrackInfo;

    public final MappedTrackInfo getCurrentMappedTrackInfo() {
        return currentMappedTrackInfo;
    }

    /** Makes the mapping of the selection the player has activated the current one. */
    public final void onSelectionActivated(Object info) {
        currentMappedTrackInfo = (MappedTrackInfo) info;
    }

    /** Selects tracks for the mapping the engine gives and keeps the mapping as the current one. */
    public final Pair<RendererConfiguration[], TrackSelection[]> selectTracks(MappedTrackInfo mappedTrackInfo) {
        // This stub makes the mapping current at selection time; in ExoPlayer, selectTracks leaves
        // it alone and it changes only in onSelectionActivated.
        currentMappedTrackInfo = mappedTrackInfo;
        return selectTracks(mappedTrackInfo, mappedTrackInfo.rendererFormatSupports,
                mappedTrackInfo.rendererMixedMimeTypeAdaptationSupports);
    }

    protected abstract Pair<RendererConfiguration[], TrackSelection[]> selectTracks(
            MappedTrackInfo mappedTrackInfo, int[][][] rendererFormatSupports,
            int[] rendererMixedMimeTypeAdaptationSupports);
}
