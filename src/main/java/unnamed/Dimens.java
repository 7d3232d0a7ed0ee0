/*
 * Holds fixed pixel sizes as constants; the class cannot be instantiated.
 */
package unnamed;

/** Fixed sizes of app views, in pixels. */
public final class Dimens {
    private Dimens() {
    }

    /** Height of the app tour text, the same on every page so the pages do not jump. */
    public static final int TOUR_TEXT_HEIGHT = 360;
}
