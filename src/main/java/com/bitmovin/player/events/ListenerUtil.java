/*
 * Provides read-only lookups over the emitter's map from event class to ListenerPair; callers run
 * them under the emitter's lock. An event is looked up by its exact runtime class turned into a
 * KClass. A listener registered for a supertype is therefore not found for an event of a subclass.
 */
package com.bitmovin.player.events;

import com.bitmovin.player.api.event.data.BitmovinPlayerEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

public final class ListenerUtil {
    @SuppressWarnings("unchecked")
    public static <E extends BitmovinPlayerEvent> ListenerPair<E> findEntry(
            Map<KClass<? extends BitmovinPlayerEvent>, ListenerPair<? extends BitmovinPlayerEvent>> map,
            KClass<E> eventClass
    ) {
        Object entry = map.get(eventClass);
        // A missing key gives null. The cast is unchecked and relies on each pair being stored
        // under the class of its own event type.
        return entry instanceof ListenerPair ? (ListenerPair<E>) entry : null;
    }

    @SuppressWarnings("unchecked")
    public static <E extends BitmovinPlayerEvent> KClass<E> classOf(E event) {
        return (KClass<E>) Reflection.getOrCreateKotlinClass(event.getClass());
    }

    // All listeners if every filter accepts the event class, else only the one-shot list
    public static <E extends BitmovinPlayerEvent> List<ListenerWrapper<E>> collectListeners(
            Map<KClass<? extends BitmovinPlayerEvent>, ListenerPair<? extends BitmovinPlayerEvent>> listenersByType,
            E event,
            List<? extends Function1<? super KClass<? extends BitmovinPlayerEvent>, Boolean>> filters
    ) {
        ListenerPair<E> entry = findEntry(listenersByType, classOf(event));
        if (entry != null) {
            // With no filters every event passes. Otherwise filters run in order and stop at the
            // first one that rejects the class.
            boolean allFiltersPass = true;
            for (Function1<? super KClass<? extends BitmovinPlayerEvent>, Boolean> filter : filters) {
                if (!filter.invoke(classOf(event))) {
                    allFiltersPass = false;
                    break;
                }
            }

            List<ListenerWrapper<E>> listeners;
            // For example, with internal [p] and external [o], passing filters give [p, o] with
            // persistent listeners first, while a rejecting filter gives just [o].
            if (allFiltersPass) {
                listeners = new ArrayList<>(entry.getInternal().size() + entry.getExternal().size());
                listeners.addAll(entry.getInternal());
                listeners.addAll(entry.getExternal());
            } else {
                // This is the stored list itself rather than a copy, which holds only because the
                // emitter replaces lists instead of changing them.
                listeners = entry.getExternal();
            }
            if (listeners != null) {
                return listeners;
            }
        }
        return Collections.emptyList();
    }

    @SuppressWarnings("unchecked")
    public static <E extends BitmovinPlayerEvent> List<Pair<KClass<E>, ListenerPair<E>>> findListenerEntries(
            Map<KClass<? extends BitmovinPlayerEvent>, ListenerPair<? extends BitmovinPlayerEvent>> map,
            Function1<? super E, Unit> action
    ) {
        List<Pair<KClass<E>, ListenerPair<E>>> entries = new ArrayList<>();
        // Every class is scanned, and a class is reported once if either of its lists holds an
        // equal action, however many times it appears.
        for (Map.Entry<KClass<? extends BitmovinPlayerEvent>, ListenerPair<? extends BitmovinPlayerEvent>> entry : map.entrySet()) {
            ListenerPair<? extends BitmovinPlayerEvent> listenerPair = entry.getValue();

            boolean listMatch = false;
            for (ListenerWrapper<?> wrapper : listenerPair.getInternal()) {
                if (Objects.equals(wrapper.getAction(), action)) {
                    listMatch = true;
                    break;
                }
            }

            boolean matchFound = listMatch;
            if (!matchFound) {
                for (ListenerWrapper<?> wrapper : listenerPair.getExternal()) {
                    if (Objects.equals(wrapper.getAction(), action)) {
                        matchFound = true;
                        break;
                    }
                }
            }

            if (matchFound) {
                // These are the live stored pairs, which the caller uses as the base for
                // replacement pairs.
                entries.add(new Pair<>((KClass<E>) entry.getKey(), (ListenerPair<E>) listenerPair));
            }
        }
        return entries;
    }
}
