// Stand-in for ExoPlayer 2.x DefaultTrackSelector: keeps the selection parameters callers build and set, and picks video and audio tracks by them.
package com.google.android.exoplayer2.trackselection;

import android.util.Pair;
import android.util.SparseArray;
import android.util.SparseBooleanArray;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.RendererConfiguration;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class DefaultTrackSelector extends MappingTrackSelector {

    public static final class Parameters {
        public static final Parameters DEFAULT = new ParametersBuilder().build();

        public final int maxVideoBitrate;
        public final int tunnelingAudioSessionId;
        public final int maxVideoWidth;
        public final int maxVideoHeight;
        public final int maxVideoFrameRate;
        public final int minVideoWidth;
        public final int minVideoHeight;
        public final int minVideoFrameRate;
        public final int minVideoBitrate;
        public final boolean exceedVideoConstraintsIfNecessary;
        public final boolean allowVideoMixedMimeTypeAdaptiveness;
        public final boolean allowVideoNonSeamlessAdaptiveness;
        public final int viewportWidth;
        public final int viewportHeight;
        public final boolean viewportOrientationMayChange;
        public final String preferredAudioLanguage;
        public final int maxAudioChannelCount;
        public final int maxAudioBitrate;
        public final boolean exceedAudioConstraintsIfNecessary;
        public final boolean forceLowestBitrate;
        public final boolean forceHighestSupportedBitrate;
        public final boolean exceedRendererCapabilitiesIfNecessary;
        private final SparseArray<Map<TrackGroupArray, SelectionOverride>> selectionOverrides;
        private final SparseBooleanArray rendererDisabledFlags;

        Parameters(ParametersBuilder builder) {
            this.rendererDisabledFlags = builder.rendererDisabledFlags.clone();
            this.maxVideoBitrate = builder.maxVideoBitrate;
            this.tunnelingAudioSessionId = builder.tunnelingAudioSessionId;
            this.maxVideoWidth = builder.maxVideoWidth;
            this.maxVideoHeight = builder.maxVideoHeight;
            this.maxVideoFrameRate = builder.maxVideoFrameRate;
            this.minVideoWidth = builder.minVideoWidth;
            this.minVideoHeight = builder.minVideoHeight;
            this.minVideoFrameRate = builder.minVideoFrameRate;
            this.minVideoBitrate = builder.minVideoBitrate;
            this.exceedVideoConstraintsIfNecessary = builder.exceedVideoConstraintsIfNecessary;
            this.allowVideoMixedMimeTypeAdaptiveness = builder.allowVideoMixedMimeTypeAdaptiveness;
            this.allowVideoNonSeamlessAdaptiveness = builder.allowVideoNonSeamlessAdaptiveness;
            this.viewportWidth = builder.viewportWidth;
            this.viewportHeight = builder.viewportHeight;
            this.viewportOrientationMayChange = builder.viewportOrientationMayChange;
            this.preferredAudioLanguage = builder.preferredAudioLanguage;
            this.maxAudioChannelCount = builder.maxAudioChannelCount;
            this.maxAudioBitrate = builder.maxAudioBitrate;
            this.exceedAudioConstraintsIfNecessary = builder.exceedAudioConstraintsIfNecessary;
            this.forceLowestBitrate = builder.forceLowestBitrate;
            this.forceHighestSupportedBitrate = builder.forceHighestSupportedBitrate;
            this.exceedRendererCapabilitiesIfNecessary = builder.exceedRendererCapabilitiesIfNecessary;
            this.selectionOverrides = copyOverrides(builder.selectionOverrides);
        }

        public ParametersBuilder buildUpon() {
            return new ParametersBuilder(this);
        }

        /** The override set for the renderer and these track groups, or null. */
        public SelectionOverride getSelectionOverride(int rendererIndex, TrackGroupArray groups) {
            Map<TrackGroupArray, SelectionOverride> overrides = selectionOverrides.get(rendererIndex);
            return overrides == null ? null : overrides.get(groups);
        }

        public boolean getRendererDisabled(int rendererIndex) {
            return rendererDisabledFlags.get(rendererIndex);
        }
    }

    public static final class ParametersBuilder {
        public int maxVideoBitrate = Integer.MAX_VALUE;
        /**
         * Defaults to -1 here; ExoPlayer's default is C.AUDIO_SESSION_ID_UNSET, which is 0, and
         * this stub never reads the value.
         */
        public int tunnelingAudioSessionId = -1;
        public int maxVideoWidth = Integer.MAX_VALUE;
        public int maxVideoHeight = Integer.MAX_VALUE;
        public int maxVideoFrameRate = Integer.MAX_VALUE;
        public int minVideoWidth = 0;
        public int minVideoHeight = 0;
        public int minVideoFrameRate = 0;
        public int minVideoBitrate = 0;
        public boolean exceedVideoConstraintsIfNecessary = true;
        public boolean allowVideoMixedMimeTypeAdaptiveness = false;
        public boolean allowVideoNonSeamlessAdaptiveness = true;
        public int viewportWidth = Integer.MAX_VALUE;
        public int viewportHeight = Integer.MAX_VALUE;
        public boolean viewportOrientationMayChange = true;
        public String preferredAudioLanguage = null;
        public int maxAudioChannelCount = Integer.MAX_VALUE;
        public int maxAudioBitrate = Integer.MAX_VALUE;
        public boolean exceedAudioConstraintsIfNecessary = true;
        public boolean forceLowestBitrate = false;
        public boolean forceHighestSupportedBitrate = false;
        public boolean exceedRendererCapabilitiesIfNecessary = true;
        public final SparseArray<Map<TrackGroupArray, SelectionOverride>> selectionOverrides;
        private SparseBooleanArray rendererDisabledFlags = new SparseBooleanArray();

        public ParametersBuilder() {
            this.selectionOverrides = new SparseArray<>();
        }

        ParametersBuilder(Parameters parameters) {
            this.maxVideoBitrate = parameters.maxVideoBitrate;
            this.tunnelingAudioSessionId = parameters.tunnelingAudioSessionId;
            this.maxVideoWidth = parameters.maxVideoWidth;
            this.maxVideoHeight = parameters.maxVideoHeight;
            this.maxVideoFrameRate = parameters.maxVideoFrameRate;
            this.minVideoWidth = parameters.minVideoWidth;
            this.minVideoHeight = parameters.minVideoHeight;
            this.minVideoFrameRate = parameters.minVideoFrameRate;
            this.minVideoBitrate = parameters.minVideoBitrate;
            this.exceedVideoConstraintsIfNecessary = parameters.exceedVideoConstraintsIfNecessary;
            this.allowVideoMixedMimeTypeAdaptiveness = parameters.allowVideoMixedMimeTypeAdaptiveness;
            this.allowVideoNonSeamlessAdaptiveness = parameters.allowVideoNonSeamlessAdaptiveness;
            this.viewportWidth = parameters.viewportWidth;
            this.viewportHeight = parameters.viewportHeight;
            this.viewportOrientationMayChange = parameters.viewportOrientationMayChange;
            this.preferredAudioLanguage = parameters.preferredAudioLanguage;
            this.maxAudioChannelCount = parameters.maxAudioChannelCount;
            this.maxAudioBitrate = parameters.maxAudioBitrate;
            this.exceedAudioConstraintsIfNecessary = parameters.exceedAudioConstraintsIfNecessary;
            this.forceLowestBitrate = parameters.forceLowestBitrate;
            this.forceHighestSupportedBitrate = parameters.forceHighestSupportedBitrate;
            this.exceedRendererCapabilitiesIfNecessary = parameters.exceedRendererCapabilitiesIfNecessary;
            this.selectionOverrides = copyOverrides(parameters.selectionOverrides);
            this.rendererDisabledFlags = parameters.rendererDisabledFlags.clone();
        }

        public ParametersBuilder setRendererDisabled(int rendererIndex, boolean disabled) {
            if (disabled) {
                rendererDisabledFlags.put(rendererIndex, true);
            } else {
                rendererDisabledFlags.delete(rendererIndex);
            }
            return this;
        }

        public ParametersBuilder setSelectionOverride(int rendererIndex, TrackGroupArray groups, SelectionOverride override) {
            Map<TrackGroupArray, SelectionOverride> overrides = selectionOverrides.get(rendererIndex);
            if (overrides == null) {
                overrides = new HashMap<>();
                selectionOverrides.put(rendererIndex, overrides);
            }
            overrides.put(groups, override);
            return this;
        }

        public Parameters build() {
            return new Parameters(this);
        }
    }

    public static final class SelectionOverride {
        public final int groupIndex;
        public final int[] tracks;
        public final int length;
        public final int reason;
        public final int data;

        public SelectionOverride(int groupIndex, int... tracks) {
            this(groupIndex, tracks, 2, 0);
        }

        public SelectionOverride(int groupIndex, int[] tracks, int reason, int data) {
            this.groupIndex = groupIndex;
            // The copy keeps the caller's order; ExoPlayer's SelectionOverride sorts its copied
            // tracks ascending, so a definition built from it lists them sorted.
            this.tracks = tracks.clone();
            this.length = tracks.length;
            this.reason = reason;
            this.data = data;
        }
    }

    private static SparseArray<Map<TrackGroupArray, SelectionOverride>> copyOverrides(
            SparseArray<Map<TrackGroupArray, SelectionOverride>> overrides) {
        SparseArray<Map<TrackGroupArray, SelectionOverride>> copy = new SparseArray<>();
        for (int i = 0; i < overrides.size(); i++) {
            copy.put(overrides.keyAt(i), new HashMap<>(overrides.valueAt(i)));
        }
        return copy;
    }

    private final TrackSelection.Factory trackSelectionFactory;
    private Parameters parameters;

    public DefaultTrackSelector() {
        // Stores a null factory, so selectTracks builds a new AdaptiveTrackSelection.Factory on
        // each call; ExoPlayer's no-argument constructor stores one
        // AdaptiveTrackSelection.Factory.
        this((TrackSelection.Factory) null);
    }

    public DefaultTrackSelector(TrackSelection.Factory trackSelectionFactory) {
        this(Parameters.DEFAULT, trackSelectionFactory);
    }

    public DefaultTrackSelector(Parameters parameters, TrackSelection.Factory trackSelectionFactory) {
        this.parameters = parameters;
        this.trackSelectionFactory = trackSelectionFactory;
    }

    public TrackSelection.Factory getTrackSelectionFactory() {
        return trackSelectionFactory;
    }

    public Parameters getParameters() {
        return parameters;
    }

    public void setParameters(Parameters parameters) {
        // Invalidates on every call, even for equal or null parameters; ExoPlayer's selector
        // rejects null and invalidates only when the new parameters differ from the current ones.
        this.parameters = parameters;
        invalidate();
    }

    public void setParameters(ParametersBuilder parametersBuilder) {
        setParameters(parametersBuilder.build());
    }

    public ParametersBuilder buildUponParameters() {
        return parameters.buildUpon();
    }

    /** Whether the renderer handles the format (or, if allowed, handles it beyond its capabilities). */
    protected static boolean isSupported(int formatSupport, boolean allowExceedsCapabilities) {
        int maskedSupport = formatSupport & 7;
        return maskedSupport == 4 || (allowExceedsCapabilities && maskedSupport == 3);
    }

    @Override
    protected Pair<RendererConfiguration[], TrackSelection[]> selectTracks(MappedTrackInfo mappedTrackInfo,
            int[][][] rendererFormatSupports, int[] rendererMixedMimeTypeAdaptationSupports) {
        Parameters params = parameters;
        int rendererCount = mappedTrackInfo.getRendererCount();
        TrackSelection.Definition[] definitions = new TrackSelection.Definition[rendererCount];
        boolean videoSelected = false;
        boolean audioSelected = false;
        // Only video and audio renderers get a selection here, so text and other renderers stay
        // null unless an override is set; ExoPlayer also selects text and other tracks, and picks
        // audio by comparing scores across all audio renderers rather than taking the first with a
        // result.
        for (int i = 0; i < rendererCount; i++) {
            int type = mappedTrackInfo.getRendererType(i);
            TrackGroupArray groups = mappedTrackInfo.getTrackGroups(i);
            if (type == C.TRACK_TYPE_VIDEO && !videoSelected) {
                definitions[i] = selectVideoTrack(groups, rendererFormatSupports[i],
                        rendererMixedMimeTypeAdaptationSupports[i], params, true);
                videoSelected = definitions[i] != null;
            } else if (type == C.TRACK_TYPE_AUDIO && !audioSelected) {
                Pair<TrackSelection.Definition, AudioTrackScore> audio = selectAudioTrack(groups,
                        rendererFormatSupports[i], rendererMixedMimeTypeAdaptationSupports[i], params, true);
                if (audio != null) {
                    definitions[i] = audio.first;
                    audioSelected = true;
                }
            }
        }
        for (int i = 0; i < rendererCount; i++) {
            if (params.getRendererDisabled(i)) {
                definitions[i] = null;
                continue;
            }
            TrackGroupArray groups = mappedTrackInfo.getTrackGroups(i);
            definitions[i] = overrideSelection(i, mappedTrackInfo.getRendererType(i), groups, params, definitions[i],
                    params.getSelectionOverride(i, groups), rendererFormatSupports[i],
                    rendererMixedMimeTypeAdaptationSupports[i]);
        }
        TrackSelection.Factory factory = trackSelectionFactory != null ? trackSelectionFactory
                : new AdaptiveTrackSelection.Factory();
        TrackSelection[] selections = factory.createTrackSelections(definitions, getBandwidthMeter());
        RendererConfiguration[] configurations = new RendererConfiguration[rendererCount];
        // A renderer without a selection gets a null configuration; ExoPlayer enables renderers of
        // type C.TRACK_TYPE_NONE regardless and may switch audio and video to tunneling from
        // tunnelingAudioSessionId.
        for (int i = 0; i < rendererCount; i++) {
            configurations[i] = selections[i] != null ? RendererConfiguration.DEFAULT : null;
        }
        return Pair.create(configurations, selections);
    }

    /** The best-scoring supported video track, as a fixed selection, or null. */
    protected TrackSelection.Definition selectVideoTrack(TrackGroupArray groups, int[][] formatSupports,
            int mixedMimeTypeAdaptationSupport, Parameters params, boolean enableAdaptiveTrackSelection) {
        // enableAdaptiveTrackSelection and mixedMimeTypeAdaptationSupport are ignored and each
        // score is told the track suits the viewport, so one track is returned; ExoPlayer filters
        // tracks by viewport size and, when adaptation is enabled, can return several tracks from
        // one group.
        TrackGroup selectedGroup = null;
        int selectedTrack = -1;
        VideoTrackScore selectedScore = null;
        for (int groupIndex = 0; groupIndex < groups.length; groupIndex++) {
            TrackGroup group = groups.get(groupIndex);
            for (int track = 0; track < group.length; track++) {
                if (!isSupported(formatSupports[groupIndex][track], params.exceedRendererCapabilitiesIfNecessary)) {
                    continue;
                }
                VideoTrackScore score = new VideoTrackScore(group.getFormat(track), params,
                        formatSupports[groupIndex][track], true, Integer.MAX_VALUE);
                if ((score.isWithinMaxConstraints || params.exceedVideoConstraintsIfNecessary)
                        && (selectedScore == null || score.compareTo(selectedScore) > 0)) {
                    selectedGroup = group;
                    selectedTrack = track;
                    selectedScore = score;
                }
            }
        }
        return selectedGroup == null ? null : new TrackSelection.Definition(selectedGroup, selectedTrack);
    }

    /** The best-scoring supported audio track with its score, or null. */
    protected Pair<TrackSelection.Definition, AudioTrackScore> selectAudioTrack(TrackGroupArray groups,
            int[][] formatSupports, int mixedMimeTypeAdaptationSupport, Parameters params,
            boolean enableAdaptiveTrackSelection) {
        // Likewise one track is returned whatever the adaptation arguments; ExoPlayer can select
        // several tracks of one group for adaptive audio.
        TrackGroup selectedGroup = null;
        int selectedTrack = -1;
        AudioTrackScore selectedScore = null;
        for (int groupIndex = 0; groupIndex < groups.length; groupIndex++) {
            TrackGroup group = groups.get(groupIndex);
            for (int track = 0; track < group.length; track++) {
                if (!isSupported(formatSupports[groupIndex][track], params.exceedRendererCapabilitiesIfNecessary)) {
                    continue;
                }
                AudioTrackScore score = new AudioTrackScore(group.getFormat(track), params, formatSupports[groupIndex][track]);
                if ((score.isWithinConstraints || params.exceedAudioConstraintsIfNecessary)
                        && (selectedScore == null || score.compareTo(selectedScore) > 0)) {
                    selectedGroup = group;
                    selectedTrack = track;
                    selectedScore = score;
                }
            }
        }
        return selectedGroup == null ? null
                : Pair.create(new TrackSelection.Definition(selectedGroup, selectedTrack), selectedScore);
    }

    /** The override's tracks when one is set for the renderer, otherwise the selection made. */
    protected TrackSelection.Definition overrideSelection(int rendererIndex, int rendererType, TrackGroupArray groups,
            Parameters params, TrackSelection.Definition fallbackSelection, SelectionOverride override,
            int[][] formatSupport, int mixedMimeTypeAdaptationSupport) {
        // A stored null override falls back to the automatic selection here; in ExoPlayer a null
        // override set for these groups clears the renderer's selection.
        return override == null ? fallbackSelection
                : new TrackSelection.Definition(groups.get(override.groupIndex), override.tracks, override.reason, override.data);
    }

    private static int compareFlags(boolean first, boolean second) {
        return first == second ? 0 : (first ? 1 : -1);
    }

    /** Ranks video tracks: capabilities, constraints, codec preference, then bitrate and pixel count. */
    public static final class VideoTrackScore implements Comparable<VideoTrackScore> {
        public final boolean isWithinMaxConstraints;
        private final Parameters parameters;
        private final boolean isWithinMinConstraints;
        private final boolean isWithinRendererCapabilities;
        private final int bitrate;
        private final int pixelCount;
        private final int preferredCodecIndex;

        public VideoTrackScore(Format format, Parameters parameters, int formatSupport, boolean isSuitableForViewport,
                               int preferredCodecIndex) {
            this.parameters = parameters;
            this.isWithinMaxConstraints = isSuitableForViewport
                    && (format.width == -1 || format.width <= parameters.maxVideoWidth)
                    && (format.height == -1 || format.height <= parameters.maxVideoHeight)
                    && (format.frameRate == -1 || format.frameRate <= parameters.maxVideoFrameRate)
                    && (format.bitrate == -1 || format.bitrate <= parameters.maxVideoBitrate);
            this.isWithinMinConstraints = (format.width == -1 || format.width >= parameters.minVideoWidth)
                    && (format.height == -1 || format.height >= parameters.minVideoHeight)
                    && (format.frameRate == -1 || format.frameRate >= parameters.minVideoFrameRate)
                    && (format.bitrate == -1 || format.bitrate >= parameters.minVideoBitrate);
            this.isWithinRendererCapabilities = isSupported(formatSupport, false);
            this.bitrate = format.bitrate;
            this.pixelCount = format.getPixelCount();
            this.preferredCodecIndex = preferredCodecIndex;
        }

        @Override
        public int compareTo(VideoTrackScore other) {
            int result = compareFlags(isWithinRendererCapabilities, other.isWithinRendererCapabilities);
            if (result == 0) {
                result = compareFlags(isWithinMaxConstraints, other.isWithinMaxConstraints);
            }
            if (result == 0) {
                result = compareFlags(isWithinMinConstraints, other.isWithinMinConstraints);
            }
            if (result == 0) {
                result = Integer.compare(other.preferredCodecIndex, preferredCodecIndex);
            }
            if (result != 0) {
                return result;
            }
            if (parameters.forceLowestBitrate) {
                return -Integer.compare(bitrate, other.bitrate);
            }
            int sign = isWithinMaxConstraints && isWithinRendererCapabilities ? 1 : -1;
            result = Integer.compare(bitrate, other.bitrate);
            return sign * (result != 0 ? result : Integer.compare(pixelCount, other.pixelCount));
        }
    }

    /** Ranks audio tracks: capabilities, language, constraints, default flag, then channels, sample rate and bitrate. */
    public static class AudioTrackScore implements Comparable<AudioTrackScore> {
        public final Parameters parameters;
        public final boolean isWithinRendererCapabilities;
        public final String language;
        public final int preferredLanguageScore;
        public final boolean isWithinConstraints;
        public final boolean isDefaultSelectionFlag;
        public final int localeLanguageMatchIndex;
        public final int localeLanguageScore;
        public final int channelCount;
        public final int sampleRate;
        public final int bitrate;

        public AudioTrackScore(Format format, Parameters parameters, int formatSupport) {
            this.parameters = parameters;
            this.isWithinRendererCapabilities = isSupported(formatSupport, false);
            this.language = format.language == null || "und".equals(format.language) ? null : format.language;
            this.preferredLanguageScore = languageScore(language, parameters.preferredAudioLanguage);
            this.isWithinConstraints = (format.bitrate == -1 || format.bitrate <= parameters.maxAudioBitrate)
                    && (format.channelCount == -1 || format.channelCount <= parameters.maxAudioChannelCount);
            this.isDefaultSelectionFlag = (format.selectionFlags & 1) != 0;
            this.localeLanguageScore = languageScore(language, Locale.getDefault().toLanguageTag());
            this.localeLanguageMatchIndex = localeLanguageScore > 0 ? 0 : Integer.MAX_VALUE;
            this.channelCount = format.channelCount;
            this.sampleRate = format.sampleRate;
            this.bitrate = format.bitrate;
        }

        /** 4 for the same language tag, 3 for the same primary language, otherwise 0. */
        private static int languageScore(String language, String wanted) {
            if (language == null || wanted == null) {
                return 0;
            }
            if (language.equalsIgnoreCase(wanted)) {
                return 4;
            }
            String primary = language.split("-")[0];
            return primary.equalsIgnoreCase(wanted.split("-")[0]) ? 3 : 0;
        }

        @Override
        public int compareTo(AudioTrackScore other) {
            if (isWithinRendererCapabilities != other.isWithinRendererCapabilities) {
                return isWithinRendererCapabilities ? 1 : -1;
            }
            if (preferredLanguageScore != other.preferredLanguageScore) {
                return Integer.compare(preferredLanguageScore, other.preferredLanguageScore);
            }
            if (isWithinConstraints != other.isWithinConstraints) {
                return isWithinConstraints ? 1 : -1;
            }
            if (parameters.forceLowestBitrate && bitrate != other.bitrate) {
                return -Integer.compare(bitrate, other.bitrate);
            }
            if (isDefaultSelectionFlag != other.isDefaultSelectionFlag) {
                return isDefaultSelectionFlag ? 1 : -1;
            }
            if (localeLanguageMatchIndex != other.localeLanguageMatchIndex) {
                return -Integer.compare(localeLanguageMatchIndex, other.localeLanguageMatchIndex);
            }
            if (localeLanguageScore != other.localeLanguageScore) {
                return Integer.compare(localeLanguageScore, other.localeLanguageScore);
            }
            int sign = isWithinConstraints && isWithinRendererCapabilities ? 1 : -1;
            if (channelCount != other.channelCount) {
                return sign * Integer.compare(channelCount, other.channelCount);
            }
            if (sampleRate != other.sampleRate) {
                return sign * Integer.compare(sampleRate, other.sampleRate);
            }
            return java.util.Objects.equals(language, other.language) ? sign * Integer.compare(bitrate, other.bitrate) : 0;
        }
    }
}
