/*
 * Chooses the font of a calendar cell's day number from the cell's current state, as a calendar
 * cell decorator. The three typefaces are fixed at construction. Each call to decorate reads the
 * cell's drawable state and its selection flag, and the date argument plays no part.
 */
package unnamed;

import android.graphics.Typeface;

import com.freestylelibre.app.br.R;
import com.squareup.timessquare.CalendarCellView;

import com.squareup.timessquare.CalendarCellDecorator;
import java.util.Date;

public final class TypefaceCellStyler implements CalendarCellDecorator {
    public final Typeface highlightedTypeface;
    public final Typeface selectedTypeface;
    public final Typeface regularTypeface;

    public TypefaceCellStyler(Typeface highlightedTypeface, Typeface selectedTypeface, Typeface regularTypeface) {
        this.highlightedTypeface = highlightedTypeface;
        this.selectedTypeface = selectedTypeface;
        this.regularTypeface = regularTypeface;
    }

    @Override
    public final void decorate(CalendarCellView cellView, Date date) {
        final Typeface highlighted = this.highlightedTypeface;
        final Typeface selected  = this.selectedTypeface;
        final Typeface regular = this.regularTypeface;



        boolean isHighlighted = false;


        {
            // A linear search for the highlighted state attribute. A null state array, or one
            // without that attribute, leaves index at -1, meaning not highlighted.
            final int[] states = cellView.getDrawableState();
            int index = -1;
            if (states != null) {
                for (int i = 0; i < states.length; i++) {
                    if (R.attr.tsquare_state_highlighted == states[i]) {
                        index = i;
                        break;
                    }
                }
            }
            isHighlighted = index != -1;
        }

        // Highlighted takes priority over selected: a cell that is both gets the highlighted
        // typeface, and a cell that is neither gets the regular one.
        if (isHighlighted) {
            cellView.getDayOfMonthTextView().setTypeface(highlighted);
        }
        else if (cellView.isSelected()) {
            cellView.getDayOfMonthTextView().setTypeface(selected);
        }
        else {
            cellView.getDayOfMonthTextView().setTypeface(regular);
        }
    }
}
