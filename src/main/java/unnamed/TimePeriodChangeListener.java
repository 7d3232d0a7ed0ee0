package unnamed;

import android.widget.RadioGroup;

import com.freestylelibre.app.br.R;

import org.joda.time.Period;

public final class TimePeriodChangeListener implements RadioGroup.OnCheckedChangeListener {
    public final ReportFragment owner;

    public TimePeriodChangeListener(ReportFragment baseStatsFragment) {
        this.owner = baseStatsFragment;
    }

    /**
     * Pushes the period for the checked button into the owner's relay. Any other id, including -1
     * when the group's check is cleared, sends DEFAULT_PERIOD.
     */
    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int n) {
        io.reactivex.subjects.BehaviorSubject<Period> periodRelay = this.owner.selectedPeriod;
        Period period;
        switch (n) {
            case R.id.time14 -> {
                period = ReportFragment.FOURTEEN_DAYS;
            }
            case R.id.time30 -> {
                period = ReportFragment.THIRTY_DAYS;
            }
            case R.id.time7 -> {
                period = ReportFragment.SEVEN_DAYS;
            }
            default -> {
                period = ReportFragment.periodForTimeId(n);
            }
        }
        periodRelay.onNext(period);
    }
}
