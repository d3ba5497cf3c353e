/*
 * Serializable abstract base whose toString reports the runtime class, e.g.
 * "logging.core.NopLogger(NOP)".
 */
package logging.core;

import java.io.Serializable;

public abstract class NopLoggerBase implements k.d.b, Serializable {

    public NopLoggerBase() {
    }

    @Override
    public String toString() {
        return this.getClass().getName() + "(NOP)";
    }
}
