package com.bitmovin.player.trackselection;

import android.graphics.Point;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bitmovin.player.exoplayer.util.FormatMetadata;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import i.d.a.b.a2.f_2;
import i.d.a.b.a2.j_2;
import i.d.a.b.d2.f0;
import i.d.a.b.f1;
import i.d.a.b.l0;
import i.d.a.b.y1.x0;
import i.d.a.b.y1.y0;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Track selector that prefers tracks matching the configured codec prefixes and lets
 * {@link CallbackAdaptiveTrackSelection.IndexSelector}s adjust adaptive selections.
 */
public class BitmovinTrackSelector extends DefaultTrackSelector {
    /**
     * Compares two bitrates where -1 marks an unknown value, which ranks below any known one.
     */
    public static int compareBitrates(int bitrate1, int bitrate2) {
        return compareOptionalInts(bitrate1, bitrate2);
    }

    public interface TrackRemovalListener {
        void onTrackRemoved(l0 track);
    }

    private static final int[] EMPTY_TRACKS = new int[0];

    private CallbackAdaptiveTrackSelection.IndexSelector videoSelector;

    private CallbackAdaptiveTrackSelection.IndexSelector audioSelector;

    private TrackRemovalListener removalListener;

    // Codec prefixes in order of preference
    private String[] preferredAudioCodecs;

    private String[] preferredVideoCodecs;

    public BitmovinTrackSelector(j_2.b trackSelectionFactory) {
        super(f_2.d_2.L, trackSelectionFactory);
    }

    public void setVideoSelector(@Nullable CallbackAdaptiveTrackSelection.IndexSelector selector) {
        this.videoSelector = selector;
    }

    public void setRemovalListener(@Nullable TrackRemovalListener listener) {
        this.removalListener = listener;
    }

    public void setPreferredAudioCodecs(String[] codecs) {
        preferredAudioCodecs = codecs;
    }

    public void setPreferredVideoCodecs(String[] codecs) {
        preferredVideoCodecs = codecs;
    }

    @Override
    public Pair<f1[], j_2[]> selectTracks(i.d.a.b.a2.h_2.a trackInfo, int[][][] rendererFormatSupports, int[] rendererMixedMimeTypeAdaptationSupports) {
        Pair<f1[], j_2[]> result = super.selectTracks(trackInfo, rendererFormatSupports, rendererMixedMimeTypeAdaptationSupports);
        j_2[] selections = result.second;
        // Selections are indexed like renderers, so trackInfo.b[i] gives the renderer type for
        // selection i.
        for (int i = 0; i < selections.length; i++) {
            j_2 selection = selections[i];
            if (selection instanceof CallbackAdaptiveTrackSelection) {
                int rendererType = trackInfo.b[i];
                // Only renderer types 1 (audio) and 2 (video) receive a selector; other adaptive
                // selections are left without one.
                if (rendererType == 1) {
                    // audio
                    ((CallbackAdaptiveTrackSelection) selection).setSelector(audioSelector);
                } else if (rendererType == 2) {
                    // video
                    ((CallbackAdaptiveTrackSelection) selection).setSelector(videoSelector);
                }
            }
        }
        return result;
    }

    @Override
    public j_2.a selectVideoTrack(y0 groups, int[][] formatSupports, int mixedMimeTypeAdaptationSupport, f_2.d_2 params, boolean enableAdaptiveTrackSelection) {
        // Adaptive selection is tried first; a fixed track is the fallback, and the superclass is
        // consulted only if both return null.
        j_2.a result = !params.G && !params.F && enableAdaptiveTrackSelection ? selectAdaptiveVideoTracks(groups, formatSupports, mixedMimeTypeAdaptationSupport, params, preferredVideoCodecs) : null;

        if (result == null) {
            result = selectFixedVideoTrack(groups, formatSupports, params);
        }

        return result == null ? super.selectVideoTrack(groups, formatSupports, mixedMimeTypeAdaptationSupport, params, enableAdaptiveTrackSelection) : result;
    }

