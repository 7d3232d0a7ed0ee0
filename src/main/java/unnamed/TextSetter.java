/*
 * An Rx consumer dispatched by kind: kind 0 casts target to TextView and each value to
 * CharSequence, and any other kind throws on its first value rather than at construction.
 */
package unnamed;

import android.widget.TextView;

import io.reactivex.functions.Consumer;

/** Shows each value. Kind 0: as the text of a text view. */
public final class TextSetter implements Consumer<Object> {
    public final int kind;
    public final Object target;

    public TextSetter(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Behaves the same as the other constructor, with its two arguments swapped.
     */
    public TextSetter(Object target, int kind) {
        this(kind, target);
    }

    @Override
    public void accept(Object value) {
        switch (kind) {
            case 0:
                ((TextView) target).setText((CharSequence) value);
                return;
            default:
                throw new IllegalArgumentException("TextSetter kind " + kind);
        }
    }
}
