/*
 * Re-exports shared ColorResources state under other names: cache is the same object as
 * ColorResources.lock, and compat is the same loader.
 */
package unnamed;

/** Colours by id for the low-glucose page: {@link #compat} looks them up, {@link #cache} guards shared lookup state. */
public final class ResourceColorResolver {
    public static final Object cache = ColorResources.lock;
    public static final ColorResources.ColorLoader compat = ColorResources.colorLoader;

    private ResourceColorResolver() {
    }
}
