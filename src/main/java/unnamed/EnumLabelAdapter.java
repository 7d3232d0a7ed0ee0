/*
 * Abstract base that keeps a Context for subclasses, which turn each enum constant into its
 * display string.
 */
package unnamed;

import android.content.Context;

/** Gives the shown text for enum constants of a spinner. */
public abstract class EnumLabelAdapter {
    public final Context context;

    public EnumLabelAdapter(Context context) {
        this.context = context;
    }

    public abstract String getLabel(Enum value);
}
