/*
 * Buffers events in a thread-safe deque and later emits them in order through the given
 * EventEmitter. enqueue appends an event at the tail, while enqueueFirst places one ahead of
 * everything pending. The listener class passed with each event is accepted by QueuedEvent, but
 * only the event is kept and emitted.
 */
package com.bitmovin.player.events;

import com.bitmovin.player.api.event.data.BitmovinPlayerEvent;
import com.bitmovin.player.api.event.listener.EventListener;

import java.util.Deque;
import java.util.concurrent.LinkedBlockingDeque;

public class EventQueue {
    private Deque<QueuedEvent> queue = new LinkedBlockingDeque<>();

    private EventEmitter listener;

    public EventQueue(EventEmitter listener) {
        this.listener = listener;
    }

    public void dispatchPending() {
        // The loop re-checks the head on each pass, so events enqueued by listeners during
        // dispatch are also emitted before the method returns.
        while (queue.peek() != null) {
            QueuedEvent queuedEvent = queue.poll();
            listener.emit(queuedEvent.getEvent());
        }
    }

    public <U extends BitmovinPlayerEvent, T extends EventListener<U>> void enqueue(Class<T> clazz, U event) {
        queue.add(new QueuedEvent<>(clazz, event));
    }

    public <U extends BitmovinPlayerEvent, T extends EventListener<U>> void enqueueFirst(Class<T> clazz, U event) {
        queue.addFirst(new QueuedEvent<>(clazz, event));
    }

    public static class QueuedEvent<U extends BitmovinPlayerEvent, T extends EventListener<U>> {
        private U event;

        public QueuedEvent(Class<T> listenerClass, U event) {
            this.event = event;
        }

        public U getEvent() {
            return event;
        }
    }
}
