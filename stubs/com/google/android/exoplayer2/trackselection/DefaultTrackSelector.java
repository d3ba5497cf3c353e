// Stand-in for ExoPlayer 2.x DefaultTrackSelector: keeps the selection parameters callers build and set.
package com.google.android.exoplayer2.trackselection;

public class DefaultTrackSelector extends TrackSelector {

    public static final class Parameters {
        public static final Parameters DEFAULT = new ParametersBuilder().build();

        public final int maxVideoBitrate;
        public final int tunnelingAudioSessionId;

        Parameters(ParametersBuilder builder) {
            this.maxVideoBitrate = builder.maxVideoBitrate;
            this.tunnelingAudioSessionId = builder.tunnelingAudioSessionId;
        }

        public ParametersBuilder buildUpon() {
            return new ParametersBuilder(this);
        }
    }

    public static final class ParametersBuilder {
        public int maxVideoBitrate = Integer.MAX_VALUE;
        public int tunnelingAudioSessionId = -1;

        public ParametersBuilder() {
        }

        ParametersBuilder(Parameters parameters) {
            this.maxVideoBitrate = parameters.maxVideoBitrate;
            this.tunnelingAudioSessionId = parameters.tunnelingAudioSessionId;
        }

        public Parameters build() {
            return new Parameters(this);
        }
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
