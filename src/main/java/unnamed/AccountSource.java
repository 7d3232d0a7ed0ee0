package unnamed;

/** The graph module that provides the account server client. */
public interface AccountSource {
}
