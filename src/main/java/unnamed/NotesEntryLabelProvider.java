/*
 * Turns DoseType values into display labels: DOSE and PRIME return their localized strings from
 * the activity, and null or any other value falls through to the final getString(0) lookup.
 */
package unnamed;

import android.content.Context;

import com.freestylelibre.app.br.R;
import com.torvodor.app.ui.notes.NotesEntryActivity;

/**
 * {@link NotesEntryLabelProvider} is an implementation of {@link EnumLabelAdapter} and provides
 * localized string labels for {@link DoseType} values
 */
public final class NotesEntryLabelProvider extends EnumLabelAdapter {

    public final NotesEntryActivity activity;

    public NotesEntryLabelProvider(NotesEntryActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }


    /**
     * The enum argument is cast to DoseType, so any other enum type throws ClassCastException.
     */
    @Override public final String getLabel(Enum mealMarker) {
        final DoseType cause = (DoseType) mealMarker;
        if (cause != null)
            switch (cause) {
                case DOSE:
                    return this.activity.getString(R.string.dose);

                case PRIME:
                    return this.activity.getString(R.string.prime);

                default:
                    break;
            }

        return this.activity.getString(0);
    }
}
