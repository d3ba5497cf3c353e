/*
 * Stands in for a real target while none is set: each call wraps the owning SubstituteLogger in a
 * new LogEvent and appends it to a queue shared with that logger's factory. The owner reference
 * lets whoever drains the queue later route each event back to the logger it came from. Only h
 * also stores its argument in the event.
 */
package logging.queue;

import java.util.Queue;

import logging.core.SubstituteLogger;

public class QueueingLogger implements k.d.b {
    public SubstituteLogger logger;
    /**
     * Captured once at construction, so getName answers without reaching back to the owner.
     */
    public String loggerName;
    /**
     * Shared, not owned: every SubstituteLogger of one factory passes the same queue, so events
     * from all names interleave in call order. The factory supplies an unbounded
     * LinkedBlockingQueue, so add always succeeds; a bounded queue would make add throw when full.
     */
    public Queue<LogEvent> eventQueue;

    public QueueingLogger(SubstituteLogger logger, Queue<LogEvent> eventQueue) {
        this.logger = logger;
        this.loggerName = logger.name;
        this.eventQueue = eventQueue;
    }

    @Override
    public void a(String message, Throwable throwable) {
        LogEvent logEvent = new LogEvent();
        System.currentTimeMillis();
        logEvent.logger = this.logger;
        Thread.currentThread().getName();
        this.eventQueue.add(logEvent);
    }

    @Override
    public void b(String message) {
        LogEvent logEvent = new LogEvent();
        System.currentTimeMillis();
        logEvent.logger = this.logger;
        Thread.currentThread().getName();
        this.eventQueue.add(logEvent);
    }

    @Override
    public void c(String message, Throwable throwable) {
        LogEvent logEvent = new LogEvent();
        System.currentTimeMillis();
        logEvent.logger = this.logger;
        Thread.currentThread().getName();
        this.eventQueue.add(logEvent);
    }

    @Override
    public void d(String message, Throwable throwable) {
        LogEvent logEvent = new LogEvent();
        System.currentTimeMillis();
        logEvent.logger = this.logger;
        Thread.currentThread().getName();
        this.eventQueue.add(logEvent);
    }

    @Override
    public void e(String message) {
        LogEvent logEvent = new LogEvent();
        System.currentTimeMillis();
        logEvent.logger = this.logger;
        Thread.currentThread().getName();
        this.eventQueue.add(logEvent);
    }

    @Override
    public void f(String message) {
        LogEvent logEvent = new LogEvent();
        System.currentTimeMillis();
        logEvent.logger = this.logger;
        Thread.currentThread().getName();
        this.eventQueue.add(logEvent);
    }

    @Override
    public void g(String message) {
        LogEvent logEvent = new LogEvent();
        System.currentTimeMillis();
        logEvent.logger = this.logger;
        Thread.currentThread().getName();
        this.eventQueue.add(logEvent);
    }

    @Override
    public void h(String format, Object arg) {
        // The single argument is boxed in a one-element array, e.g. h("x={}", 5) stores arguments
        // = [5]; every other method leaves arguments null.
        Object[] arguments = new Object[]{arg};
        LogEvent logEvent = new LogEvent();
        System.currentTimeMillis();
        logEvent.logger = this.logger;
        logEvent.arguments = arguments;
        Thread.currentThread().getName();
        this.eventQueue.add(logEvent);
    }

    @Override
    public String getName() {
        return this.loggerName;
    }
}
