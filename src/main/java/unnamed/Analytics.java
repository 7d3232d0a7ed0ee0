/*
 * Looks the analytics provider up through the static App component on every call, so
 * App.appComponent must be set first.
 */
package unnamed;

import com.torvodor.app.core.App;

/** The app's analytics facade for callers without an injected one. */
public final class Analytics {
    private Analytics() {
    }

    public static AnalyticsEvent event(String name) {
        return App.appComponent.analyticsProvider.get().event(name);
    }
}
