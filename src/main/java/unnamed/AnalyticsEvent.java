/*
 * Collects string attributes in a Bundle and writes the event as one info line; record, log and
 * report all send the same way.
 */
package unnamed;

import android.os.Bundle;

/** One analytics event with its attributes; sending writes it to the log. */
public class AnalyticsEvent {
    public final String name;
    public final Bundle params = new Bundle();

    public AnalyticsEvent(String name) {
        this.name = name;
    }

    public AnalyticsEvent addParameter(String key, String value) {
        return addAttribute(key, value);
    }

    public AnalyticsEvent addParam(String key, String value) {
        return addAttribute(key, value);
    }

    public AnalyticsEvent addAttribute(String key, String value) {
        // putString replaces an earlier value under the same key, so the last value wins.
        params.putString(key, value);
        return this;
    }

    public void send() {
        // Example: event scan with unit set to mgdl logs "[Analytics] event scan unit=mgdl"; with
        // no attributes it logs only "[Analytics] event scan".
        StringBuilder text = new StringBuilder();
        for (String key : params.keySet()) {
            text.append(' ').append(key).append('=').append(params.get(key));
        }
        Logger2.info("[Analytics] event %s%s", name, text);
    }

    public void record() {
        send();
    }

    public void log() {
        send();
    }

    public void report() {
        send();
    }
}
