/*
 * Holds the application and a thread-safe map from watcher name to watcher object; a
 * ConcurrentHashMap rejects null keys and values.
 */
package unnamed;

import android.app.Application;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The app's watchers by name (for example "WATCHDOG_BLUETOOTH"); each one watches on its own. */
public class Watchdog {
    public final Application app;
    public final Map<String, Object> tasks = new ConcurrentHashMap<>();

    public Watchdog(Application app) {
        this.app = app;
    }
}
