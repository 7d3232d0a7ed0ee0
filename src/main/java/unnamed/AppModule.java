/*
 * Holds the App once and exposes it both as App and as a plain Context for the providers.
 */
package unnamed;

import android.content.Context;

import com.torvodor.app.core.App;

/** Holds the application that every provider of {@link AppComponent} is built from. */
public final class AppModule {
    public final App app;
    public final Context context;

    public AppModule(App app) {
        this.app = app;
        this.context = app;
    }
}