    @Nullable
    private j_2.a selectAdaptiveVideoTracks(y0 groups, int[][] formatSupports, int mixedMimeTypeAdaptationSupport, f_2.d_2 params, String[] preferredCodecs) {
        // The required adaptive support mask becomes wider (24 rather than 16) when params.v is
        // set.
        int requiredAdaptiveSupport = params.v ? 24 : 16;
        boolean allowMixedMimeTypes = params.u && (mixedMimeTypeAdaptationSupport & requiredAdaptiveSupport) != 0;

        int[] adaptiveTracks = null;
        // Starts at MAX_VALUE so the first group with at least two candidates is always taken.
        int preferredCodecIndex = Integer.MAX_VALUE;
        int adaptiveTracksGroupIndex = 0;

        for (int groupIndex = 0; groupIndex < groups.f; groupIndex++) {
            x0 group = groups.g[groupIndex];
            int[] formatSupport = formatSupports[groupIndex];

            int maxVideoWidth = params.l;
            int maxVideoHeight = params.m;
            int maxVideoFrameRate = params.n;
            int maxVideoBitrate = params.o;
            int minVideoWidth = params.p;
            int minVideoHeight = params.q;
            int minVideoFrameRate = params.r;
            int minVideoBitrate = params.s;
            int viewportWidth = params.w;
            int viewportHeight = params.x;
            boolean viewportOrientationMayChange = params.y;

            int[] candidateTracks = getAdaptiveVideoTrackIndices(
                group,
                formatSupport,
                allowMixedMimeTypes,
                requiredAdaptiveSupport,
                maxVideoWidth,
                maxVideoHeight,
                maxVideoFrameRate,
                maxVideoBitrate,
                minVideoWidth,
                minVideoHeight,
                minVideoFrameRate,
                minVideoBitrate,
                viewportWidth,
                viewportHeight,
                viewportOrientationMayChange,
                preferredCodecs
            );

            // A group counts only with two or more candidates; the first candidate's codec rank
            // decides between groups.
            if (candidateTracks.length > 1) {
                int preferredTrack = candidateTracks[0];
                int candidatePreferredCodecIndex = getPreferredCodecIndex(group.g[preferredTrack], preferredCodecs);

                // A strict less-than keeps the earliest group when codec ranks are equal.
                if (candidatePreferredCodecIndex < preferredCodecIndex || adaptiveTracks == null) {
                    preferredCodecIndex = candidatePreferredCodecIndex;
                    adaptiveTracks = candidateTracks;
                    adaptiveTracksGroupIndex = groupIndex;
                }
            }
        }

        return adaptiveTracks == null || adaptiveTracks.length <= 0 ? null : new j_2.a(groups.g[adaptiveTracksGroupIndex], adaptiveTracks);
    }

    private int[] getAdaptiveVideoTrackIndices(x0 group, int[] formatSupport, boolean allowMixedMimeTypes, int requiredAdaptiveSupport, int maxVideoWidth, int maxVideoHeight, int maxVideoFrameRate, int maxVideoBitrate, int minVideoWidth, int minVideoHeight, int minVideoFrameRate, int minVideoBitrate, int viewportWidth, int viewportHeight, boolean viewportOrientationMayChange, String[] preferredCodecs) {
        // Adaptation needs at least two tracks, so smaller groups, or groups filtered below two,
        // yield an empty array.
        if (group.f < 2) {
            return EMPTY_TRACKS;
        }

        List<Integer> viewportFilteredTrackIndices = getViewportFilteredTrackIndices(group, viewportWidth, viewportHeight, viewportOrientationMayChange);
        if (viewportFilteredTrackIndices.size() < 2) {
            return EMPTY_TRACKS;
        }

        final HashSet<String> seenCodecs = new HashSet<>();
        int preferredCodecIndex = Integer.MAX_VALUE;
        String preferredCodec = null;
        // Picks a single codec for the group, the supported track codec that ranks earliest in the
        // preference list; if none match, the first codec seen is used.
        for (int i = 0; i < viewportFilteredTrackIndices.size(); i++) {
            int trackIndex = (Integer) viewportFilteredTrackIndices.get(i);
            if (isSupported(formatSupport[trackIndex], false)) {
                Pair<Integer, String> result = findPreferredCodec(group.g[trackIndex], seenCodecs, preferredCodecs);
                if ((Integer) result.first < preferredCodecIndex || (preferredCodec == null && result.second != null)) {
                    preferredCodecIndex = (Integer) result.first;
                    preferredCodec = (String) result.second;
                }
            }
        }

        // Narrows the list in place, so the size check below reflects the tracks left after the
        // codec and range filtering.
        removeUnsupportedAdaptiveVideoTracks(group, formatSupport, requiredAdaptiveSupport, preferredCodec, maxVideoWidth, maxVideoHeight, maxVideoFrameRate, maxVideoBitrate, minVideoWidth, minVideoHeight, minVideoFrameRate, minVideoBitrate, viewportFilteredTrackIndices);

        return viewportFilteredTrackIndices.size() < 2 ? EMPTY_TRACKS : kotlin.collections.CollectionsKt.toIntArray(viewportFilteredTrackIndices);
    }

