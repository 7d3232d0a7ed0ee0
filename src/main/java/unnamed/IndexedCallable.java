/*
 * A Callable whose work is chosen by kind at construction. Only kind 6 does anything: it copies
 * the owner page's value into its dismissSignal and returns true.
 */
package unnamed;

import java.util.concurrent.Callable;

/** The deferred save of a tutorial page (kind 6: the glucose explanation page stores that it was seen). */
public final class IndexedCallable implements Callable<Boolean> {
    private final int kind;
    private final Object owner;

    public IndexedCallable(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public Boolean call() {
        if (kind == 6) {
            CoreTutorialFragment2 page = (CoreTutorialFragment2) owner;
            // owner must be a CoreTutorialFragment2 and value a Boolean, or the casts throw
            // ClassCastException.
            page.dismissSignal.set((Boolean) page.value);
            return Boolean.TRUE;
        }
        // Other kinds fail when called, not when built.
        throw new IllegalStateException("No save for kind " + kind);
    }
}
