package unnamed;

/**
 * The Kotlin null checks under the short names the listeners call: {@code f} checks a parameter,
 * {@code g} a receiver parameter, {@code e} the value of an expression.
 */
public final class fn1 extends Preconditions {
    private fn1() {
    }

    public static void f(Object value, String name) {
        checkNotNullParameter(value, name);
    }

    public static void g(Object value, String name) {
        checkNotNullParameter(value, name);
    }

    /** Whether the two values are equal (both null counts as equal). */
    public static boolean a(Object first, Object second) {
        return java.util.Objects.equals(first, second);
    }

    public static void e(Object value, String expression) {
        checkNotNullExpressionValue(value, expression);
    }
}
