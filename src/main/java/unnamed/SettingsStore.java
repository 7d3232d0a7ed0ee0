/*
 * Keeps user properties in a synchronized map and logs each one; the many methods are aliases that
 * end in either put or createEvent. Every two-argument method stores through put, so a later value
 * for a name replaces the earlier one. Only the one-argument logEvent sends the event it creates;
 * the others return it for the caller to use.
 */
package unnamed;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The analytics facade: user properties and named events. Stand-in for the hosted analytics
 * service: events and properties are written to the log and the properties are kept in memory.
 */
public class SettingsStore {
    /**
     * Synchronized so that puts and gets from different threads do not change the HashMap at the
     * same time.
     */
    private final Map<String, String> userProperties = Collections.synchronizedMap(new HashMap<>());

    public void put(String name, String value) {
        userProperties.put(name, value);
        Logger2.debug("[Analytics] user property %s=%s", name, value);
    }

    public void setProperty(String name, String value) {
        setUserProperty(name, value);
    }

    public void report(String name, String value) {
        setUserProperty(name, value);
    }

    public void setUserProperty(String name, String value) {
        put(name, value);
    }

    public String getUserProperty(String name) {
        // Null for a name that was never set.
        return userProperties.get(name);
    }

    public AnalyticsEvent createEvent(String name) {
        return new AnalyticsEvent(name);
    }

    public AnalyticsEvent event(String name) {
        return createEvent(name);
    }

    public AnalyticsEvent newEvent(String name) {
        return createEvent(name);
    }

    public AnalyticsEvent forKey(String name) {
        return createEvent(name);
    }

    public AnalyticsEvent track(String name) {
        return createEvent(name);
    }

    public void logEvent(String name) {
        createEvent(name).send();
    }

    /** Records a named state (e.g. an alarm switched on or off) as a user property. */
    public void recordEvent(String name, String value) {
        setUserProperty(name, value);
    }

    /** Records a named value (e.g. the chosen carbohydrate unit) as a user property. */
    public void logEvent(String name, String value) {
        put(name, value);
    }
}
