/*
 * Maps each event KClass to a ListenerPair whose internal list holds persistent listeners added by
 * on and whose external list holds one-time listeners. Every change goes through write, which
 * swaps in freshly built lists under the write lock rather than editing them in place. Because of
 * this, emit can copy out the listeners under the read lock and call them afterwards on the
 * emitting thread. Listeners whose getRemoveAfterExecution is true are removed after their call. A
 * listener's failure is posted to the main Handler to be rethrown there. Filters can withhold an
 * event from persistent listeners while one-time listeners still get it.
 */
package com.bitmovin.player.events;

import android.os.Handler;

import com.bitmovin.player.api.event.data.BitmovinPlayerEvent;
import com.bitmovin.player.api.event.listener.EventListener;
import com.bitmovin.player.lifecycle.BaseLifecycle;
import com.bitmovin.player.events.EventBus;
import com.bitmovin.player.events.EventHandler2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.reflect.KClass;

public final class BitmovinEventEmitter extends BaseLifecycle implements EventEmitter {
    private final Handler mainHandler;
    /**
     * Created as a fair lock, so waiting threads acquire it roughly in arrival order.
     */
    private final ReentrantReadWriteLock lock;
    /**
     * Pair lists are replaced on every change and never edited in place, so a list handed out
     * earlier stays unchanged. Pairs emptied by removals stay in the map.
     */
    private final Map<KClass<? extends BitmovinPlayerEvent>, ListenerPair<? extends BitmovinPlayerEvent>> listenersByType;
    /**
     * Predicates on the event class; all of them must accept a class for its persistent listeners
     * to be called.
     */
    private final List<Function1<? super KClass<? extends BitmovinPlayerEvent>, Boolean>> filters;

    public BitmovinEventEmitter(Handler mainHandler) {
        super();
        this.mainHandler = mainHandler;
        lock = new ReentrantReadWriteLock(true);
        listenersByType = new HashMap<>();
        filters = new ArrayList<>();
    }

    @Override
    public <E extends BitmovinPlayerEvent> void emit(E event) {
        ReentrantReadWriteLock.ReadLock readLock = lock.readLock();
        readLock.lock();
        List<ListenerWrapper<E>> listeners;
        try {
            // The returned list is a snapshot, so listeners added or removed during this dispatch
            // only affect later emits.
            listeners = ListenerUtil.collectListeners(listenersByType, event, filters);
        } finally {
            readLock.unlock();
        }
        if (!listeners.isEmpty()) {
            for (ListenerWrapper<E> listenerWrapper : listeners) {
                // The timestamp is reset before each call, so each listener sees the time its own
                // call began rather than the emit time.
                event.setTimestamp(System.currentTimeMillis());

                // A throw from one listener is caught per iteration, so the remaining listeners in
                // the snapshot are still called.
                try {
                    try {
                        listenerWrapper.getAction().invoke(event);
                    } finally {
                        if (listenerWrapper.getRemoveAfterExecution()) {
                            // The key is the event's runtime class, which is the key
                            // collectListeners used. Removal drops every wrapper with an equal
                            // action from both lists of that class, including a persistent
                            // registration of the same action.
                            removeListener(ListenerUtil.classOf(event), listenerWrapper);
                        }
                    }
                } catch (Throwable throwable) {
                    // Failures of listeners are rethrown on the main thread
                    mainHandler.post(new RethrowingTask(throwable));
                }
            }
        }
    }

    @Override
    public <E extends BitmovinPlayerEvent> void addListener(EventListener<E> eventListener) {
        EventEmitter.DefaultImpls.addListener(this, eventListener);
    }

    @Override
    public <E extends BitmovinPlayerEvent> void off(KClass<E> eventClass, Function1<? super E, Unit> action) {
        // Only the action matters for removal, because withoutListener compares actions alone and
        // ignores the other fields of this throwaway wrapper.
        removeListener(eventClass, new ListenerWrapper<>(action, false, 2, null));
    }

    @Override
    public void addEventFilter(Function1<? super KClass<? extends BitmovinPlayerEvent>, Boolean> predicate) {
        // Predicates are not deduplicated, and List.remove drops only the first equal one, so a
        // predicate added twice must be removed twice.
        write(() -> filters.add(predicate));
    }

    @Override
    public <E extends BitmovinPlayerEvent> void addListener(Class<E> eventClass, EventHandler2<E> eventListener) {
        EventBus.EventEmitterKt.addListener(this, eventClass, eventListener);
    }

    @Override
    public <E extends BitmovinPlayerEvent> void removeListener(EventListener<E> eventListener) {
        EventEmitter.DefaultImpls.removeListener(this, eventListener);
    }

    @Override
    public <E extends BitmovinPlayerEvent> void on(KClass<E> eventClass, Function1<? super E, Unit> action) {
        // Registering the same action twice adds two entries, and both are called per event. A
        // single off removes both.
        addListener(eventClass, new ListenerWrapper<>(action, false, 2, null), false);
    }

    @Override
    public void removeEventFilter(Function1<? super KClass<? extends BitmovinPlayerEvent>, Boolean> predicate) {
        write(() -> filters.remove(predicate));
    }

    @Override
    public <E extends BitmovinPlayerEvent> void removeListener(Class<E> eventClass, EventHandler2<E> eventListener) {
        EventBus.EventEmitterKt.removeListener(this, eventClass, eventListener);
    }

