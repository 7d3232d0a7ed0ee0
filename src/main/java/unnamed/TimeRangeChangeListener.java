/*
 * Maps the checked button id to a period with ReminderFragment.periodForId and hands that period
 * to the fragment's timeRange through d; timeRange is read afresh on every change.
 */
package unnamed;

import android.widget.RadioGroup;

/** Sets a chart's visible range from the checked range button. */
public final class TimeRangeChangeListener implements RadioGroup.OnCheckedChangeListener {
    public final ReminderFragment fragment;

    public TimeRangeChangeListener(ReminderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        fragment.timeRange.d(ReminderFragment.periodForId(checkedId));
    }
}
