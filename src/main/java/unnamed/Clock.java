/*
 * Reads the time from the injected time provider once the app component is set, and from the
 * system clock before that. Both millisecond methods are derived from now().
 */
package unnamed;

import com.torvodor.app.core.App;

import java.util.Date;

/** The app's current time, read from the sensor code's clock (TimeOsFunctions). */
public final class Clock {
    private Clock() {
    }

    public static Date now() {
        return App.appComponent != null ? App.appComponent.timeFunctionsProvider.get().getCurrentTime() : new Date();
    }

    public static long nowLegacyEpochMillisecond() {
        return now().getTime();
    }

    /** Same as nowLegacyEpochMillisecond. */
    public static long currentTimeMillis() {
        return nowLegacyEpochMillisecond();
    }
}
