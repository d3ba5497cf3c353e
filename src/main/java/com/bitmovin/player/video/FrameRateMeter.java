/*
 * Measures the rendered video frame rate from the clock times of frame callbacks. start attaches
 * an analytics listener whose every call records the current time, after first dropping entries
 * more than one second old, and subscribes to SourceUnloadedEvent to clear the history; stop
 * detaches both in reverse order. getCurrentVideoFrameRate copies the entries from the last second
 * and turns their average gap in milliseconds into frames per second. All access to the shared
 * timestamp list goes through one ReentrantLock, because recording and reading can come from
 * different callers.
 */
package com.bitmovin.player.video;

import com.bitmovin.player.video.FrameRateKt;

import com.bitmovin.player.api.event.data.SourceUnloadedEvent;
import com.bitmovin.player.events.EventBus;
import com.bitmovin.player.exoplayer.ExoPlayerWrapper;
import com.bitmovin.player.lifecycle.BaseLifecycle;
import com.bitmovin.player.events.EventEmitter;
import com.bitmovin.player.util.Clock;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.AdaptedFunctionReference;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Reflection;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.concurrent.locks.ReentrantLock;

public final class FrameRateMeter extends BaseLifecycle implements FrameRateService {
    private final ExoPlayerWrapper player;
    private final EventEmitter eventEmitter;
    private final Clock timeProvider;
    /**
     * Clock readings appended in recording order; pruning and the window scan both treat the front
     * as oldest.
     */
    private final List<Long> timestamps;
    private final ReentrantLock lock;

    /**
     * Static bridges used by the callback classes declared in start and stop to reach the private
     * handlers.
     */
    public static final void onSourceUnloaded(FrameRateMeter worker, SourceUnloadedEvent event) {
        worker.handleSourceUnloaded(event);
    }

    public static final boolean onFrameRendered2(FrameRateMeter worker) {
        return worker.recordTimestamp();
    }

    private final float calculateFrameRate() {
        // The window is measured from a fresh clock reading because the list is only pruned when a
        // frame is recorded and may still hold older entries.
        long timeWindowStart = timeProvider.getCurrentTime() - 1_000L;
        List<Long> within1Sec;
        ReentrantLock lock = this.lock;
        lock.lock();

        try {
            // Keep the trailing timestamps that are not older than the window start.
            within1Sec = null;
            if (timestamps.isEmpty()) {
                within1Sec = CollectionsKt.emptyList();
            } else {
                // Walks backwards from the end; at the first entry older than the window start it
                // steps forward once and copies everything after it. Example: window start 9000
                // and [8990, 9000, 9033, 9066] copy [9000, 9033, 9066].
                ListIterator<Long> iterator = timestamps.listIterator(timestamps.size());
                while (within1Sec == null && iterator.hasPrevious()) {
                    if (iterator.previous() < timeWindowStart) {
                        iterator.next();
                        int count = timestamps.size() - iterator.nextIndex();
                        if (count != 0) {
                            List<Long> recent = new ArrayList<>(count);
                            while (iterator.hasNext()) {
                                recent.add(iterator.next());
                            }
                            within1Sec = recent;
                        } else {
                            within1Sec = CollectionsKt.emptyList();
                        }
                    }
                }
                if (within1Sec == null) {
                    // No entry was older than the window start, so the whole list is copied.
                    within1Sec = CollectionsKt.toList(timestamps);
                }
            }
        } finally {
            // The copy is made under the lock so the averaging below works on data no recording
            // call can change.
            lock.unlock();
        }

        // Fewer than two entries give 0 or 1 directly. Otherwise, for [9000, 9033, 9066] the
        // average gap is 33 ms and 1 / 33 * 1000 gives about 30.3.
        return within1Sec.size() < 2 ? (float) within1Sec.size() : 1 / FrameRateKt.averageInterval(within1Sec) * 1_000;
    }

    private final void clearTimestamps() {
        ReentrantLock lock = this.lock;
        lock.lock();

        try {
            timestamps.clear();
        } finally {
            lock.unlock();
        }

    }

    private final boolean recordTimestamp() {
        ReentrantLock lock = this.lock;
        lock.lock();

        try {
            long currentTime = timeProvider.getCurrentTime();
            // Pruning on each record keeps the list to about one second of frames; a timestamp
            // exactly 1000 ms old survives.
            FrameRateKt.removeWhile(timestamps, new StaleTimestampFilter(currentTime));
            // ArrayList.add always returns true; the frame callback discards the value.
            return timestamps.add(currentTime);
        } finally {
            lock.unlock();
        }
    }

