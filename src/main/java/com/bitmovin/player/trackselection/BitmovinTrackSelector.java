/*
 * Chooses audio and video tracks on top of DefaultTrackSelector, ranking formats by how early
 * their codec strings match a prefix in the configured preference arrays. selectTracks runs the
 * base selection, which these overrides hook into, and then gives the stored IndexSelectors to any
 * CallbackAdaptiveTrackSelection results according to renderer type. Video first tries an adaptive
 * set from one group, then a single best-scored track, then the base logic. Audio picks the
 * best-scored track and widens it to a set of tracks sharing its channel count, sample rate and
 * preferred codec prefix. Tracks dropped from a video adaptive set are reported to the removal
 * listener, and the selectors, listener and codec arrays are plain fields read at selection time.
 */
package com.bitmovin.player.trackselection;

import android.graphics.Point;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bitmovin.player.track.FormatMetadata;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.RendererConfiguration;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.util.Util;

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
        // Example: (-1, 500) gives -1 and (800, 500) gives 300, so callers must test only the
        // sign; two unknown values compare equal.
        return compareOptionalInts(bitrate1, bitrate2);
    }

    /**
     * Receives each video format that removeUnsupportedAdaptiveVideoTracks drops from an adaptive
     * candidate list.
     */
    public interface TrackRemovalListener {
        void onTrackRemoved(Format track);
    }

    /**
     * Shared zero-length result meaning no usable adaptive set; callers check its length and never
     * write into it.
     */
    private static final int[] EMPTY_TRACKS = new int[0];

    /**
     * Handed to every video CallbackAdaptiveTrackSelection in selectTracks; null leaves the
     * adaptive choice untouched.
     */
    private CallbackAdaptiveTrackSelection.IndexSelector videoSelector;

    /**
     * Handed to every audio CallbackAdaptiveTrackSelection in selectTracks.
     */
    private CallbackAdaptiveTrackSelection.IndexSelector audioSelector;

    private TrackRemovalListener removalListener;

    // Codec prefixes in order of preference
    private String[] preferredAudioCodecs;

    /**
     * A null array matches no prefix, so every format then gets the index Integer.MAX_VALUE and
     * codec preference stops deciding anything.
     */
    private String[] preferredVideoCodecs;

    /**
     * Starts from Parameters.DEFAULT; selectors are only attached if the factory produces
     * CallbackAdaptiveTrackSelection instances, as
     * CallbackAdaptiveTrackSelection.AdaptiveSelectionFactory does.
     */
    public BitmovinTrackSelector(TrackSelection.Factory trackSelectionFactory) {
        super(Parameters.DEFAULT, trackSelectionFactory);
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
    public Pair<RendererConfiguration[], TrackSelection[]> selectTracks(MappedTrackInfo trackInfo, int[][][] rendererFormatSupports, int[] rendererMixedMimeTypeAdaptationSupports) {
        // The base call builds the selections first, so the selectors are attached to freshly
        // created objects and replace any reference from an earlier pass, including with null.
        Pair<RendererConfiguration[], TrackSelection[]> result = super.selectTracks(trackInfo, rendererFormatSupports, rendererMixedMimeTypeAdaptationSupports);
        TrackSelection[] selections = result.second;
        // Selections are indexed like renderers, so trackInfo.getRendererType(i) gives the renderer type for
        // selection i.
        for (int i = 0; i < selections.length; i++) {
            TrackSelection selection = selections[i];
            if (selection instanceof CallbackAdaptiveTrackSelection) {
                int rendererType = trackInfo.getRendererType(i);
                // Renderer types other than these two keep no selector.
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
    public TrackSelection.Definition selectVideoTrack(TrackGroupArray groups, int[][] formatSupports, int mixedMimeTypeAdaptationSupport, Parameters params, boolean enableAdaptiveTrackSelection) {
        // Adaptive video is skipped when either force-bitrate flag is set or adaptation is
        // disabled, since both force flags call for a single track.
        TrackSelection.Definition result = !params.forceHighestSupportedBitrate && !params.forceLowestBitrate && enableAdaptiveTrackSelection ? selectAdaptiveVideoTracks(groups, formatSupports, mixedMimeTypeAdaptationSupport, params, preferredVideoCodecs) : null;

        if (result == null) {
            // Reached when no group yields at least two adaptive candidates.
            result = selectFixedVideoTrack(groups, formatSupports, params);
        }

        // The base selector is the last resort, used only when no supported, eligible fixed track
        // was found either.
        return result == null ? super.selectVideoTrack(groups, formatSupports, mixedMimeTypeAdaptationSupport, params, enableAdaptiveTrackSelection) : result;
    }

    /**
     * Scans every group for an adaptive candidate list and keeps the one whose first track has the
     * lowest preferred-codec index; on a tie the earlier group stays because the test is strict.
     * Returns null when no group keeps two or more tracks.
     */
    @Nullable
    private TrackSelection.Definition selectAdaptiveVideoTracks(TrackGroupArray groups, int[][] formatSupports, int mixedMimeTypeAdaptationSupport, Parameters params, String[] preferredCodecs) {
        // The required adaptive support mask becomes wider (24 rather than 16) when params.allowVideoNonSeamlessAdaptiveness is
        // set.
        int requiredAdaptiveSupport = params.allowVideoNonSeamlessAdaptiveness ? 24 : 16;
        // requiredAdaptiveSupport is a bitmask tested against support flags with a bitwise AND, so
        // any shared bit counts as support.
        boolean allowMixedMimeTypes = params.allowVideoMixedMimeTypeAdaptiveness && (mixedMimeTypeAdaptationSupport & requiredAdaptiveSupport) != 0;

        int[] adaptiveTracks = null;
        int preferredCodecIndex = Integer.MAX_VALUE;
        int adaptiveTracksGroupIndex = 0;

        for (int groupIndex = 0; groupIndex < groups.length; groupIndex++) {
            TrackGroup group = groups.get(groupIndex);
            int[] formatSupport = formatSupports[groupIndex];

            int maxVideoWidth = params.maxVideoWidth;
            int maxVideoHeight = params.maxVideoHeight;
            int maxVideoFrameRate = params.maxVideoFrameRate;
            int maxVideoBitrate = params.maxVideoBitrate;
            int minVideoWidth = params.minVideoWidth;
            int minVideoHeight = params.minVideoHeight;
            int minVideoFrameRate = params.minVideoFrameRate;
            int minVideoBitrate = params.minVideoBitrate;
            int viewportWidth = params.viewportWidth;
            int viewportHeight = params.viewportHeight;
            boolean viewportOrientationMayChange = params.viewportOrientationMayChange;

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

            // Single-track lists are never adaptive, so EMPTY_TRACKS and one-element results are
            // both ignored here.
            if (candidateTracks.length > 1) {
                int preferredTrack = candidateTracks[0];
                // The first remaining track stands for the whole list; when a preferred codec was
                // found, every remaining track starts with that prefix, so it is representative.
                int candidatePreferredCodecIndex = getPreferredCodecIndex(group.getFormat(preferredTrack), preferredCodecs);

                // The null check lets the first valid group win even when its index is
                // Integer.MAX_VALUE, as it is with no preferences set.
                if (candidatePreferredCodecIndex < preferredCodecIndex || adaptiveTracks == null) {
                    preferredCodecIndex = candidatePreferredCodecIndex;
                    adaptiveTracks = candidateTracks;
                    adaptiveTracksGroupIndex = groupIndex;
                }
            }
        }

        return adaptiveTracks == null || adaptiveTracks.length <= 0 ? null : new TrackSelection.Definition(groups.get(adaptiveTracksGroupIndex), adaptiveTracks);
    }

    /**
     * Returns track indices within one group, or EMPTY_TRACKS when fewer than two survive. The
     * viewport filter runs first, then the best codec among supported surviving tracks is chosen,
     * and finally tracks with another codec or outside the min and max limits are removed.
     */
    private int[] getAdaptiveVideoTrackIndices(TrackGroup group, int[] formatSupport, boolean allowMixedMimeTypes, int requiredAdaptiveSupport, int maxVideoWidth, int maxVideoHeight, int maxVideoFrameRate, int maxVideoBitrate, int minVideoWidth, int minVideoHeight, int minVideoFrameRate, int minVideoBitrate, int viewportWidth, int viewportHeight, boolean viewportOrientationMayChange, String[] preferredCodecs) {
        if (group.length < 2) {
            return EMPTY_TRACKS;
        }

        List<Integer> viewportFilteredTrackIndices = getViewportFilteredTrackIndices(group, viewportWidth, viewportHeight, viewportOrientationMayChange);
        // Both this check and the final one require two tracks, since adaptation needs something
        // to switch between.
        if (viewportFilteredTrackIndices.size() < 2) {
            return EMPTY_TRACKS;
        }

        // Shared across the loop so each distinct codec string is ranked only once; a track whose
        // codecs were all seen returns (Integer.MAX_VALUE, null) and cannot change the choice.
        final HashSet<String> seenCodecs = new HashSet<>();
        int preferredCodecIndex = Integer.MAX_VALUE;
        String preferredCodec = null;
        for (int i = 0; i < viewportFilteredTrackIndices.size(); i++) {
            int trackIndex = (Integer) viewportFilteredTrackIndices.get(i);
            if (isSupported(formatSupport[trackIndex], false)) {
                Pair<Integer, String> result = findPreferredCodec(group.getFormat(trackIndex), seenCodecs, preferredCodecs);
                // A lower prefix index wins; otherwise the first non-null codec is taken, so with
                // no preference match the first unseen codec of the first supported track becomes
                // the filter.
                if ((Integer) result.first < preferredCodecIndex || (preferredCodec == null && result.second != null)) {
                    preferredCodecIndex = (Integer) result.first;
                    preferredCodec = (String) result.second;
                }
            }
        }

        // Edits viewportFilteredTrackIndices in place and notifies the removal listener for each
        // dropped track.
        removeUnsupportedAdaptiveVideoTracks(group, formatSupport, requiredAdaptiveSupport, preferredCodec, maxVideoWidth, maxVideoHeight, maxVideoFrameRate, maxVideoBitrate, minVideoWidth, minVideoHeight, minVideoFrameRate, minVideoBitrate, viewportFilteredTrackIndices);

        return viewportFilteredTrackIndices.size() < 2 ? EMPTY_TRACKS : kotlin.collections.CollectionsKt.toIntArray(viewportFilteredTrackIndices);
    }

    /**
     * Picks the single highest-scoring video track across all groups, or null when every track is
     * trick-play or unsupported, or every track breaks the limits while exceeding them is not
     * allowed.
     */
    private TrackSelection.Definition selectFixedVideoTrack(TrackGroupArray groups, int[][] formatSupports, Parameters params) {
        int selectedTrackIndex = -1;
        @Nullable
        TrackGroup selectedGroup = null;
        @Nullable
        VideoTrackScore selectedVideoTrackInfo = null;

        for (int groupIndex = 0; groupIndex < groups.length; groupIndex++) {
            TrackGroup trackGroup = groups.get(groupIndex);
            List<Integer> viewportFilteredTrackIndices = getViewportFilteredTrackIndices(trackGroup, params.viewportWidth, params.viewportHeight, params.viewportOrientationMayChange);
            int[] trackFormatSupport = formatSupports[groupIndex];
            for (int trackIndex = 0; trackIndex < trackGroup.length; trackIndex++) {
                Format format = trackGroup.getFormat(trackIndex);
                // Excluded or unsupported formats are skipped before scoring; params.exceedRendererCapabilitiesIfNecessary relaxes the
                // support check.
                if (  FormatMetadata.isTrickPlay(format) || !isSupported(trackFormatSupport[trackIndex], params.exceedRendererCapabilitiesIfNecessary)) {
                    continue;
                }
                // Being inside the viewport filter and the preferred-codec index are passed in so
                // VideoTrackScore can weigh them next to the parameters.
                VideoTrackScore trackInfo = new VideoTrackScore(
                        format,
                        params,
                        trackFormatSupport[trackIndex],
                        viewportFilteredTrackIndices.contains(trackIndex),
                        getPreferredCodecIndex(format, preferredVideoCodecs)
                );

                // Tracks outside constraints are considered only when params.exceedVideoConstraintsIfNecessary allows it; among
                // eligible tracks, the highest compareTo wins.
                if ((trackInfo.isWithinMaxConstraints || params.exceedVideoConstraintsIfNecessary) && (selectedVideoTrackInfo == null || trackInfo.compareTo(selectedVideoTrackInfo) > 0)) {
                    selectedTrackIndex = trackIndex;
                    selectedVideoTrackInfo = trackInfo;
                    selectedGroup = trackGroup;
                }
            }
        }

        // selectedTrackIndex refers to selectedGroup, which is the group seen when the winner was
        // last replaced.
        return selectedGroup == null ? null : new TrackSelection.Definition(selectedGroup, selectedTrackIndex);
    }

    /**
     * Returns all indices unless a viewport is set, then drops tracks larger than the smallest
     * track that nearly fills the viewport. Example: viewport 1920x1080, tracks 1280x720 and
     * 1920x1080 and 3840x2160; 1920x1080 passes the 98% test (at least 1881 by 1058), so 2073600
     * pixels is the cap and the 2160p track is removed.
     */
    private static List<Integer> getViewportFilteredTrackIndices(TrackGroup group, int viewportWidth, int viewportHeight, boolean orientationMayChange) {
        List<Integer> trackIndices = new ArrayList<>(group.length);
        for (int i = 0; i < group.length; i++) {
            trackIndices.add(i);
        }
        // Integer.MAX_VALUE in either viewport dimension means no viewport, so nothing is
        // filtered.
        if (viewportWidth == Integer.MAX_VALUE || viewportHeight == Integer.MAX_VALUE) {
            return trackIndices;
        }

        int maxVideoPixelsToRetain = Integer.MAX_VALUE;
        for (int i = 0; i < group.length; i++) {
            Format format = group.getFormat(i);
            if (format.width > 0 && format.height > 0) {
                Point maxVideoSizeInViewport = getMaxVideoSizeInViewport(orientationMayChange, viewportWidth, viewportHeight, format.width, format.height);
                int videoPixels = format.width * format.height;
                // The 0.98 factor lets a track a little short of the letter-boxed size still count
                // as filling the viewport.
                if (format.width >= (int) ((float) maxVideoSizeInViewport.x * 0.98f)
                        && format.height >= (int) ((float) maxVideoSizeInViewport.y * 0.98f)
                        && videoPixels < maxVideoPixelsToRetain) {
                    maxVideoPixelsToRetain = videoPixels;
                }
            }
        }
        // No track reaches the viewport size, so all are kept rather than leaving an empty list.
        if (maxVideoPixelsToRetain == Integer.MAX_VALUE) {
            return trackIndices;
        }

        // Walking backwards keeps the remaining positions valid after remove(i), which removes by
        // position because i is an int.
        for (int i = trackIndices.size() - 1; i >= 0; i--) {
            int trackIndex = trackIndices.get(i);
            int pixelCount = group.getFormat(trackIndex).getPixelCount();
            // Tracks with unknown dimensions are dropped once a cap exists.
            if (pixelCount == -1 || pixelCount > maxVideoPixelsToRetain) {
                trackIndices.remove(i);
            }
        }
        return trackIndices;
    }

    /**
     * Returns the largest size with the video's aspect ratio that fits the viewport. Example:
     * viewport 1920x1080, video 1280x720: 1280*1080 equals 720*1920, so the result is 1920 by
     * ceil(1920*720/1280) = 1080. With orientationMayChange, a 1080x1920 viewport is first swapped
     * to 1920x1080 for this landscape video.
     */
    private static Point getMaxVideoSizeInViewport(boolean orientationMayChange, int viewportWidth, int viewportHeight, int videoWidth, int videoHeight) {
        if (orientationMayChange && ((videoWidth > videoHeight) != (viewportWidth > viewportHeight))) {
            // Rotate the viewport to compensate for the displayed video size's aspect ratio differing.
            int temp = viewportWidth;
            //noinspection SuspiciousNameCombination
            viewportWidth = viewportHeight;
            viewportHeight = temp;
        }

        // Cross-multiplying compares the aspect ratios without division; a wider or equal video is
        // bounded by the viewport width.
        if (videoWidth * viewportHeight >= videoHeight * viewportWidth) {
            // Horizontal letter-boxing along top and bottom.
            return new Point(viewportWidth, Util.ceilDivide(viewportWidth * videoHeight, videoWidth));
        }

        // Vertical letter-boxing along edges.
        return new Point(Util.ceilDivide(viewportHeight * videoWidth, videoHeight), viewportHeight);
    }

    /**
     * Walks backwards so remove(i) by position does not skip entries, and tells the listener about
     * each format before its index is removed.
     */
    private void removeUnsupportedAdaptiveVideoTracks(TrackGroup group, int[] formatSupport, int requiredAdaptiveSupport, String preferredCodec, int maxVideoWidth, int maxVideoHeight, int maxVideoFrameRate, int maxVideoBitrate, int minVideoWidth, int minVideoHeight, int minVideoFrameRate, int minVideoBitrate, List<Integer> selectedTrackIndices) {
        for (int i = selectedTrackIndices.size() - 1; i >= 0; i--) {
            int trackIndex = selectedTrackIndices.get(i);
            if (!isSupportedAdaptiveVideoTrack(group.getFormat(trackIndex), preferredCodec, formatSupport[trackIndex], requiredAdaptiveSupport, maxVideoWidth, maxVideoHeight, maxVideoFrameRate, maxVideoBitrate, minVideoWidth, minVideoHeight, minVideoFrameRate, minVideoBitrate)) {
                TrackRemovalListener removalListener = this.removalListener;
                if (removalListener != null) {
                    removalListener.onTrackRemoved(group.getFormat(trackIndex));
                }

                selectedTrackIndices.remove(i);
            }
        }
    }

    /**
     * A track passes only if it is not trick-play, is supported without exceeding capabilities,
     * shares a bit with requiredAdaptiveSupport, lies within every min and max limit, and, when
     * both a preferred codec and codecs are known, has some codec starting with that prefix.
     */
    private static boolean isSupportedAdaptiveVideoTrack(Format format, String preferredCodec, int formatSupport, int requiredAdaptiveSupport, int maxVideoWidth, int maxVideoHeight, int maxVideoFrameRate, int maxVideoBitrate, int minVideoWidth, int minVideoHeight, int minVideoFrameRate, int minVideoBitrate) {
        if (FormatMetadata.isTrickPlay(format)) {
            return false;
        }
        // Unknown (-1) format values always pass the range checks
        boolean isSupportedAdaptiveTrack = isSupported(formatSupport, false) && (formatSupport & requiredAdaptiveSupport) != 0
                && (format.width == -1 || (minVideoWidth <= format.width && format.width <= maxVideoWidth))
                && (format.height == -1 || (minVideoHeight <= format.height && format.height <= maxVideoHeight))
                && (format.frameRate == -1.0f || (minVideoFrameRate <= format.frameRate && format.frameRate <= maxVideoFrameRate))
                && (format.bitrate == -1 || (minVideoBitrate <= format.bitrate && format.bitrate <= maxVideoBitrate));
        if (isSupportedAdaptiveTrack) {
            // Tracks with no codecs string skip the prefix check and stay in.
            if (preferredCodec != null && format.codecs != null) {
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

    /**
     * Scores every supported track with AudioTrackInfo and keeps the highest; ties keep the
     * earlier track. If adaptation is allowed and the winner's group offers at least two matching
     * tracks, those become the selection, otherwise the single winner. Returns null when nothing
     * was eligible, and always pairs the result with the winning score.
     */
    @Override
    public Pair<TrackSelection.Definition, AudioTrackScore> selectAudioTrack(TrackGroupArray groups, int[][] formatSupports, int mixedMimeTypeAdaptationSupport, Parameters params, boolean enableAdaptiveTrackSelection) {
        int selectedGroupIndex = -1;
        int selectedTrackIndex = -1;
        AudioTrackInfo selectedAudioTrackInfo = null;
        for (int groupIndex = 0; groupIndex < groups.length; groupIndex++) {
            TrackGroup trackGroup = groups.get(groupIndex);
            int[] trackFormatSupport = formatSupports[groupIndex];
            for (int trackIndex = 0; trackIndex < trackGroup.length; trackIndex++) {
                if (isSupported(trackFormatSupport[trackIndex], params.exceedRendererCapabilitiesIfNecessary)) {
                    Format format = trackGroup.getFormat(trackIndex);
                    AudioTrackInfo trackInfo = new AudioTrackInfo(format, params, trackFormatSupport[trackIndex], preferredAudioCodecs);
                    // Tracks outside constraints are considered only when params.exceedAudioConstraintsIfNecessary allows it.
                    if ((trackInfo.isWithinConstraints || params.exceedAudioConstraintsIfNecessary) && (selectedAudioTrackInfo == null || trackInfo.compareTo(selectedAudioTrackInfo) > 0)) {
                        selectedGroupIndex = groupIndex;
                        selectedTrackIndex = trackIndex;
                        selectedAudioTrackInfo = trackInfo;
                    }
                }
            }
        }

        if (selectedGroupIndex == -1) {
            return null;
        }

        TrackGroup selectedGroup = groups.get(selectedGroupIndex);
        TrackSelection.Definition result = null;
        if (!params.forceHighestSupportedBitrate && !params.forceLowestBitrate && enableAdaptiveTrackSelection) {
            // The adaptive set is built from the whole winning group, so it may leave out the
            // winning track itself if that track does not share the chosen channel count, sample
            // rate and codec prefix.
            int[] adaptiveTracks = getDistinctAudioTrackIndices(selectedGroup, formatSupports[selectedGroupIndex], preferredAudioCodecs);
            if (adaptiveTracks.length > 0) {
                result = new TrackSelection.Definition(selectedGroup, adaptiveTracks);
            }
        }

        return Pair.create(result == null ? new TrackSelection.Definition(selectedGroup, selectedTrackIndex) : result, selectedAudioTrackInfo);
    }

    /**
     * The first pass ranks each distinct (channelCount, sampleRate, codecs) key by preferred codec
     * and keeps the best, with the first key kept on ties. The second pass collects every
     * supported track with that channel count and sample rate whose codecs start with the chosen
     * prefix; fewer than two gives EMPTY_TRACKS.
     */
    private static int[] getDistinctAudioTrackIndices(TrackGroup selectedGroup, int[] formatSupport, String[] preferredCodecs) {
        int adaptiveTrackCodecIndex = 0;
        TrackFormatKey adaptiveTrackFormatKey = null;
        String preferredCodec = null;

        HashSet<TrackFormatKey> seenFormats = new HashSet<>();
        HashSet<String> seenCodecs = new HashSet<>();
        for (int trackIndex = 0; trackIndex < selectedGroup.length; trackIndex++) {
            if (isSupported(formatSupport[trackIndex], false)) {
                Format format = selectedGroup.getFormat(trackIndex);
                TrackFormatKey formatKey = new TrackFormatKey(
                        format.channelCount,
                        format.sampleRate,
                        format.codecs
                );

                // add returns false for a repeated key, so duplicate formats are ranked only once.
                if (seenFormats.add(formatKey)) {
                    Pair<Integer, String> result = findPreferredCodec(format, seenCodecs, preferredCodecs);
                    // The null check makes the first distinct key the starting choice whatever its
                    // index; after that only a strictly lower index replaces it.
                    if ((Integer) result.first < adaptiveTrackCodecIndex || adaptiveTrackFormatKey == null) {
                        adaptiveTrackFormatKey = formatKey;
                        adaptiveTrackCodecIndex = (Integer) result.first;
                        preferredCodec = (String) result.second;
                    }
                }
            }
        }

        List<Integer> adaptiveTrackIndices = new ArrayList<>();
        for (int i = 0; i < selectedGroup.length; i++) {
            if (isMatchingAdaptiveTrack(selectedGroup.getFormat(i), formatSupport[i], adaptiveTrackFormatKey, preferredCodec)) {
                adaptiveTrackIndices.add(i);
            }
        }

        // EMPTY_TRACKS makes selectAudioTrack fall back to the single winning track.
        return adaptiveTrackIndices.size() < 2 ? EMPTY_TRACKS : kotlin.collections.CollectionsKt.toIntArray(adaptiveTrackIndices);
    }

    /**
     * Matches on channel count and sample rate stored in the key's width and height; the key's
     * codecs string is not compared, only the preferredCodec prefix.
     */
    private static boolean isMatchingAdaptiveTrack(Format format, int formatSupport, TrackFormatKey key, String preferredCodec) {
        boolean isMatchingAdaptiveTrack = isSupported(formatSupport, false) && format.channelCount == key.width && format.sampleRate == key.height;
        if (isMatchingAdaptiveTrack) {
            if (preferredCodec != null && format.codecs != null) {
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

    /**
     * Without both a fallback and an override, the base handles it. Otherwise the override's
     * tracks are used, except when override.data is 1: then the fallback's tracks are reused for
     * the same group, or an adaptive set is rebuilt for a different group.
     */
    @Override
    public TrackSelection.Definition overrideSelection(int rendererIndex, int rendererType, TrackGroupArray groups, Parameters params, TrackSelection.Definition fallbackSelection, SelectionOverride override, int[][] formatSupport, int mixedMimeTypeAdaptationSupport) {
        if (fallbackSelection == null || override == null) {
            return super.overrideSelection(rendererIndex, rendererType, groups, params, fallbackSelection, override, formatSupport, mixedMimeTypeAdaptationSupport);
        }

        TrackGroup trackGroup = groups.get(override.groupIndex);
        int[] tracks = override.tracks;
        // Comparing the group with equals lets an override of the group already chosen keep the
        // fallback's track list.
        if (override.data == 1) {
            if (trackGroup.equals(fallbackSelection.group)) {
                // Same group as the fallback selection: keep its tracks
                tracks = fallbackSelection.tracks;
            } else {
                tracks = getOverrideTrackIndices(rendererType, groups.get(override.groupIndex), formatSupport[override.groupIndex], params, mixedMimeTypeAdaptationSupport);
                // An empty adaptive set becomes track 0 of the overridden group so the override
                // still selects something.
                if (tracks != null && tracks.length == 0) {
                    tracks = new int[] {0};
                }
            }

        }

        // null tracks come only from getOverrideTrackIndices for renderer types other than audio
        // and video, and then the fallback selection is returned unchanged.
        return tracks == null ? fallbackSelection : new TrackSelection.Definition(trackGroup, tracks, override.reason, override.data);
    }

    /**
     * Builds the adaptive set for an override group with the same rules as normal selection; the
     * video case derives the adaptive mask from the parameters as selectAdaptiveVideoTracks does.
     */
    private int[] getOverrideTrackIndices(int rendererType, TrackGroup group, int[] trackSupport, Parameters params, int mixedMimeTypeAdaptationSupports) {
        switch (rendererType) {
            case 1: // audio
                return getDistinctAudioTrackIndices(group, trackSupport, preferredAudioCodecs);
            case 2: // video
                int adaptiveSupport = params.allowVideoNonSeamlessAdaptiveness ? 24 : 16;
                boolean mixedMimeTypes = params.allowVideoMixedMimeTypeAdaptiveness && (mixedMimeTypeAdaptationSupports & adaptiveSupport) != 0;
                return getAdaptiveVideoTrackIndices(group, trackSupport, mixedMimeTypes, adaptiveSupport, params.maxVideoWidth, params.maxVideoHeight, params.maxVideoFrameRate, params.maxVideoBitrate,
                        params.minVideoWidth, params.minVideoHeight, params.minVideoFrameRate, params.minVideoBitrate, params.viewportWidth, params.viewportHeight, params.viewportOrientationMayChange, preferredVideoCodecs);
            default:
                // null here tells overrideSelection to keep its fallback.
                return null;
        }
    }

    /**
     * Returns the best new codec of a format as (index, string). A prefix match returns the
     * matching prefix, while a non-match returns the full codec with Integer.MAX_VALUE. Example:
     * codecs "avc1.64001f,mp4a.40.2" with preferences {"hvc1", "avc1"} gives (1, "avc1"). Codecs
     * already in seenCodecs are skipped and recorded only on first sight.
     */
    private static Pair<Integer, String> findPreferredCodec(Format format, Set<String> seenCodecs, String[] preferredCodecs) {
        String[] codecs = getCodecs(format);
        if (codecs.length == 0) {
            // No codecs gives (Integer.MAX_VALUE, null), and callers read a null codec as no
            // filter.
            return new Pair<>(Integer.MAX_VALUE, null);
        }

        String preferredCodec = null;
        int preferredCodecIndex = Integer.MAX_VALUE;
        for (String codec : codecs) {
            if (seenCodecs.add(codec)) {
                int matchIndex = indexOfPrefixMatch(codec, preferredCodecs);
                int codecIndex = matchIndex < 0 ? Integer.MAX_VALUE : matchIndex;

                // The null check takes the first unseen codec even without a match, so a later one
                // must match an earlier prefix to replace it.
                if (codecIndex < preferredCodecIndex || preferredCodec == null) {
                    preferredCodec = matchIndex < 0 ? codec : preferredCodecs[matchIndex];
                    preferredCodecIndex = codecIndex;
                }
            }
        }

        return new Pair<>(preferredCodecIndex, preferredCodec);
    }

    /**
     * Lowest prefix index over all of the format's codecs, or Integer.MAX_VALUE when none match;
     * unlike findPreferredCodec it keeps no seen set, so repeated calls give the same answer.
     */
    public static int getPreferredCodecIndex(Format format, String[] preferredCodecs) {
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

    private static String[] getCodecs(@Nullable Format format) {
        if (format != null && format.codecs != null) {
            // Splitting on commas does no trimming, so each part must start with the prefix
            // exactly.
            return format.codecs.split(",");
        }

        return new String[0];
    }

    /**
     * First prefix in array order that the string starts with, which makes the array order the
     * preference order; -1 for no match or a null array.
     */
    private static int indexOfPrefixMatch(String string, String[] prefixes) {
        if (prefixes == null) {
            return -1;
        }

        for (int i = 0; i < prefixes.length; i++) {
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
        // Returns only -1, 0 or 1 and, unlike compareOptionalInts, does no subtraction and gives
        // -1 no special meaning.
        return first > second ? 1 : (second > first ? -1 : 0);
    }

    private static int compareOptionalInts(int first, int second) {
        // The subtraction is returned as is, so only its sign is meaningful to callers.
        return first == -1 ? (second == -1 ? 0 : -1) : (second == -1 ? 1 : first - second);
    }

    /**
     * Audio track score that additionally ranks tracks by their preferred codec index.
     */
    public static final class AudioTrackInfo extends AudioTrackScore {
        /**
         * Kept so the codec rank can be computed only when a comparison reaches it.
         */
        private final Format format;
        private final String[] preferredCodecs;
        /**
         * Integer.MAX_VALUE doubles as the not-yet-computed marker, so a format with no matching
         * codec is recomputed on every call.
         */
        private int cachedCodecRank = Integer.MAX_VALUE;

        public AudioTrackInfo(Format format, Parameters parameters, int trackScore, String[] preferredCodecs) {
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

        /**
         * Orders by renderer capabilities, preferred language, constraints, lowest bitrate when
         * forced, default flag, locale match index (lower wins), locale score, then channel count,
         * sample rate, codec rank and bitrate. Comparing with a plain AudioTrackScore defers to
         * the base order.
         */
        @Override
        public int compareTo(@NonNull AudioTrackScore other) {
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
            // When params.forceLowestBitrate is set, a lower bitrate ranks higher.
            if (this.parameters.forceLowestBitrate) {
                // An unknown bitrate of -1 ranks as lowest here, so under forceLowestBitrate it
                // wins against a known one.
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
            // With resultSign -1, a track outside constraints or capabilities prefers fewer
            // channels, a lower sample rate and a lower bitrate.
            if (this.channelCount != otherTrackInfo.channelCount) {
                return compareIntValues(this.channelCount, otherTrackInfo.channelCount) * resultSign;
            } else if (this.sampleRate != otherTrackInfo.sampleRate) {
                return compareIntValues(this.sampleRate, otherTrackInfo.sampleRate) * resultSign;
            } else {
                boolean areCodecsEqual = this.getCodecRank() == otherTrackInfo.getCodecRank();

                if (!areCodecsEqual) {
                    // A lower rank is better, hence the extra -1. Example: both within limits,
                    // ranks 0 and 1: compareIntValues(0, 1) is -1, times 1 times -1 gives 1, so
                    // rank 0 wins.
                    return compareIntValues(this.getCodecRank(), otherTrackInfo.getCodecRank()) * resultSign * -1;
                }

                boolean sameLanguage = Util.areEqual(this.language, otherTrackInfo.language);
                // Bitrate decides only between tracks of the same language; otherwise the pair is
                // treated as equal.
                return !sameLanguage ? 0 : compareIntValues(this.bitrate, otherTrackInfo.bitrate) * resultSign;
            }
        }
    }

    /**
     * Dedup key for audio formats in getDistinctAudioTrackIndices, which stores channel count in
     * width and sample rate in height.
     */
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
                // TextUtils.equals treats two null codecs strings as equal, and hashCode maps null
                // codecs to 0, so equal keys always share a hash.
                return !areEqual ? false : TextUtils.equals(this.codecs, that.codecs);
            } else {
                return false;
            }
        }

        @Override
        public int hashCode() {
            int result = this.width;
            result = 31 * result + this.height;
            result = 31 * result + (this.codecs != null ? this.codecs.hashCode() : 0);
            return result;
        }
    }
}
