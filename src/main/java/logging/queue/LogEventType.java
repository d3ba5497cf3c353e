/*
 * Empty marker type; SubstituteLogger looks up a log method taking it.
 */
package logging.queue;

public interface LogEventType {
}