    private j_2.a selectFixedVideoTrack(y0 groups, int[][] formatSupports, f_2.d_2 params) {
        int selectedTrackIndex = -1;
        @Nullable
        x0 selectedGroup = null;
        @Nullable
        f_2.h_2 selectedVideoTrackInfo = null;

        for (int groupIndex = 0; groupIndex < groups.f; groupIndex++) {
            x0 trackGroup = groups.g[groupIndex];
            List<Integer> viewportFilteredTrackIndices = getViewportFilteredTrackIndices(trackGroup, params.w, params.x, params.y);
            int[] trackFormatSupport = formatSupports[groupIndex];
            for (int trackIndex = 0; trackIndex < trackGroup.f; trackIndex++) {
                l0 format = trackGroup.g[trackIndex];
                // Excluded or unsupported formats are skipped before scoring; params.H relaxes the
                // support check.
                if (  FormatMetadata.isExcludedFormat(format) || !isSupported(trackFormatSupport[trackIndex], params.H)) {
                    continue;
                }
                f_2.h_2 trackInfo = new f_2.h_2(
                        format,
                        params,
                        trackFormatSupport[trackIndex],
                        viewportFilteredTrackIndices.contains(trackIndex),
                        getPreferredCodecIndex(format, preferredVideoCodecs)
                );

                // Tracks outside constraints are considered only when params.t allows it; among
                // eligible tracks, the highest compareTo wins.
                if ((trackInfo.f || params.t) && (selectedVideoTrackInfo == null || trackInfo.compareTo(selectedVideoTrackInfo) > 0)) {
                    selectedTrackIndex = trackIndex;
                    selectedVideoTrackInfo = trackInfo;
                    selectedGroup = trackGroup;
                }
            }
        }

        return selectedGroup == null ? null : new j_2.a(selectedGroup, selectedTrackIndex);
    }

