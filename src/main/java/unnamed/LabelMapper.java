/*
 * An RxJava Function whose behaviour depends on kind. Only kind 5 is handled, and any other kind
 * throws IllegalArgumentException on apply.
 */
package unnamed;

import androidx.fragment.app.Fragment;

import com.freestylelibre.app.br.R;

import io.reactivex.functions.Function;

/** Turns a value into its label. Kind 5: a serving size into "N grams" text of the page. */
public final class LabelMapper implements Function<Object, String> {
    public final int kind;
    public final Object target;

    public LabelMapper(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public String apply(Object value) {
        switch (kind) {
            case 5:
                // target must be a Fragment, and value becomes the format argument of
                // serving_size_in_grams.
                return ((Fragment) target).getString(R.string.serving_size_in_grams, value);
            default:
                throw new IllegalArgumentException("LabelMapper kind " + kind);
        }
    }
}
