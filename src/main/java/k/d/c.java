/*
 * Where the library's classes get their loggers. No logging backend is bound in this program, so
 * the shared substitute factory runs in nop-only mode and its loggers drop every call.
 */
package k.d;

import logging.core.SubstituteLoggerFactory;

public final class c {
    public static final SubstituteLoggerFactory FACTORY = new SubstituteLoggerFactory();

    static {
        FACTORY.nopOnly = true;
    }

    private c() {
    }

    public static b e(Class<?> clazz) {
        return f(clazz.getName());
    }

    public static b f(String name) {
        return FACTORY.a(name);
    }
}
