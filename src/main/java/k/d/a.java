/*
 * The project's logger factory API: hands out the logger of a name.
 */
package k.d;

public interface a {
    b a(String name);
}
