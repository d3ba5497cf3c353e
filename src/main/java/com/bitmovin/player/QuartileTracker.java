package com.bitmovin.player;

import com.bitmovin.player.api.event.data.TimeChangedEvent;
import com.bitmovin.player.api.event.listener.OnTimeChangedListener;
import com.bitmovin.player.ads.AdPlaybackListener;
import com.bitmovin.player.model.advertising.AdQuartile;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

/**
 * Keeps track of ad quartiles.
 */
public final class QuartileTracker implements OnTimeChangedListener {

    /**
     * Listeners receiving progress and quartile events on every time change.
     */
    private final Iterable<AdPlaybackListener> videoAdPlayerCallbacks;
    private final Function0<Double> currentTimeProvider;
    private final Function0<Double> durationProvider;
    /**
     * Insertion-ordered map of each tracked quartile to whether it has been reported since
     * playback last fell below it.
     */
    private final Map<AdQuartile, Boolean> quartileStates;

    public QuartileTracker(Iterable<? extends AdPlaybackListener> videoAdPlayerCallbacks, Function0<Double> getCurrentTime,
                    Function0<Double> getDuration) {
        Intrinsics.checkNotNullParameter(videoAdPlayerCallbacks, "videoAdPlayerCallbacks");
        Intrinsics.checkNotNullParameter(getCurrentTime, "getCurrentTime");
        Intrinsics.checkNotNullParameter(getDuration, "getDuration");
        this.videoAdPlayerCallbacks = (Iterable) videoAdPlayerCallbacks;
        this.currentTimeProvider = getCurrentTime;
        this.durationProvider = getDuration;
        Pair[] initialStates = {
                new Pair<>(AdQuartile.FIRST_QUARTILE, Boolean.FALSE),
                new Pair<>(AdQuartile.MIDPOINT, Boolean.FALSE),
                new Pair<>(AdQuartile.THIRD_QUARTILE, Boolean.FALSE)};
        // sized for the three tracked quartiles
        LinkedHashMap<AdQuartile, Boolean> states = new LinkedHashMap<>(kotlin.collections.MapsKt.mapCapacity(3));
        MapsKt.putAll(states, initialStates);
        quartileStates = states;
    }

    private void notifyQuartileReached(AdQuartile quartile) {
        Iterator<AdPlaybackListener> it = videoAdPlayerCallbacks.iterator();
        while (it.hasNext()) {
            it.next().onQuartileReached(quartile);
        }
    }

    @Override
    synchronized public void onTimeChanged(TimeChangedEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        for (AdPlaybackListener adPlaybackListener : videoAdPlayerCallbacks) {
            // Progress is sent on every time change, even when duration is zero and quartiles
            // cannot be computed.
            adPlaybackListener.onAdProgress(currentTimeProvider.invoke().doubleValue(), durationProvider.invoke().doubleValue());
        }

        Double durationValue = this.durationProvider.invoke();
        // A zero duration skips quartile checks to avoid dividing by zero.
        Double durationInSeconds = durationValue.doubleValue() == 0.0 ? null : durationValue;
        if (durationInSeconds != null) {
            double duration = durationInSeconds.doubleValue();
            for(AdQuartile quartile : quartileStates.keySet()) {
                // Fraction played against the quartile's percentage; e.g. time 15 of duration 30
                // gives 0.5.
                if(event.getTime() / duration >= quartile.getPercentage()) {
                    // Reported only once per crossing, so repeated time events past a quartile
                    // notify once.
                    if (!Intrinsics.areEqual(quartileStates.get(quartile), Boolean.TRUE)) {
                        quartileStates.put(quartile, Boolean.TRUE);
                        notifyQuartileReached(quartile);
                    }
                } else {
                    // Falling back below a quartile, e.g. after seeking backwards, re-arms it to
                    // be reported again.
                    quartileStates.put(quartile, Boolean.FALSE);
                }
            }
        }
    }
}
