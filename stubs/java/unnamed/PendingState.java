package unnamed;

import java.util.ArrayList;
import java.util.List;

// Stands in for a library's pending subscription state merged into the dispatchers.
/** The state before a source is connected: subscriptions are kept to be released later. */
public class PendingState {
    public final List<DisposableHandle> registered = new ArrayList<>();

    public void register(DisposableHandle disposable) {
        registered.add(disposable);
    }
}
