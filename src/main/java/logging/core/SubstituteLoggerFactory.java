/*
 * Hands out one SubstituteLogger per name, creating it on first request; synchronized so
 * concurrent first requests for a name still yield one instance. All loggers share one unbounded
 * queue, and nopOnly is read at creation, so it only affects loggers created after it is set.
 */
package logging.core;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

import logging.queue.LogEvent;

public class SubstituteLoggerFactory implements k.d.a {

    public boolean nopOnly = false;
    public final Map<String, SubstituteLogger> loggers;

    public final LinkedBlockingQueue<LogEvent> eventQueue;

    public SubstituteLoggerFactory() {
        this.loggers = new HashMap();
        this.eventQueue = new LinkedBlockingQueue();
    }

    @Override
    public synchronized k.d.b a(String name) {
        SubstituteLogger logger = (SubstituteLogger)this.loggers.get(name);
        if (logger == null) {
            logger = new SubstituteLogger(name, this.eventQueue, this.nopOnly);
            this.loggers.put(name, logger);
        }

        return logger;
    }
}
