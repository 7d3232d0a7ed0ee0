package unnamed;

/** The checks of {@link Preconditions} under the name some callers use. */
public final class NullChecks extends Preconditions {
}
