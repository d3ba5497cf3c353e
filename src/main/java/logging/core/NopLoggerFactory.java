/*
 * Ignores the requested name, even null, and returns the shared NopLogger.
 */
package logging.core;

public class NopLoggerFactory implements k.d.a {
    public NopLoggerFactory() {
    }

    @Override
    public k.d.b a(String name) {
        return NopLogger.INSTANCE;
    }
}
