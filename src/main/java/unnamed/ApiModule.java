package unnamed;

/** Object-graph module of the account web API: SwitchingProvider makes NumeraWebApi from an {@link ApiFactory}. */
public final class ApiModule {
}