    @Override
    public <E extends BitmovinPlayerEvent> void addOneTimeListener(EventListener<E> eventListener) {
        EventEmitter.DefaultImpls.addOneTimeListener(this, eventListener);
    }

    @Override
    public <E extends BitmovinPlayerEvent> void addOneTimeListenerForType(KClass<E> eventClass, Function1<? super E, Unit> action) {
        addListener(eventClass, new ListenerWrapper<>(action, true), true);
    }

    @Override
    public <E extends BitmovinPlayerEvent> void off(Function1<? super E, Unit> action) {
        // This searches every event class, so the action is removed wherever it was registered.
        removeFromAll(new ListenerWrapper<>(action, false, 2, null));
    }

    private <E extends BitmovinPlayerEvent> void removeListener(KClass<E> eventClass, ListenerWrapper<E> listener) {
        write(() -> {
            ListenerPair<E> oldValue = ListenerUtil.findEntry(listenersByType, eventClass);
            if (oldValue == null) {
                return;
            }

            // A new pair is stored even when nothing matched, which keeps the invariant that
            // stored lists are never mutated.
            listenersByType.put(eventClass, new ListenerPair<>(
                    withoutListener(oldValue.getInternal(), listener),
                    withoutListener(oldValue.getExternal(), listener)
            ));
        });
    }

    private <E extends BitmovinPlayerEvent> void removeFromAll(ListenerWrapper<E> listener) {
        write(() -> {
            // The matching entries are gathered into a separate list first, so the map is not
            // iterated while put replaces its values.
            List<Pair<KClass<E>, ListenerPair<E>>> entries =
                    ListenerUtil.findListenerEntries(listenersByType, listener.getAction());
            for (Pair<KClass<E>, ListenerPair<E>> entry : entries) {
                KClass<E> eventClass = entry.getFirst();
                ListenerPair<E> oldValue = entry.getSecond();

                listenersByType.put(eventClass, new ListenerPair<>(
                        withoutListener(oldValue.getInternal(), listener),
                        withoutListener(oldValue.getExternal(), listener)
                ));
            }
        });
    }

    private <E extends BitmovinPlayerEvent> void addListener(
            KClass<E> eventClass,
            ListenerWrapper<E> listener,
            boolean oneShot
    ) {
        write(() -> {
            ListenerPair<E> oldValue = ListenerUtil.findEntry(listenersByType, eventClass);

            // A missing pair or a null list counts as empty, so the first registration for a class
            // creates its pair.
            List<ListenerWrapper<E>> list = oldValue != null ? oldValue.getInternal() : null;
            if (list == null) {
                list = Collections.emptyList();
            }
            List<ListenerWrapper<E>> oneShotList = oldValue != null ? oldValue.getExternal() : null;
            if (oneShotList == null) {
                oneShotList = Collections.emptyList();
            }

            ListenerPair<E> newValue;
            // For example, with internal [p] and external [o], a one-shot x gives ([p], [o, x])
            // and a persistent x gives ([p, x], [o]).
            if (oneShot) {
                newValue = new ListenerPair<>(list, plus(oneShotList, listener));
            } else {
                newValue = new ListenerPair<>(plus(list, listener), oneShotList);
            }
            listenersByType.put(eventClass, newValue);
        });
    }

    // Releases the read locks this thread holds before taking the write lock and takes them again afterwards
    private void write(Runnable action) {
        ReentrantReadWriteLock.ReadLock readLock = lock.readLock();
        // A thread cannot upgrade a read lock to the write lock without deadlocking, so its read
        // holds are dropped first. If it already holds the write lock, the lock call below simply
        // re-enters. For example, a thread holding two read locks releases both, writes, and then
        // takes both back.
        int readHoldCount = lock.getWriteHoldCount() == 0 ? lock.getReadHoldCount() : 0;
        for (int i = 0; i < readHoldCount; i++) {
            readLock.unlock();
        }
        ReentrantReadWriteLock.WriteLock writeLock = lock.writeLock();
        writeLock.lock();
        try {
            action.run();
        } finally {
            // Read holds are retaken while the write lock is still held, which the lock allows as
            // a downgrade, so no other writer can run before the caller's read section resumes.
            for (int i = 0; i < readHoldCount; i++) {
                readLock.lock();
            }
            writeLock.unlock();
        }
    }

    /**
     * Builds a new list without any wrapper whose action equals the given one, keeping order. For
     * example, [a, b, a] without a gives [b].
     */
    private static <E extends BitmovinPlayerEvent> List<ListenerWrapper<E>> withoutListener(
            List<ListenerWrapper<E>> listeners,
            ListenerWrapper<E> listener
    ) {
        List<ListenerWrapper<E>> remaining = new ArrayList<>();
        for (ListenerWrapper<E> wrapper : listeners) {
            if (!Objects.equals(wrapper.getAction(), listener.getAction())) {
                remaining.add(wrapper);
            }
        }
        return remaining;
    }

    /**
     * The input is copied and never changed, so snapshots already taken by emit remain valid.
     */
    private static <T> List<T> plus(List<T> list, T element) {
        List<T> result = new ArrayList<>(list.size() + 1);
        result.addAll(list);
        result.add(element);
        return result;
    }
}
