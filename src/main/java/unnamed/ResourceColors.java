/*
 * Re-exports ColorResources.colorLoader as Lookup, so both names refer to one loader.
 */
package unnamed;

/** Colours by id for the glucose explanation page ({@link #Lookup} looks them up). */
public final class ResourceColors {
    public static final ColorResources.ColorLoader Lookup = ColorResources.colorLoader;

    private ResourceColors() {
    }
}
