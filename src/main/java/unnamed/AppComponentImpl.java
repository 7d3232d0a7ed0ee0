/*
 * Builds the object graph from one AppModule. The Builder holds the module until build() passes it
 * to AppComponent's constructor. If appModule(...) was never called, that module is null.
 */
package unnamed;

/** The built object graph (the name some callers cast to); the same graph as {@link AppComponent}. */
public class AppComponentImpl extends AppComponent {
    public AppComponentImpl(AppModule appModule) {
        super(appModule);
    }

    public static final class Builder {
        public AppModule appModule;

        public Builder appModule(AppModule module) {
            this.appModule = module;
            return this;
        }

        public AppComponentImpl build() {
            return new AppComponentImpl(appModule);
        }
    }
}
