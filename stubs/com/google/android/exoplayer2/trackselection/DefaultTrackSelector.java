// Stand-in for ExoPlayer 2.x DefaultTrackSelector: keeps the selection parameters callers build and set.
package com.google.android.exoplayer2.trackselection;

import android.util.SparseArray;

import com.google.android.exoplayer2.source.TrackGroupArray;

import java.util.HashMap;
import java.util.Map;

public class DefaultTrackSelector extends TrackSelector {

    public static final class Parameters {
        public static final Parameters DEFAULT = new ParametersBuilder().build();

        public final int maxVideoBitrate;
        public final int tunnelingAudioSessionId;
        private final SparseArray<Map<TrackGroupArray, SelectionOverride>> selectionOverrides;

        Parameters(ParametersBuilder builder) {
            this.maxVideoBitrate = builder.maxVideoBitrate;
            this.tunnelingAudioSessionId = builder.tunnelingAudioSessionId;
            this.selectionOverrides = copyOverrides(builder.selectionOverrides);
        }

        public ParametersBuilder buildUpon() {
            return new ParametersBuilder(this);
        }
    }

    public static final class ParametersBuilder {
        public int maxVideoBitrate = Integer.MAX_VALUE;
        public int tunnelingAudioSessionId = -1;
        public final SparseArray<Map<TrackGroupArray, SelectionOverride>> selectionOverrides;

        public ParametersBuilder() {
            this.selectionOverrides = new SparseArray<>();
        }

        ParametersBuilder(Parameters parameters) {
            this.maxVideoBitrate = parameters.maxVideoBitrate;
            this.tunnelingAudioSessionId = parameters.tunnelingAudioSessionId;
            this.selectionOverrides = copyOverrides(parameters.selectionOverrides);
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
        this.parameters = parameters;
    }

    public void setParameters(ParametersBuilder parametersBuilder) {
        setParameters(parametersBuilder.build());
    }

    public ParametersBuilder buildUponParameters() {
        return parameters.buildUpon();
    }
}