    /**
     * Returns all track indices unless a viewport is set. Otherwise it drops tracks larger than
     * the smallest track that still fills about 98% of the viewport-fitted size.
     */
    private static List<Integer> getViewportFilteredTrackIndices(x0 group, int viewportWidth, int viewportHeight, boolean orientationMayChange) {
        List<Integer> trackIndices = new ArrayList<>(group.f);
        for (int i = 0; i < group.f; i++) {
            trackIndices.add(i);
        }
        // MAX_VALUE in either dimension means no viewport limit, so every track is kept.
        if (viewportWidth == Integer.MAX_VALUE || viewportHeight == Integer.MAX_VALUE) {
            return trackIndices;
        }

        int maxVideoPixelsToRetain = Integer.MAX_VALUE;
        for (int i = 0; i < group.f; i++) {
            l0 format = group.g[i];
            if (format.v > 0 && format.w > 0) {
                Point maxVideoSizeInViewport = getMaxVideoSizeInViewport(orientationMayChange, viewportWidth, viewportHeight, format.v, format.w);
                int videoPixels = format.v * format.w;
                // The 0.98 tolerance lets a track that is slightly smaller count as filling the
                // viewport. Example: a 1920x1080 target accepts tracks of at least 1881x1058.
                if (format.v >= (int) ((float) maxVideoSizeInViewport.x * 0.98f)
                        && format.w >= (int) ((float) maxVideoSizeInViewport.y * 0.98f)
                        && videoPixels < maxVideoPixelsToRetain) {
                    maxVideoPixelsToRetain = videoPixels;
                }
            }
        }
        // If no track reaches the viewport size, nothing is filtered out.
        if (maxVideoPixelsToRetain == Integer.MAX_VALUE) {
            return trackIndices;
        }

        // Iterates backwards so removing an entry does not shift the indices still to be visited.
        for (int i = trackIndices.size() - 1; i >= 0; i--) {
            int trackIndex = trackIndices.get(i);
            int pixelCount = group.g[trackIndex].c();
            // Tracks with an unknown pixel count (-1) are dropped once a pixel limit applies.
            if (pixelCount == -1 || pixelCount > maxVideoPixelsToRetain) {
                trackIndices.remove(i);
            }
        }
        return trackIndices;
    }

    private static Point getMaxVideoSizeInViewport(boolean orientationMayChange, int viewportWidth, int viewportHeight, int videoWidth, int videoHeight) {
        if (orientationMayChange && ((videoWidth > videoHeight) != (viewportWidth > viewportHeight))) {
            // Rotate the viewport to compensate for the displayed video size's aspect ratio differing.
            int temp = viewportWidth;
            //noinspection SuspiciousNameCombination
            viewportWidth = viewportHeight;
            viewportHeight = temp;
        }

        // Cross-multiplication compares aspect ratios without division. Example: a 1920x1080 video
        // in a 1000x1000 viewport gives 1920000 >= 1080000, so the width fills and the height is
        // ceil(1000*1080/1920)=563.
        if (videoWidth * viewportHeight >= videoHeight * viewportWidth) {
            // Horizontal letter-boxing along top and bottom.
            return new Point(viewportWidth, f0.g(viewportWidth * videoHeight, videoWidth));
        }

        // Vertical letter-boxing along edges.
        return new Point(f0.g(viewportHeight * videoWidth, videoHeight), viewportHeight);
    }

    /**
     * Removes failing tracks from the list in place and notifies the removal listener, if one is
     * set, once per removed track.
     */
    private void removeUnsupportedAdaptiveVideoTracks(x0 group, int[] formatSupport, int requiredAdaptiveSupport, String preferredCodec, int maxVideoWidth, int maxVideoHeight, int maxVideoFrameRate, int maxVideoBitrate, int minVideoWidth, int minVideoHeight, int minVideoFrameRate, int minVideoBitrate, List<Integer> selectedTrackIndices) {
        for (int i = selectedTrackIndices.size() - 1; i >= 0; i--) {
            int trackIndex = selectedTrackIndices.get(i);
            if (!isSupportedAdaptiveVideoTrack(group.g[trackIndex], preferredCodec, formatSupport[trackIndex], requiredAdaptiveSupport, maxVideoWidth, maxVideoHeight, maxVideoFrameRate, maxVideoBitrate, minVideoWidth, minVideoHeight, minVideoFrameRate, minVideoBitrate)) {
                TrackRemovalListener removalListener = this.removalListener;
                if (removalListener != null) {
                    removalListener.onTrackRemoved(group.g[trackIndex]);
                }

                selectedTrackIndices.remove(i);
            }
        }
    }

