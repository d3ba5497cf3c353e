/*
 * Forwards every call to whatever resolveDelegate picks at call time: the delegate once set, the
 * shared NopLogger in nop-only mode, or else a lazily created QueueingLogger writing into the
 * factory's queue. Because the choice is made per call, setting delegate switches all later calls
 * without touching callers, while earlier calls stay queued. Identity is the name alone, matching
 * how the factory keys instances.
 */
package logging.core;

import java.lang.reflect.Method;
import java.util.Queue;

import logging.queue.LogEvent;
import logging.queue.LogEventType;
import logging.queue.QueueingLogger;

public class SubstituteLogger implements k.d.b {
    public final String name;
    /**
     * Volatile so a delegate set on one thread is seen by calls on other threads.
     */
    public volatile k.d.b delegate;

    public Method logMethod;
    public QueueingLogger eventLogger;
    public Boolean logMethodAvailable;

    /**
     * Fixed at construction from the factory's flag at that moment.
     */
    public final boolean nopOnly;
    public Queue<LogEvent> eventQueue;

    public k.d.b resolveDelegate() {
        if (this.delegate != null) {
            return this.delegate;
        }
        if (this.nopOnly) {
            return NopLogger.INSTANCE;
        }
        // Events are queued until a real delegate is set
        if (this.eventLogger == null) {
            // Created once and reused, so all queued events from this logger go through the same
            // QueueingLogger.
            this.eventLogger = new QueueingLogger(this, this.eventQueue);
        }
        return this.eventLogger;
    }

    public SubstituteLogger(String name, Queue<LogEvent> eventQueue, boolean nopOnly) {
        this.name = name;
        this.eventQueue = eventQueue;
        this.nopOnly = nopOnly;
    }

    @Override
    public void a(String message, Throwable throwable) {
        this.resolveDelegate().a(message, throwable);
    }

    @Override
    public void b(String message) {
        this.resolveDelegate().b(message);
    }

    @Override
    public void c(String message, Throwable throwable) {
        this.resolveDelegate().c(message, throwable);
    }

    @Override
    public void d(String message, Throwable throwable) {
        this.resolveDelegate().d(message, throwable);
    }

    @Override
    public void e(String message) {
        this.resolveDelegate().e(message);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (other != null) {
            Class<? extends Object> otherClass = other.getClass();
            // Exact class match, so subclasses never compare equal; hashCode also uses only the
            // name, keeping the two consistent.
            if (SubstituteLogger.class == otherClass) {
                SubstituteLogger otherLogger = (SubstituteLogger)other;
                if (!this.name.equals(otherLogger.name)) {
                    return false;
                } else {
                    return true;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    public void f(String message) {
        this.resolveDelegate().f(message);
    }

    @Override
    public void g(String message) {
        this.resolveDelegate().g(message);
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public void h(String format, Object arg) {
        this.resolveDelegate().h(format, arg);
    }

    @Override
    public int hashCode() {
        return this.name.hashCode();
    }

    public boolean hasLogMethod() {
        // Precondition: delegate must be set before the first call, since the lookup dereferences
        // it. The answer is computed once and then reused even if delegate is replaced later.
        if (this.logMethodAvailable != null) {
            return this.logMethodAvailable;
        } else {
            try {
                // getMethod finds only public methods, inherited ones included, whose single
                // parameter is exactly LogEventType.
                this.logMethod = this.delegate.getClass().getMethod("log", new Class[]{LogEventType.class});
                this.logMethodAvailable = Boolean.TRUE;
            } catch (NoSuchMethodException e) {
                this.logMethodAvailable = Boolean.FALSE;
            }

            return this.logMethodAvailable;
        }
    }
}
