/*
 * Static aliases over kotlin.jvm.internal.Intrinsics, grouped by meaning: parameter checks,
 * expression-value checks, uninitialized-property throws and areEqual.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

/**
 * The argument and state checks the sources call under several names; each one is the Kotlin
 * runtime check of the same meaning (a failed check throws).
 */
public class Preconditions {
    public static void checkNotNull(Object value, String name) { Intrinsics.checkNotNull(value, name); }
    /**
     * This and the next four all run checkNotNullParameter, which throws when the value is null,
     * with a message naming the parameter.
     */
    public static void checkNotNullParameter(Object value, String name) { Intrinsics.checkNotNullParameter(value, name); }
    public static void checkParameter(Object value, String name) { Intrinsics.checkNotNullParameter(value, name); }
    public static void checkParameterNotNull(Object value, String name) { Intrinsics.checkNotNullParameter(value, name); }
    public static void checkParam(Object value, String name) { Intrinsics.checkNotNullParameter(value, name); }
    /**
     * These five run checkNotNullExpressionValue, meant for a value returned by a call; expression
     * names that call in the failure message.
     */
    public static void checkNotNullExpressionValue(Object value, String expression) { Intrinsics.checkNotNullExpressionValue(value, expression); }
    public static void checkExpressionNotNull(Object value, String expression) { Intrinsics.checkNotNullExpressionValue(value, expression); }
    public static void checkExpressionValueIsNotNull(Object value, String expression) { Intrinsics.checkNotNullExpressionValue(value, expression); }
    public static void checkNotNullValue(Object value, String expression) { Intrinsics.checkNotNullExpressionValue(value, expression); }
    public static void checkValue(Object value, String expression) { Intrinsics.checkNotNullExpressionValue(value, expression); }
    /**
     * All three always throw, reporting that the named lateinit property was read before it was
     * set.
     */
    public static void throwUninitialized(String property) { Intrinsics.throwUninitializedPropertyAccessException(property); }
    public static void throwUninitializedProperty(String property) { Intrinsics.throwUninitializedPropertyAccessException(property); }
    public static void throwUninitializedPropertyAccessException(String property) { Intrinsics.throwUninitializedPropertyAccessException(property); }
    /**
     * Null-aware equality: two nulls are equal, a single null is not, and otherwise
     * first.equals(second) decides.
     */
    public static boolean areEqual(Object first, Object second) { return Intrinsics.areEqual(first, second); }
}
