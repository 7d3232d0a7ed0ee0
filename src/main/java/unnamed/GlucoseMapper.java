/*
 * An RxJava Function whose mapping is chosen by kind at construction. Any kind other than 4 fails
 * on its first apply, not when built.
 */
package unnamed;

import io.reactivex.functions.Function;

/** Mappers picked by kind. Kind 4: a glucose unit to the string resource of its label. */
public final class GlucoseMapper implements Function<Object, Object> {
    public final int kind;

    public GlucoseMapper(int kind) {
        this.kind = kind;
    }

    @Override
    public Object apply(Object value) {
        switch (kind) {
            case 4:
                // A non-unit value throws ClassCastException. Null maps to the mg/dL label.
                return GlucoseFormatter.getUnitsStringRes((GlucoseUnit) value);
            default:
                throw new IllegalArgumentException("GlucoseMapper kind " + kind);
        }
    }
}