    private static boolean isSupportedAdaptiveVideoTrack(l0 format, String preferredCodec, int formatSupport, int requiredAdaptiveSupport, int maxVideoWidth, int maxVideoHeight, int maxVideoFrameRate, int maxVideoBitrate, int minVideoWidth, int minVideoHeight, int minVideoFrameRate, int minVideoBitrate) {
        if (FormatMetadata.isExcludedFormat(format)) {
            return false;
        }
        // Unknown (-1) format values always pass the range checks
        boolean isSupportedAdaptiveTrack = f_2.isSupported(formatSupport, false) && (formatSupport & requiredAdaptiveSupport) != 0
                && (format.v == -1 || (minVideoWidth <= format.v && format.v <= maxVideoWidth))
                && (format.w == -1 || (minVideoHeight <= format.w && format.w <= maxVideoHeight))
                && (format.x == -1.0f || (minVideoFrameRate <= format.x && format.x <= maxVideoFrameRate))
                && (format.m == -1 || (minVideoBitrate <= format.m && format.m <= maxVideoBitrate));
        if (isSupportedAdaptiveTrack) {
            // When a preferred codec is known, a track must list at least one codec starting with
            // it; tracks with no codec string skip this check.
            if (preferredCodec != null && format.n != null) {
                String[] codecs = getCodecs(format);
                boolean matchedCodec = false;
                for (String s : codecs) {
                    if (s.startsWith(preferredCodec)) {
                        matchedCodec = true;

                        break;
                    }
                }

                if (!matchedCodec) {
                    isSupportedAdaptiveTrack = false;
                }
            }
        }
        return isSupportedAdaptiveTrack;
    }

    @Override
    public Pair<j_2.a, f_2.b> selectAudioTrack(y0 groups, int[][] formatSupports, int mixedMimeTypeAdaptationSupport, f_2.d_2 params, boolean enableAdaptiveTrackSelection) {
        // Scans every supported audio track across all groups and keeps the best-scoring one,
        // which fixes the group used for adaptation.
        int selectedGroupIndex = -1;
        int selectedTrackIndex = -1;
        AudioTrackInfo selectedAudioTrackInfo = null;
        for (int groupIndex = 0; groupIndex < groups.f; groupIndex++) {
            x0 trackGroup = groups.g[groupIndex];
            int[] trackFormatSupport = formatSupports[groupIndex];
            for (int trackIndex = 0; trackIndex < trackGroup.f; trackIndex++) {
                if (isSupported(trackFormatSupport[trackIndex], params.H)) {
                    l0 format = trackGroup.g[trackIndex];
                    AudioTrackInfo trackInfo = new AudioTrackInfo(format, params, trackFormatSupport[trackIndex], preferredAudioCodecs);
                    // Tracks outside constraints are considered only when params.B allows it.
                    if ((trackInfo.isWithinConstraints || params.B) && (selectedAudioTrackInfo == null || trackInfo.compareTo(selectedAudioTrackInfo) > 0)) {
                        selectedGroupIndex = groupIndex;
                        selectedTrackIndex = trackIndex;
                        selectedAudioTrackInfo = trackInfo;
                    }
                }
            }
        }

        // Returning null means no audio track is selectable.
        if (selectedGroupIndex == -1) {
            return null;
        }

        x0 selectedGroup = groups.g[selectedGroupIndex];
        j_2.a result = null;
        if (!params.G && !params.F && enableAdaptiveTrackSelection) {
            int[] adaptiveTracks = getDistinctAudioTrackIndices(selectedGroup, formatSupports[selectedGroupIndex], preferredAudioCodecs);
            if (adaptiveTracks.length > 0) {
                result = new j_2.a(selectedGroup, adaptiveTracks);
            }
        }

        // The single best track is used whenever adaptive selection is disabled or finds fewer
        // than two matching tracks.
        return Pair.create(result == null ? new j_2.a(selectedGroup, selectedTrackIndex) : result, selectedAudioTrackInfo);
    }

