package unnamed;

/** Object-graph module of the network settings: SwitchingProvider reads the Accept-Language value through it. */
public final class NetworkModule {
}
