/*
 * Shows an estimated A1c, in percent and mmol/mol, from historic readings, or a no-data view when
 * fewer than 20 complete days of data are present. initialize must run before onDataLoaded because
 * it supplies the glucose unit, which picks mg/dL or mmol arithmetic. onCreateView must also run
 * first, because it fills the view fields that onDataLoaded writes. createSelectedPeriodStream
 * emits one request built from the current time and a 90-day period. Each result handed to
 * onDataLoaded goes into the filter's day collection and is counted for complete days; if there
 * are enough, its readings are averaged into the displayed estimate. The remaining overrides
 * return fixed layout, string and drawable resource ids.
 */
package unnamed;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.abbottdiabetescare.flashglucose.sensorabstractionservice.SensorGlucose;

import java.text.NumberFormat;
import java.util.Iterator;

import org.joda.time.DateTime;
import org.joda.time.Period;

import io.reactivex.Observable;

public class A1cStatsFragment extends BaseStatsFragment {

    /**
     * Both checks in onDataLoaded give their readings to the same days collection, and that
     * collection also supplies daysOfData for the summary text.
     */
    public final ReadingFilter minimumDaysFilter = new ReadingFilter(5, 1);

    public RelativeLayout percentLayout;
    public TextView a1cPercentText;
    public TextView unitsText;

    /**
     * Set in initialize. Any value other than MG_PER_DECILITER, including null, selects mmol
     * arithmetic in onDataLoaded.
     */
    public GlucoseUnit glucoseUnit;

    public A1cStatsFragment() {
        super(HistoryMode.HISTORIC_ONLY);
    }

    @Override
    public final void initialize(ComponentHolder componentHolder) {
        // The holder must be an AppComponent; any other holder type fails here with a
        // ClassCastException.
        AppComponent appComponent = (AppComponent) componentHolder;
        injectReportDependencies(appComponent);
        glucoseUnit = reportRepository.getGlucoseUnit();
    }

    @Override
    public final Observable<DataRequest> createSelectedPeriodStream() {
        // new DateTime() is evaluated when this method is called, so the emitted request is fixed
        // to that moment.
        return Observable.just(new DataRequest(null, new DateTime(),
                Period.days(90), 1, TimeZoneMode.LOCAL));
    }