    /**
     * Chooses one format key by codec preference, then returns every supported track sharing that
     * key's D/E values and codec prefix; fewer than two matches yield an empty array.
     */
    private static int[] getDistinctAudioTrackIndices(x0 selectedGroup, int[] formatSupport, String[] preferredCodecs) {
        int adaptiveTrackCodecIndex = 0;
        TrackFormatKey adaptiveTrackFormatKey = null;
        String preferredCodec = null;

        HashSet<TrackFormatKey> seenFormats = new HashSet<>();
        HashSet<String> seenCodecs = new HashSet<>();
        for (int trackIndex = 0; trackIndex < selectedGroup.f; trackIndex++) {
            if (isSupported(formatSupport[trackIndex], false)) {
                l0 format = selectedGroup.g[trackIndex];
                TrackFormatKey formatKey = new TrackFormatKey(
                        format.D,
                        format.E,
                        format.n
                );

                // Each distinct (D, E, codecs) combination is ranked only once. The first one
                // found seeds the choice, and later ones replace it only with a strictly smaller
                // codec index.
                if (seenFormats.add(formatKey)) {
                    Pair<Integer, String> result = findPreferredCodec(format, seenCodecs, preferredCodecs);
                    if ((Integer) result.first < adaptiveTrackCodecIndex || adaptiveTrackFormatKey == null) {
                        adaptiveTrackFormatKey = formatKey;
                        adaptiveTrackCodecIndex = (Integer) result.first;
                        preferredCodec = (String) result.second;
                    }
                }
            }
        }

        List<Integer> adaptiveTrackIndices = new ArrayList<>();
        for (int i = 0; i < selectedGroup.f; i++) {
            if (isMatchingAdaptiveTrack(selectedGroup.g[i], formatSupport[i], adaptiveTrackFormatKey, preferredCodec)) {
                adaptiveTrackIndices.add(i);
            }
        }

        return adaptiveTrackIndices.size() < 2 ? EMPTY_TRACKS : kotlin.collections.CollectionsKt.toIntArray(adaptiveTrackIndices);
    }

    private static boolean isMatchingAdaptiveTrack(l0 format, int formatSupport, TrackFormatKey key, String preferredCodec) {
        // Only D and E are compared here; the codecs field of the key is not used, and the codec
        // check below uses preferredCodec instead.
        boolean isMatchingAdaptiveTrack = isSupported(formatSupport, false) && format.D == key.width && format.E == key.height;
        if (isMatchingAdaptiveTrack) {
            if (preferredCodec != null && format.n != null) {
                String[] codecs = getCodecs(format);
                boolean matchedCodec = false;
                for (String s : codecs) {
                    if (s.startsWith(preferredCodec)) {
                        matchedCodec = true;

                        break;
                    }
                }

                if (!matchedCodec) {
                    isMatchingAdaptiveTrack = false;
                }
            }
        }

        return isMatchingAdaptiveTrack;
    }

    @Override
    public j_2.a overrideSelection(int rendererIndex, int rendererType, y0 groups, f_2.d_2 params, j_2.a fallbackSelection, f_2.f_3 override, int[][] formatSupport, int mixedMimeTypeAdaptationSupport) {
        // Without both a fallback and an override, the superclass handles the override.
        if (fallbackSelection == null || override == null) {
            return super.overrideSelection(rendererIndex, rendererType, groups, params, fallbackSelection, override, formatSupport, mixedMimeTypeAdaptationSupport);
        }

        x0 trackGroup = groups.g[override.f];
        int[] tracks = override.g;
        // For overrides with j == 1, tracks are recomputed rather than taken from the override.
        if (override.j == 1) {
            if (trackGroup.equals(fallbackSelection.a)) {
                // Same group as the fallback selection: keep its tracks
                tracks = fallbackSelection.b;
            } else {
                tracks = getOverrideTrackIndices(rendererType, groups.g[override.f], formatSupport[override.f], params, mixedMimeTypeAdaptationSupport);
                // An empty adaptive result falls back to track 0 of the group; a null result
                // (other renderer types) keeps fallbackSelection.
                if (tracks != null && tracks.length == 0) {
                    tracks = new int[] {0};
                }
            }

        }

        return tracks == null ? fallbackSelection : new j_2.a(trackGroup, tracks, override.i, override.j);
    }

