package unnamed;

import io.reactivex.internal.functions.ObjectHelper;

/** Argument checks of the streams. */
public final class ii {
    private ii() {
    }

    /** Throws IllegalArgumentException unless value is positive; name goes into the message. */
    public static int Y(int value, String name) {
        return ObjectHelper.verifyPositive(value, name);
    }
}