    @Override
    public final void onDataLoaded(GlucoseDataResult glucoseDataResult) {

        // enough data means at least 20 complete days of readings
        GlucoseReadingList readings = glucoseDataResult.readings;
        boolean enoughData;
        // Null or empty readings go straight to the no-data branch without touching the filter, as
        // does a minimumDaysOfData below 1.
        if (minimumDaysFilter.minimumDaysOfData >= 1 && readings != null && !readings.isEmpty()) {
            ((ReadingDays) minimumDaysFilter.days).addReadings(readings);
            Iterator<ReadingDay> dayIterator = ((ReadingDays) minimumDaysFilter.days).iterator();
            int completeDays = 0;
            while (dayIterator.hasNext()) {
                completeDays += dayIterator.next().isComplete() ? 1 : 0;
            }
            // For example, 19 complete days shows the no-data view, while 20 or more shows the
            // estimate.
            enoughData = completeDays >= 20;
        } else {
            enoughData = false;
        }
        if (enoughData) {
            percentLayout.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.INVISIBLE);

            // The request is only handed on when an estimate is shown.
            updateRequest(glucoseDataResult.request);

            GlucoseReadingList estimateReadings = glucoseDataResult.readings;
            boolean useMmol = glucoseUnit != GlucoseUnit.MG_PER_DECILITER;
            // The gate above already required both conditions, so on this path neither exception
            // is thrown.
            if (minimumDaysFilter.minimumDaysOfData < 1) {
                throw new IllegalArgumentException("minimumDaysOfData must be at least 1");
            }
            if (estimateReadings == null) {
                throw new IllegalArgumentException("readings must not be null");
            }
            ((ReadingDays) minimumDaysFilter.days).addReadings(estimateReadings);
            Iterator<ReadingDay> estimateDayIterator = ((ReadingDays) minimumDaysFilter.days).iterator();
            int estimateDays = 0;
            while (estimateDayIterator.hasNext()) {
                estimateDays += estimateDayIterator.next().isComplete() ? 1 : 0;
            }
            double est = 0.0;
            // If this recount falls below 20, est stays 0.0 and a zero estimate is displayed.
            if (estimateDays >= 20) {
                // estimated A1c from the mean glucose value
                double sum = 0.0;
                Iterator<SensorGlucose<DateTime>> readingIterator = estimateReadings.iterator();
                while (readingIterator.hasNext()) {
                    double glucoseValue = readingIterator.next().getGlucoseValue();
                    // Each reading is converted on its own before summing, so the average is
                    // already in the display unit.
                    if (useMmol) {
                        glucoseValue = GlucoseConversions.toMmol(glucoseValue);
                    }
                    sum += glucoseValue;
                }
                // This is a mean over all readings, not over days: readings of 140, 160 and 162
                // mg/dL give 154.
                double average = sum / estimateReadings.size();
                // mmol averages are rounded to one decimal and mg/dL averages to a whole number
                // before the formula.
                double roundedAverage = useMmol ? A1cCalculator.round(average, 1) : Math.round(average);
                // With an average of 154 mg/dL the estimate is (1540 + 467) / 287 = 6.99, which is
                // shown as 7.0.
                double offset = 467.0;
                double divisor = 287.0;
                // In mmol mode the offset and the divisor pass through the same conversion as the
                // readings.
                if (useMmol) {
                    offset = GlucoseConversions.toMmol(467.0);
                    divisor = GlucoseConversions.toMmol(287.0);
                }
                est = (roundedAverage * 10.0 + offset) / divisor;
            }
            double roundedEst = A1cCalculator.round(est, 1);

            //Round and set the value
            NumberFormat numberInstance = NumberFormat.getNumberInstance();
            numberInstance.setMinimumFractionDigits(1);
            numberInstance.setMaximumFractionDigits(1);
            // The unrounded est is formatted with exactly one fraction digit, in the default
            // locale's number style.
            a1cPercentText.setText(numberInstance.format(est));

            Resources resource = L().getResources();
            // The mmol/mol value is derived from the rounded percent: 7.0 × 10.93 − 23.5 = 53.01,
            // which is shown as 53.
            unitsText.setText(resource.getString(com.freestylelibre.app.br.R.string.mmolPerMolFormatter,
                    Math.round(roundedEst * 10.93 - 23.5)));
            // The second argument is the period's day count, 90 for the request built above.
            daysOfDataText.setText(resource.getString(com.freestylelibre.app.br.R.string.a1cDaysOfData,
                    ((ReadingDays) minimumDaysFilter.days).daysOfData,
                    glucoseDataResult.request.period.getDays()));

        } else {
            // On the no-data path, the days text is cleared and actionView, if present, is
            // disabled.
            percentLayout.setVisibility(View.INVISIBLE);
            noDataView.setVisibility(View.VISIBLE);

            daysOfDataText.setText(null);

            if (actionView != null)
                actionView.setEnabled(false);
        }
    }

    @Override
    public final int getLayoutId() {
        return com.freestylelibre.app.br.R.layout.fragment_stats_a1c;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater,
                                   ViewGroup container,
                                   Bundle savedInstanceState) {
        View fragmentView = super.onCreateView(inflater, container, savedInstanceState);

        percentLayout = fragmentView.findViewById(com.freestylelibre.app.br.R.id.percent_layout);
        a1cPercentText = fragmentView.findViewById(com.freestylelibre.app.br.R.id.a1c_percent);

        unitsText = fragmentView.findViewById(com.freestylelibre.app.br.R.id.units);

        return fragmentView;
    }

    @Override
    public final int getFileNamePrefix() {
        return com.freestylelibre.app.br.R.string.estimated_a1c;
    }

    @Override
    public final int getSubtitleResId() {
        return com.freestylelibre.app.br.R.drawable.ic_estimated_a1c;
    }

    @Override
    public final int getTitleResId() {
        return com.freestylelibre.app.br.R.string.a1c_info_title;
    }

    @Override
    public final int getHeaderResId() {
        return com.freestylelibre.app.br.R.string.a1c_info_msg;
    }

}
