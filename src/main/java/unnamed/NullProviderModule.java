package unnamed;

/** A graph module whose provider gives no value. */
public interface NullProviderModule {
}
