package com.bitmovin.player;

import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.ads.AdPlaybackListener;
import com.bitmovin.player.model.advertising.AdQuartile;
import com.bitmovin.player.util.TimeUtils;
import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * A simple [AdPlaybackListener] that forwards events to an injected Ima VideoAdPlayerCallback.
 */
public final class ImaCallbackAdapter implements AdPlaybackListener {
    private final VideoAdPlayer.VideoAdPlayerCallback imaCallback;
    private final Function0<AdMediaInfo> adMediaInfoProvider;

    /**
     * The provider is called on every event, so the media info reflects the current ad at that
     * moment.
     */
    public ImaCallbackAdapter(VideoAdPlayer.VideoAdPlayerCallback imaCallback, Function0<? extends AdMediaInfo> getAdMediaInfo) {
        Intrinsics.checkNotNullParameter(imaCallback, "imaCallback");
        Intrinsics.checkNotNullParameter(getAdMediaInfo, "getAdMediaInfo");
        this.imaCallback = imaCallback;
        this.adMediaInfoProvider = (Function0<AdMediaInfo>) getAdMediaInfo;
    }

    // Default-argument form: bit 2 of the mask selects a provider that always yields null.
    public ImaCallbackAdapter(VideoAdPlayer.VideoAdPlayerCallback imaCallback, Function0 getAdMediaInfo, int defaultsMask,
                              DefaultConstructorMarker marker) {
        // With bit 2 set the given provider is ignored; removeCallback uses this form because only
        // the IMA callback matters for equality.
        this(imaCallback, (defaultsMask & 2) != 0 ? NullAdMediaInfoProvider.INSTANCE : getAdMediaInfo);
    }

    private AdMediaInfo currentAdMediaInfo() {
        return this.adMediaInfoProvider.invoke();
    }

    @Override
    public void onEnded() {
        this.imaCallback.onEnded(this.currentAdMediaInfo());
    }

    @Override
    public void onPause(double position) {
        this.imaCallback.onPause(this.currentAdMediaInfo());
    }

    @Override
    public void onAdProgress(double currentTime, double duration) {
        this.imaCallback.onAdProgress(this.currentAdMediaInfo(), new VideoProgressUpdate(TimeUtils.toMillis(currentTime), TimeUtils.toMillis(duration)));
    }

    @Override
    public void onLoad(SourceItem sourceItem) {
        Intrinsics.checkNotNullParameter(sourceItem, "sourceItem");
        // Uses the interface default; nothing is forwarded to IMA.
        AdPlaybackListener.DefaultImpls.onLoad(this, sourceItem);
    }

    @Override
    public void onQuartileReached(AdQuartile quartile) {
        Intrinsics.checkNotNullParameter(quartile, "quartile");
        AdPlaybackListener.DefaultImpls.onQuartileReached(this, quartile);
    }

    @Override
    public void onStart() {
        this.imaCallback.onPlay(this.currentAdMediaInfo());
    }

    @Override
    public void onResume(double clientAdPosition) {
        this.imaCallback.onResume(this.currentAdMediaInfo());
    }

    @Override
    public void onError() {
        this.imaCallback.onError(this.currentAdMediaInfo());
    }

    @Override
    public void onPlaying(double position) {
        AdPlaybackListener.DefaultImpls.onPlaying(this, position);
    }

    @Override
    public void onReleased() {
        this.imaCallback.onContentComplete();
    }

    @Override
    public void onLoaded() {
        this.imaCallback.onLoaded(this.currentAdMediaInfo());
    }

    @Override
    public boolean equals(Object other) {
        // Adapters of the same IMA callback are equal, so removeCallback finds the adapter added.
        return other instanceof ImaCallbackAdapter && Intrinsics.areEqual(this.imaCallback, ((ImaCallbackAdapter) other).imaCallback);
    }

    @Override
    public int hashCode() {
        // Hash of the wrapped callback, consistent with equals.
        return ((Object) this.imaCallback).hashCode();
    }

    public static final class NullAdMediaInfoProvider extends Lambda implements Function0 {
        /**
         * Shared instance; it holds no state.
         */
        public static final NullAdMediaInfoProvider INSTANCE = new NullAdMediaInfoProvider();

        public NullAdMediaInfoProvider() {
            super(0);
        }

        @Override
        public final Void invoke() {
            return null;
        }
    }
}
