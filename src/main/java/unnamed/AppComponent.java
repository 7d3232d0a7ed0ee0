package unnamed;

import com.torvodor.app.core.App;

/**
 * The app's object graph: one provider per dependency, built once from {@link AppModule}.
 * Each area keeps its providers in its own region below.
 */
public class AppComponent implements ComponentHolder {

    public final AppModule appModule;

    public AppComponent(AppModule appModule) {
        this.appModule = appModule;
    }

    public final App application() {
        return appModule.app;
    }

    // region core
    // endregion core

    // region sensor
    // endregion sensor

    // region alarms
    // endregion alarms

    // region data
    // endregion data

    // region charts
    // endregion charts

    // region account
    // endregion account

    // region settings
    // endregion settings

    // region pens
    // endregion pens

    public static final class Builder {
        public AppModule appModule;

        public Builder appModule(AppModule module) {
            this.appModule = module;
            return this;
        }

        public AppComponent build() {
            return new AppComponent(appModule);
        }
    }
}