    private int[] getOverrideTrackIndices(int rendererType, x0 group, int[] trackSupport, f_2.d_2 params, int mixedMimeTypeAdaptationSupports) {
        switch (rendererType) {
            case 1: // audio
                return getDistinctAudioTrackIndices(group, trackSupport, preferredAudioCodecs);
            case 2: // video
                int adaptiveSupport = params.v ? 24 : 16;
                boolean mixedMimeTypes = params.u && (mixedMimeTypeAdaptationSupports & adaptiveSupport) != 0;
                return getAdaptiveVideoTrackIndices(group, trackSupport, mixedMimeTypes, adaptiveSupport, params.l, params.m, params.n, params.o,
                        params.p, params.q, params.r, params.s, params.w, params.x, params.y, preferredVideoCodecs);
            default:
                return null;
        }
    }

    /**
     * seenCodecs is shared across calls, so a codec already ranked for an earlier track is
     * skipped. The result is (MAX_VALUE, null) when nothing new is found.
     */
    private static Pair<Integer, String> findPreferredCodec(l0 format, Set<String> seenCodecs, String[] preferredCodecs) {
        String[] codecs = getCodecs(format);
        if (codecs.length == 0) {
            return new Pair<>(Integer.MAX_VALUE, null);
        }

        String preferredCodec = null;
        int preferredCodecIndex = Integer.MAX_VALUE;
        for (String codec : codecs) {
            if (seenCodecs.add(codec)) {
                int matchIndex = indexOfPrefixMatch(codec, preferredCodecs);
                int codecIndex = matchIndex < 0 ? Integer.MAX_VALUE : matchIndex;

                if (codecIndex < preferredCodecIndex || preferredCodec == null) {
                    // An unmatched codec is reported as itself, while a matched one is reported as
                    // the preference prefix, so later startsWith checks still match it.
                    preferredCodec = matchIndex < 0 ? codec : preferredCodecs[matchIndex];
                    preferredCodecIndex = codecIndex;
                }
            }
        }

        return new Pair<>(preferredCodecIndex, preferredCodec);
    }

    /**
     * Returns the lowest preference index among the format's codecs, or MAX_VALUE when none match
     * or no codecs are listed.
     */
    public static int getPreferredCodecIndex(l0 format, String[] preferredCodecs) {
        String[] codecs = getCodecs(format);
        if (codecs.length == 0) {
            return Integer.MAX_VALUE;
        }

        int preferredCodecIndex = Integer.MAX_VALUE;
        for (String codec : codecs) {
            int codecIndex = indexOfPrefixMatch(codec, preferredCodecs);
            codecIndex = codecIndex < 0 ? Integer.MAX_VALUE : codecIndex;
            preferredCodecIndex = Math.min(codecIndex, preferredCodecIndex);
        }

        return preferredCodecIndex;
    }

    private static String[] getCodecs(@Nullable l0 format) {
        if (format != null && format.n != null) {
            // The codec string is split on commas with no trimming, so codecs after the first keep
            // any leading space.
            return format.n.split(",");
        }

        return new String[0];
    }

    private static int indexOfPrefixMatch(String string, String[] prefixes) {
        if (prefixes == null) {
            return -1;
        }

        for (int i = 0; i < prefixes.length; i++) {
            // Returns the first matching prefix, so an earlier entry in the list has priority.
            if (string == null ? prefixes[i] == null : string.startsWith(prefixes[i])) {
                return i;
            }
        }

        return -1;
    }

    public static int compareIntValues(int first, int second) {
        return compareInts(first, second);
    }

    private static int compareInts(int first, int second) {
        return first > second ? 1 : (second > first ? -1 : 0);
    }

    private static int compareOptionalInts(int first, int second) {
        // The subtraction assumes values small enough not to overflow, as bitrates are.
        return first == -1 ? (second == -1 ? 0 : -1) : (second == -1 ? 1 : first - second);
    }

    /**
     * Audio track score that additionally ranks tracks by their preferred codec index.
     */
    public static final class AudioTrackInfo extends f_2.b {
        private final l0 format;
        private final String[] preferredCodecs;
        /**
         * MAX_VALUE also means "not computed", so a rank of MAX_VALUE is recomputed on every call.
         */
        private int cachedCodecRank = Integer.MAX_VALUE;

        public AudioTrackInfo(l0 format, f_2.d_2 parameters, int trackScore, String[] preferredCodecs) {
            super(format, parameters, trackScore);
            this.format = format;
            this.preferredCodecs = preferredCodecs;
        }

