/*
 * The project's logger API, under the short name its callers use: logging.core and
 * logging.queue implement it, and the library's classes log through it.
 */
package k.d;

public interface b {
    String getName();

    void a(String message, Throwable throwable);

    void b(String message);

    void c(String message, Throwable throwable);

    void d(String message, Throwable throwable);

    void e(String message);

    void f(String message);

    void g(String message);

    void h(String format, Object arg);
}