    private final void handleSourceUnloaded(SourceUnloadedEvent event) {
        // Dropping the history on unload keeps frames of the old source out of the next
        // measurement.
        clearTimestamps();
    }

    @Override
    public float getCurrentVideoFrameRate() {
        return calculateFrameRate();
    }

    @Override
    public void start() {
        super.start();

        // Adapts the boolean-returning recording path to a no-result Kotlin function that returns
        // Unit, so it can be registered as an analytics listener.
        final class FrameRenderedCallback extends AdaptedFunctionReference implements Function0 {
            public FrameRenderedCallback(FrameRateMeter worker) {
                super(0, worker, FrameRateMeter.class, "onFrameRendered", "onFrameRendered()Z", 8);
            }

            public final void onFrameRendered() {
                FrameRateMeter.onFrameRendered2((FrameRateMeter) this.receiver);
            }

            @Override
            public Object invoke() {
                onFrameRendered();
                return Unit.INSTANCE;
            }
        }
        player.addRenderFrameCallback(new FrameRenderedCallback(this));
        EventBus eventBus = this.eventEmitter;

        final class SourceUnloadedCallback extends FunctionReferenceImpl implements Function1 {
            public SourceUnloadedCallback(FrameRateMeter worker) {
                super(1, worker, FrameRateMeter.class, "onSourceUnLoaded", "onSourceUnLoaded(Lcom/bitmovin/player/api/event/data/SourceUnloadedEvent;)V", 0);
            }

            public final void onSourceUnloaded(SourceUnloadedEvent p1) {
                FrameRateMeter.onSourceUnloaded((FrameRateMeter) this.receiver, p1);
            }

            @Override
            public Object invoke(Object event) {
                onSourceUnloaded((SourceUnloadedEvent) event);
                return Unit.INSTANCE;
            }
        }
        SourceUnloadedCallback sourceUnloadedCallback = new SourceUnloadedCallback(this);
        // The subscription is keyed by the Kotlin class of SourceUnloadedEvent.
        eventBus.on(Reflection.getOrCreateKotlinClass(SourceUnloadedEvent.class), sourceUnloadedCallback);
    }

    @Override
    public void stop() {
        // Function references are equal by receiver and signature, so new instances remove the ones added in start().
        final class SourceUnloadedCallback extends FunctionReferenceImpl implements Function1 {
            public SourceUnloadedCallback(FrameRateMeter worker) {
                super(1, worker, FrameRateMeter.class, "onSourceUnLoaded", "onSourceUnLoaded(Lcom/bitmovin/player/api/event/data/SourceUnloadedEvent;)V", 0);
            }

            public final void onSourceUnloaded(SourceUnloadedEvent p1) {
                FrameRateMeter.onSourceUnloaded((FrameRateMeter) this.receiver, p1);
            }

            @Override
            public Object invoke(Object event) {
                onSourceUnloaded((SourceUnloadedEvent) event);
                return Unit.INSTANCE;
            }
        }
        // Unsubscribed first, reversing the order used in start, and the base stop runs last.
        eventEmitter.off(new SourceUnloadedCallback(this));

        final class FrameRenderedCallback extends AdaptedFunctionReference implements Function0 {
            public FrameRenderedCallback(FrameRateMeter worker) {
                super(0, worker, FrameRateMeter.class, "onFrameRendered", "onFrameRendered()Z", 8);
            }

            public final void onFrameRendered() {
                FrameRateMeter.onFrameRendered2((FrameRateMeter) this.receiver);
            }

            @Override
            public Object invoke() {
                onFrameRendered();
                return Unit.INSTANCE;
            }
        }
        player.removeRenderFrameCallback(new FrameRenderedCallback(this));
        super.stop();
    }

    public FrameRateMeter(ExoPlayerWrapper bitmovinExoPlayer, EventEmitter eventEmitter, Clock timeProvider) {
        super();
        this.player = bitmovinExoPlayer;
        this.eventEmitter = eventEmitter;
        this.timeProvider = timeProvider;
        // Starts empty; filled only by recordTimestamp and shrunk by pruning or clearTimestamps.
        this.timestamps = (List) (new ArrayList());
        this.lock = new ReentrantLock();
    }
}
