/*
 * Sets the accessibility hint of a view's node after the default delegate has initialized it,
 * picking one of two toggle strings by whether a view held by the wrapped picker object is
 * visible.
 */
package unnamed;

import android.view.View;

import com.freestylelibre.app.br.R;

public final class CalendarAccessibilityDelegate extends AccessibilityDelegateBase {
    public final com.google.android.material.datepicker.c calendar;

    public CalendarAccessibilityDelegate(com.google.android.material.datepicker.c cVar) {
        super();
        this.calendar = cVar;
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(View view, NodeInfoWrapper nodeInfo) {
        DEFAULT_DELEGATE.onInitializeAccessibilityNodeInfo(view, nodeInfo.info);
        // A visibility of 0 is View.VISIBLE, so the year-selection hint is used while that view is
        // shown and the day-selection hint otherwise.
        nodeInfo.info.setHintText(this.calendar.z0.getVisibility() == 0 ? this.calendar.T(R.string.mtrl_picker_toggle_to_year_selection) : this.calendar.T(R.string.mtrl_picker_toggle_to_day_selection));
    }
}
