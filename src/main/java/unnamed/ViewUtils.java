package unnamed;

/** Checks on values handed out by the object graph. */
public final class ViewUtils {
    private ViewUtils() {
    }

    /** The value itself; a provider must not hand out null. */
    public static <T> T requireProvided(T value) {
        if (value == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable provider method");
        }
        return value;
    }
}
