/*
 * Forwards each call to Logger2 at the matching level, passing the message and its arguments
 * through unchanged; no formatting happens here.
 */
package unnamed;

/** Log calls under the short names the chart screens use: a debug, h info, b error. */
public final class f24 {
    private f24() {
    }

    public static void a(String message, Object... args) {
        Logger2.debug(message, args);
    }

    public static void h(String message, Object... args) {
        Logger2.info(message, args);
    }

    public static void b(String message, Object... args) {
        Logger2.error(message, args);
    }
}
