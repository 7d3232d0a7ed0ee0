package unnamed;

import java.util.ArrayList;
import java.util.List;

// Stands in for a library's subscription holder merged into the dispatchers.
/** Holds the current subscription state and the subscriptions queued while it is pending. */
public class DisposableHolder {
    public PendingState current = new PendingState();
    public final List<DisposableHandle> queued = new ArrayList<>();
}