        public int getCodecRank() {
            if (cachedCodecRank == Integer.MAX_VALUE) {
                cachedCodecRank = getPreferredCodecIndex(format, preferredCodecs);
            }
            return cachedCodecRank;
        }

        @Override
        public int compareTo(@NonNull f_2.b other) {
            if (!(other instanceof AudioTrackInfo)) {
                return super.compareTo(other);
            }
            AudioTrackInfo otherTrackInfo = (AudioTrackInfo) other;
            if (this.isWithinRendererCapabilities != otherTrackInfo.isWithinRendererCapabilities) {
                return this.isWithinRendererCapabilities ? 1 : -1;
            }

            if (this.preferredLanguageScore != otherTrackInfo.preferredLanguageScore) {
                return compareIntValues(this.preferredLanguageScore, otherTrackInfo.preferredLanguageScore);
            }
            if (this.isWithinConstraints != otherTrackInfo.isWithinConstraints) {
                return this.isWithinConstraints ? 1 : -1;
            }
            // When params.F is set, a lower bitrate ranks higher.
            if (this.parameters.F) {
                int bitrateComparison = compareBitrates(this.bitrate, otherTrackInfo.bitrate);
                if (bitrateComparison != 0) {
                    return bitrateComparison > 0 ? -1 : 1;
                }
            }
            if (this.isDefaultSelectionFlag != otherTrackInfo.isDefaultSelectionFlag) {
                return this.isDefaultSelectionFlag ? 1 : -1;
            }
            if (this.localeLanguageMatchIndex != otherTrackInfo.localeLanguageMatchIndex) {
                return -compareIntValues(this.localeLanguageMatchIndex, otherTrackInfo.localeLanguageMatchIndex);
            }
            if (this.localeLanguageScore != otherTrackInfo.localeLanguageScore) {
                return compareIntValues(this.localeLanguageScore, otherTrackInfo.localeLanguageScore);
            }
            // Remaining comparisons are inverted for tracks outside constraints or capabilities
            int resultSign = this.isWithinConstraints && this.isWithinRendererCapabilities ? 1 : -1;
            if (this.channelCount != otherTrackInfo.channelCount) {
                return compareIntValues(this.channelCount, otherTrackInfo.channelCount) * resultSign;
            } else if (this.sampleRate != otherTrackInfo.sampleRate) {
                return compareIntValues(this.sampleRate, otherTrackInfo.sampleRate) * resultSign;
            } else {
                boolean areCodecsEqual = this.getCodecRank() == otherTrackInfo.getCodecRank();

                if (!areCodecsEqual) {
                    // A lower codec rank, meaning earlier in the preference list, is better, hence
                    // the extra negation.
                    return compareIntValues(this.getCodecRank(), otherTrackInfo.getCodecRank()) * resultSign * -1;
                }

                boolean sameLanguage = f0.a(this.language, otherTrackInfo.language);
                // Bitrate only breaks ties between tracks of the same language; otherwise they
                // compare equal.
                return !sameLanguage ? 0 : compareIntValues(this.bitrate, otherTrackInfo.bitrate) * resultSign;
            }
        }
    }

    public static final class TrackFormatKey {
        public final int width;
        public final int height;
        public final String codecs;

        public TrackFormatKey(int width, int height, String codecs) {
            this.width = width;
            this.height = height;
            this.codecs = codecs;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            } else if (obj != null && TrackFormatKey.class == obj.getClass()) {
                TrackFormatKey that = (TrackFormatKey)obj;
                boolean areEqual = this.width == that.width && this.height == that.height;
                return !areEqual ? false : TextUtils.equals(this.codecs, that.codecs);
            } else {
                return false;
            }
        }

        @Override
        public int hashCode() {
            // Uses the same fields as equals, so equal keys hash alike in the HashSet.
            int result = this.width;
            result = 31 * result + this.height;
            result = 31 * result + (this.codecs != null ? this.codecs.hashCode() : 0);
            return result;
        }
    }
}
