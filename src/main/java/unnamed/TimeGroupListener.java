/*
 * Forwards each checked change unchanged to one TimePeriodChangeListener, which is created for the
 * owner at construction, so every change goes through that same listener.
 */
package unnamed;

import android.widget.RadioGroup;

/** The report pages' time-group listener: a checked button picks the period (see {@link TimePeriodChangeListener}). */
public final class TimeGroupListener implements RadioGroup.OnCheckedChangeListener {
    public final TimePeriodChangeListener periodListener;

    public TimeGroupListener(ReportFragment owner) {
        this.periodListener = new TimePeriodChangeListener(owner);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        periodListener.onCheckedChanged(group, checkedId);
    }
}
