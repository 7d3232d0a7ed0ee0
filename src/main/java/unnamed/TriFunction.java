/*
 * With no abstract method this is not a functional interface, and overriding neither method makes
 * any call recurse until StackOverflowError.
 */
package unnamed;

/**
 * A function of three arguments. Implementations override either name; each defaults to the
 * other.
 */
public interface TriFunction<A, B, C, R> {
    default R apply(A a, B b, C c) {
        return formatGlucoseRange(a, b, c);
    }

    default R formatGlucoseRange(A a, B b, C c) {
        return apply(a, b, c);
    }
}
