/*
 * Declares an event bus where listeners are added and removed per event type, with overloads keyed
 * either by an e instance with an l_2 listener or by a Class with an EventHandler2. The nested
 * EventEmitterKt helpers handle the Class form. Each one wraps the EventHandler2 in a local
 * adapter whose invoke forwards to onEvent and returns q.a. It then converts the Class with h_2.q1
 * and calls the e/l_2 overload on the bus it is given.
 */
package com.bitmovin.player.events;

import com.bitmovin.player.api.event.data.BitmovinPlayerEvent;

import kotlin.reflect.KClass;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

import kotlin.jvm.JvmClassMappingKt;

public interface EventBus {
    <E extends BitmovinPlayerEvent> void on(KClass<E> eventClass, Function1<? super E, Unit> listener);

    <E extends BitmovinPlayerEvent> void addListener(Class<E> eventClass, EventHandler2<E> eventListener);

    <E extends BitmovinPlayerEvent> void off(KClass<E> eventClass, Function1<? super E, Unit> listener);

    <E extends BitmovinPlayerEvent> void removeListener(Class<E> eventClass, EventHandler2<E> eventListener);

    <E extends BitmovinPlayerEvent> void off(Function1<? super E, Unit> listener);

    /**
     * Static helpers that take the bus as their first argument, so the Class/EventHandler2 form
     * can be routed to the e/l_2 overloads.
     */
    final class EventEmitterKt {
        public static <E extends BitmovinPlayerEvent> void addListener(EventBus eventBus, Class<E> eventClass, EventHandler2<E> eventListener) {
            // Wraps the handler into a function reference to its onEvent method
            class ListenerAdapter extends FunctionReferenceImpl implements Function1 {

                public ListenerAdapter(EventHandler2 receiver) {
                    super(1, receiver, EventHandler2.class, "onEvent",
                            "onEvent(Lcom/bitmovin/player/api/event/data/BitmovinPlayerEvent;)V", 0);
                }

                /**
                 * Typed entry point: casts the stored receiver back to EventHandler2 and passes
                 * the event to it unchanged.
                 */
                public final void invoke(E e) {
                    ((EventHandler2) this.receiver).onEvent(e);
                }

                /**
                 * Untyped l_2 entry point; the cast to E is unchecked, so a wrong event type only
                 * fails inside the handler, and q.a is returned as the result.
                 */
                @Override
                public Object invoke(Object o) {
                    invoke((E) o);
                    return Unit.INSTANCE;
                }
            }

            // Registers the adapter under the key made from eventClass, so the handler runs for
            // events the bus dispatches under that key.
            eventBus.on(JvmClassMappingKt.getKotlinClass(eventClass), new ListenerAdapter(eventListener));
        }

        public static <E extends BitmovinPlayerEvent> void removeListener(EventBus eventBus, Class<E> eventClass, EventHandler2<E> eventListener) {
            class ListenerAdapter extends FunctionReferenceImpl implements Function1 {

                public ListenerAdapter(EventHandler2 receiver) {
                    super(1, receiver, EventHandler2.class, "onEvent",
                            "onEvent(Lcom/bitmovin/player/api/event/data/BitmovinPlayerEvent;)V", 0);
                }

                public final void invoke(E e) {
                    ((EventHandler2) this.receiver).onEvent(e);
                }

                @Override
                public Object invoke(Object o) {
                    invoke((E) o);
                    return Unit.INSTANCE;
                }
            }

            // Builds a new adapter around the same handler and passes it, with the converted class
            // key, to the KClass form of off.
            eventBus.off(JvmClassMappingKt.getKotlinClass(eventClass), new ListenerAdapter(eventListener));
        }
    }
}
