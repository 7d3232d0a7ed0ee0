package unnamed;

import android.util.Log;

// Stands in for the event-transport library's logging helper (not available here).
/** Tags and writes the transport's debug lines. */
public final class TransportLog {
    private TransportLog() {
    }

    public static String tag(String name) {
        return "TRuntime." + name;
    }

    public static void debug(String name, String format, Object arg) {
        // Logs without the library's isLoggable check.
        Log.d(tag(name), String.format(format, arg));
    }
}
