/*
 * Handles the result of a glucose data request for a stats screen: it counts distinct local days
 * among the readings, shows or hides a days-of-data label, then takes the owner out of its loading
 * state and passes the result on. The selector picks the role: 0 handles data, and any other value
 * sets the owner's loading state to ERROR.
 */
package unnamed;

import com.abbottdiabetescare.flashglucose.sensorabstractionservice.SensorGlucose;
import com.freestylelibre.app.br.R;
import com.torvodor.app.ui.widget.LoadingLayout;

import java.util.HashSet;
import java.util.Iterator;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;

public final class DaysOfDataHandler implements io.reactivex.functions.Consumer<Object> {

    public final BaseStatsFragment owner;

    public final int selector;

    public DaysOfDataHandler(BaseStatsFragment baseStatsFragment, int n) {
        this.selector = n;
        this.owner = baseStatsFragment;
    }

    @Override
    public final void accept(Object object) {
        switch (this.selector) {
            case 0: {
                GlucoseDataResult glucoseDataResult = (GlucoseDataResult) object;
                Logger.info("updateDaysOfData(): Got data for " + glucoseDataResult.request.getStart() + " to " + glucoseDataResult.request.getEnd());
                // With no label view the readings are not counted at all.
                if (this.owner.daysOfDataView != null) {
                    // With a 7-day period n is 7, and the loop stops early once 8 distinct days
                    // are seen, hiding the label; if readings run out first with 5 distinct days,
                    // the label reads 5 of 7 in red_dark, and with exactly 7 it reads 7 of 7 in
                    // the fixed colour.
                    int n = glucoseDataResult.request.period.getDays();
                    int n2 = n + 1;
                    HashSet<LocalDate> set = new HashSet<>();
                    Iterator<SensorGlucose<DateTime>> iterator = glucoseDataResult.readings.iterator();
                    do {
                        if (!iterator.hasNext()) {
                            // fewer distinct days than requested: show how many days have data
                            this.owner.daysOfDataView.setText(String.format(this.owner.getResources().getString(R.string.days_of_data), set.size(), n));
                            this.owner.daysOfDataView.setTextColor(set.size() < n ? this.owner.getResources().getColor(R.color.red_dark) : -12303292);
                            this.owner.daysOfDataView.setVisibility(0);
                            this.owner.setLoadingState(LoadingLayout.LoadingState.NORMAL);
                            this.owner.onDataLoaded(glucoseDataResult);
                            return;
                        }
                        SensorGlucose<DateTime> glucose = iterator.next();
                        // Each timestamp is moved into the reading's own time zone before
                        // truncating to the day, so days are counted as that zone saw them.
                        set.add(glucose.getTimestampLocal().withZone(DateTimeZone.forTimeZone(glucose.getTimeZone())).withTimeAtStartOfDay().toLocalDate());
                    } while (set.size() < n2);
                    this.owner.daysOfDataView.setVisibility(8);
                }
                this.owner.setLoadingState(LoadingLayout.LoadingState.NORMAL);
                this.owner.onDataLoaded(glucoseDataResult);
                return;
            }
            default: {
                this.owner.setLoadingState(LoadingLayout.LoadingState.ERROR);
                return;
            }
        }
    }
}
