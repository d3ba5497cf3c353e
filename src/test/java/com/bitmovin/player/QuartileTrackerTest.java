/*
 * Tests QuartileTracker with a proxy listener that records only the arguments of
 * onQuartileReached. The tracker reads the current time from a field and the duration from a fixed
 * value, both through suppliers. timeChanged updates that field before sending the event, so the
 * supplier and the event agree.
 */
package com.bitmovin.player;

import static org.junit.Assert.assertEquals;

import com.bitmovin.player.ads.AdPlaybackListener;
import com.bitmovin.player.api.event.data.TimeChangedEvent;
import com.bitmovin.player.model.advertising.AdQuartile;

import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class QuartileTrackerTest {
    private final List<Object> quartiles = new ArrayList<>();
    private final AdPlaybackListener listener = (AdPlaybackListener) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[]{AdPlaybackListener.class}, (proxy, method, args) -> {
                if (method.getName().equals("onQuartileReached")) quartiles.add(args[0]);
                return null;
            });
    private double time;

    private QuartileTracker tracker(double duration) {
        // Duration 40 gives quartile marks at 10, 20 and 30 s.
        return new QuartileTracker(Collections.singletonList(listener), () -> time, () -> duration);
    }

    private void timeChanged(QuartileTracker tracker, double time) {
        this.time = time;
        tracker.onTimeChanged(new TimeChangedEvent(time));
    }

    @Test
    public void eachQuartileIsReportedOnceWhenPlaybackPassesIt() {
        QuartileTracker tracker = tracker(40);
        // 9.9 reports nothing; 10, 20 and 30 each report one quartile; 12, 29 and 40 add nothing,
        // and no completion is reported.
        for (double t : new double[]{0, 9.9, 10, 12, 20, 29, 30, 40}) timeChanged(tracker, t);
        assertEquals(Arrays.asList(AdQuartile.FIRST_QUARTILE, AdQuartile.MIDPOINT, AdQuartile.THIRD_QUARTILE), quartiles);
    }

    @Test
    public void seekingBackBelowAQuartileReportsItAgain() {
        QuartileTracker tracker = tracker(40);
        // A jump straight to 35 reports all three passed quartiles at once, in order.
        timeChanged(tracker, 35);
        timeChanged(tracker, 15);
        // 15 is back below the midpoint, so reaching 25 reports MIDPOINT again; FIRST_QUARTILE is
        // not repeated.
        timeChanged(tracker, 25);
        assertEquals(Arrays.asList(AdQuartile.FIRST_QUARTILE, AdQuartile.MIDPOINT, AdQuartile.THIRD_QUARTILE,
                AdQuartile.MIDPOINT), quartiles);
    }

    @Test
    public void noQuartileWithoutADuration() {
        // With duration 0 no quartile mark can be placed, so time 5 reports nothing.
        QuartileTracker tracker = tracker(0);
        timeChanged(tracker, 5);
        assertEquals(Collections.emptyList(), quartiles);
    }
}
