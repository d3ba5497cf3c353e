/*
 * Mutable record of one queued call: its logger and optional argument array.
 */
package logging.queue;

import logging.core.SubstituteLogger;

public class LogEvent implements LogEventType {
    public SubstituteLogger logger;
    public Object[] arguments;
}
