/*
 * Turns a checked radio button in a report screen into a Joda Period and pushes it into the
 * owner's selectedPeriod relay, so each check change emits one value.
 */
package unnamed;

import android.widget.RadioGroup;

import com.freestylelibre.app.br.R;

import org.joda.time.Period;

public final class TimePeriodChangeListener implements RadioGroup.OnCheckedChangeListener {
    public final ReportFragment owner;

    public TimePeriodChangeListener(ReportFragment baseStatsFragment) {
        this.owner = baseStatsFragment;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int n) {
        ValueRelay<Period> periodRelay = this.owner.selectedPeriod;
        Period period;
        // The 7, 14 and 30 day buttons use fixed periods; any other id goes unchanged to
        // ReportFragment.periodForTimeId.
        switch (n) {
            case R.id.time14 -> {
                period = BaseStatsFragment.PERIOD_14_DAYS;
            }
            case R.id.time30 -> {
                period = BaseStatsFragment.PERIOD_30_DAYS;
            }
            case R.id.time7 -> {
                period = BaseStatsFragment.PERIOD_7_DAYS;
            }
            default -> {
                period = ReportFragment.periodForTimeId(n);
            }
        }
        periodRelay.accept(period);
    }
}
