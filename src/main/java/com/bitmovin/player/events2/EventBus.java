/*
 * Declares an event bus where listeners are added and removed per event type, with overloads keyed
 * either by an e instance with an l_2 listener or by a Class with an EventHandler2. The nested
 * EventEmitterKt helpers handle the Class form. Each one wraps the EventHandler2 in a local
 * adapter whose invoke forwards to onEvent and returns q.a. It then converts the Class with h_2.q1
 * and calls the e/l_2 overload on the bus it is given.
 */
package com.bitmovin.player.events2;

import com.bitmovin.player.api.event.data.BitmovinPlayerEvent;

import d.a.e;
import d.q;
import d.v.b.l_2;
import d.v.c.j_2;

import i.d.a.c.b.h_2;

public interface EventBus {
    <E extends BitmovinPlayerEvent> void addListener(e<E> eventClass, l_2<? super E, q> listener);

    <E extends BitmovinPlayerEvent> void addListener(Class<E> eventClass, EventHandler2<E> eventListener);

    <E extends BitmovinPlayerEvent> void removeListener(e<E> eventClass, l_2<? super E, q> listener);

    <E extends BitmovinPlayerEvent> void removeListener(Class<E> eventClass, EventHandler2<E> eventListener);

    <E extends BitmovinPlayerEvent> void removeListener(l_2<? super E, q> listener);

    /**
     * Static helpers that take the bus as their first argument, so the Class/EventHandler2 form
     * can be routed to the e/l_2 overloads.
     */
    final class EventEmitterKt {
        public static <E extends BitmovinPlayerEvent> void addListener(EventBus eventBus, Class<E> eventClass, EventHandler2<E> eventListener) {
            // Wraps the handler into a function reference to its onEvent method
            class ListenerAdapter extends j_2 implements l_2 {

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
                    return q.a;
                }
            }

            // Registers the adapter under the key made from eventClass, so the handler runs for
            // events the bus dispatches under that key.
            eventBus.addListener(h_2.q1(eventClass), new ListenerAdapter(eventListener));
        }

        public static <E extends BitmovinPlayerEvent> void removeListener(EventBus eventBus, Class<E> eventClass, EventHandler2<E> eventListener) {
            class ListenerAdapter extends j_2 implements l_2 {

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
                    return q.a;
                }
            }

            // Builds a new adapter around the same handler and passes it, with the converted class
            // key, to the e/l_2 removeListener overload.
            eventBus.removeListener(h_2.q1(eventClass), new ListenerAdapter(eventListener));
        }
    }
}
