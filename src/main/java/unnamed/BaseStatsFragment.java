/*
 * Report fragment base that loads the chosen period's readings from stored statistics and passes
 * the result on. createDataObservable wraps loadReadings in a deferred Observable. loadReadings
 * gathers historic readings and, in HISTORIC_AND_REALTIME mode, appends the real-time ones.
 * bindData passes the result's data to DaysOfDataHandler.
 */
package unnamed;

import com.abbottdiabetescare.flashglucose.sensorabstractionservice.SensorGlucose;

import java.util.ArrayList;
import java.util.List;

import android.os.Bundle;
import android.view.View;

import com.freestylelibre.app.br.R;

import io.reactivex.Observable;

import org.joda.time.DateTime;
import org.joda.time.Period;

/**
 * A report computed from the plain readings of the chosen period (historic, plus real-time scans
 * in HISTORIC_AND_REALTIME mode). The days-of-data line is filled by {@link DaysOfDataHandler}.
 */
public abstract class BaseStatsFragment extends ReportFragment {
    public static final Period DEFAULT_PERIOD = FOURTEEN_DAYS;
    /** Same as DEFAULT_PERIOD; the name the info button handler reads. */
    public static final Period defaultPeriod = DEFAULT_PERIOD;
    /** The time zone mode of this report's data requests. */
    public TimeZoneMode dataType = TimeZoneMode.LOCAL;
    /** The time-group periods under the names the period listener uses. */
    public static final Period PERIOD_7_DAYS = SEVEN_DAYS;
    public static final Period PERIOD_14_DAYS = FOURTEEN_DAYS;
    public static final Period PERIOD_30_DAYS = THIRTY_DAYS;

    public final HistoryMode historyMode;
    /** The page's own "no data" message, for reports that need more than some readings. */
    public View noDataView;

    public BaseStatsFragment(HistoryMode historyMode) {
        this.historyMode = historyMode;
    }

    @Override
    public Observable<ReportResult> createDataObservable(DataRequest request) {
        // fromCallable runs loadReadings only on subscription, on the subscribing thread, and
        // turns a thrown exception into onError.
        return Observable.fromCallable(() -> {
            GlucoseDataResult result = loadReadings(request);
            // The third argument is null when the period has no readings; with 1 or more readings
            // it is the same result as the first argument.
            return new ReportResult(result, null, result.readings.isEmpty() ? null : result);
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Null when the inflated layout has no view with that id.
        noDataView = view.findViewById(R.id.no_data);
    }

    /** The request's readings from the stored data, by local time. */
    public GlucoseDataResult loadReadings(DataRequest request) {
        // Copied into a new list, so appending the real-time readings leaves the repository's list
        // untouched.
        List<SensorGlucose<DateTime>> readings = new ArrayList<>(
                statsRepository.getHistoricGlucose(request.getStart(), request.getEnd(), false, true));
        if (historyMode == HistoryMode.HISTORIC_AND_REALTIME) {
            // Appended after the historic readings without sorting or merging, so the list holds
            // historic readings first, then real-time ones.
            readings.addAll(statsRepository.getRealTimeGlucose(request.getStart(), request.getEnd(), false, true));
        }
        return new GlucoseDataResult(request, new GlucoseReadingList(readings));
    }

    @Override
    public void bindData(ReportResult result) {
        new DaysOfDataHandler(this, 0).accept(result.getData());
    }

    /** Shows the loaded readings' statistics. */
    public abstract void onDataLoaded(GlucoseDataResult result);
}
