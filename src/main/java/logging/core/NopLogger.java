/*
 * Every call is an empty final method, so callers can log unconditionally at no cost. One shared
 * INSTANCE is handed out by NopLoggerFactory and by SubstituteLogger in nop-only mode.
 */
package logging.core;

public class NopLogger extends NopLoggerBase {
    public static final NopLogger INSTANCE = new NopLogger();

    public NopLogger() {
    }

    @Override
    public final void a(String message, Throwable throwable) {
    }

    @Override
    public final void b(String message) {
    }

    @Override
    public final void c(String message, Throwable throwable) {
    }

    @Override
    public final void d(String message, Throwable throwable) {
    }

    @Override
    public final void e(String message) {
    }

    @Override
    public final void f(String message) {
    }

    @Override
    public final void g(String message) {
    }

    @Override
    public String getName() {
        // Fixed, whatever name was requested.
        return "NOP";
    }

    @Override
    public final void h(String format, Object arg) {
    }
}
