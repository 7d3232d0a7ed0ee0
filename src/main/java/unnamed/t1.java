package unnamed;

import java.util.Collections;
import java.util.List;

/** Y0 is a one-element list; x1 reports an index that overflowed. */
public final class t1 {
    private t1() {
    }

    public static <T> List<T> Y0(T element) {
        return Collections.singletonList(element);
    }

    public static void x1() {
        throw new ArithmeticException("Index overflow has happened.");
    }
}
