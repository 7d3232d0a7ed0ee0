package unnamed;

/** The object-graph module that provides the watched preferences (see SwitchingProvider kind 0). */
public final class PreferencesModule {
}
