/*
 * Runs a tutorial page's save when a caller invokes call. Kind 6 casts owner to
 * GlucoseBackgroundTutorialFragment, copies its value into flagSource and returns TRUE.
 */
package unnamed;

import java.util.concurrent.Callable;

/** The deferred save of a tutorial page (kind 6: the background colours page stores that it was seen). */
public final class GlucoseBackgroundTutorialFragment_Creater implements Callable<Boolean> {
    private final int kind;
    private final Object owner;

    public GlucoseBackgroundTutorialFragment_Creater(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public Boolean call() {
        if (kind == 6) {
            GlucoseBackgroundTutorialFragment page = (GlucoseBackgroundTutorialFragment) owner;
            page.flagSource.set(page.value);
            return Boolean.TRUE;
        }
        // Any other kind fails at once rather than returning false.
        throw new IllegalStateException("No save for kind " + kind);
    }
}
