/*
 * Abstract data binding for one logbook list row. The constructor keeps the row's image, glucose,
 * note, text and layout views, and the generated subclass implements one setter per variable. The
 * variables are public fields, so other code can read them directly; object fields start as null
 * and flags as false.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.torvodor.app.database.NoteEntity;
import com.torvodor.app.ui.widget.GlucoseStateLayout;
import com.torvodor.app.ui.widget.GlucoseTrendView;
import com.torvodor.app.ui.widget.NoteIconView;

/**
 * Binding of layout logbook_list_item: variables noteEntity (21), glucoseUnit (6), showWarning
 * (20), showDivider (19), glucoseState (5), labelText (25).
 */
public abstract class BaseLogbookItemBinding extends ViewDataBinding {
    public final ImageView manualBgIcon;
    public final GlucoseStateLayout glucoseStateLayout;
    public final GlucoseTrendView glucoseTrendView;
    public final ImageView dividerIcon;
    public final NoteIconView noteIconView;
    public final TextView labelTextView;
    public final TextView timeTextView;
    public final TextView timeZoneTextView;
    public final LinearLayout rootLayout;
    public final ConstraintLayout warningLayout;
    public final ConstraintLayout contentLayout;
    /**
     * Assigning these fields directly does not call the abstract setters, which the generated
     * subclass implements.
     */
    public NoteEntity noteEntity;
    public GlucoseUnit glucoseUnit;
    public boolean showWarning;
    public boolean showDivider;
    public GlucoseRangeStatus glucoseState;
    public String labelText;

    protected BaseLogbookItemBinding(DataBindingComponent component, View root, ImageView manualBgIcon,
            GlucoseStateLayout glucoseStateLayout, GlucoseTrendView glucoseTrendView, ImageView dividerIcon,
            NoteIconView noteIconView, TextView labelTextView, TextView timeTextView, TextView timeZoneTextView,
            LinearLayout rootLayout, ConstraintLayout warningLayout, ConstraintLayout contentLayout) {
        // The final argument is the number of local observable fields; this binding tracks none.
        super(component, root, 0);
        this.manualBgIcon = manualBgIcon;
        this.glucoseStateLayout = glucoseStateLayout;
        this.glucoseTrendView = glucoseTrendView;
        this.dividerIcon = dividerIcon;
        this.noteIconView = noteIconView;
        this.labelTextView = labelTextView;
        this.timeTextView = timeTextView;
        this.timeZoneTextView = timeZoneTextView;
        this.rootLayout = rootLayout;
        this.warningLayout = warningLayout;
        this.contentLayout = contentLayout;
    }

    /**
     * Each setter is implemented by the generated subclass for its layout variable.
     */
    public abstract void setNoteEntity(NoteEntity noteEntity);

    public abstract void setGlucoseUnit(GlucoseUnit glucoseUnit);

    public abstract void setShowWarning(boolean showWarning);

    public abstract void setShowDivider(boolean showDivider);

    public abstract void setGlucoseState(GlucoseRangeStatus glucoseState);

    public abstract void setLabelText(String labelText);
}
