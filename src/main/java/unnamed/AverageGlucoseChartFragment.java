/*
 * Shows average glucose by time of day as a bar chart: readings from the report period are sorted
 * into eight 3-hour slots, averaged, rated against the target range and drawn as one bar per slot.
 * initialize fills the inherited repositories that createDataObservable reads.
 * createDataObservable builds the chart model, bar data and page header in a ReportResult, and
 * bindData applies them to the chart and the summary text. barChart is set in onCreateView, so
 * onBeforeResume and bindData must run after it.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.abbottdiabetescare.flashglucose.sensorabstractionservice.HistoricGlucose;
import com.freestylelibre.app.br.R;
import com.github.mikephil.charting.charts.BarChart;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Duration;
import org.joda.time.LocalDate;

import androidx.core.content.res.ResourcesCompat;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import io.reactivex.Observable;

public class AverageGlucoseChartFragment extends ReportFragment {
    public BarChart barChart;

    /**
     * Must run before createDataObservable, which reads reportRepository and statsRepository set
     * here.
     */
    @Override public final void initialize(ComponentHolder holder) {
        AppComponent component = (AppComponent) holder;
        this.settings = component.settingsProvider.get();
        this.sessionStore = component.sensorSessionProvider.get();
        this.alarmScheduler = component.alarmSchedulerProvider.get();
        this.reportRepository = component.reportRepositoryProvider.get();
        this.statsRepository = component.statsRepositoryProvider.get();
        GlucoseFormatter glucoseFormatter = component.glucoseFormatterProvider.get();
        this.preferences = component.sensorSessionProvider.get();
        this.eventTracker = component.eventTrackerProvider.get();
    }

    @Override public final void onBeforeResume() {
        // Passing null data styles the chart while it is still empty.
        BarChartHelper.configureChart(requireContext(), barChart, null);
    }

    @Override public final Observable<ReportResult> createDataObservable(DataRequest request) {
        DateTime end = request.getEndTime();
        int days = request.period.getDays();
        double referenceRangeUpper = reportRepository.targetRangeUpper.get().floatValue();
        double referenceRangeLower = reportRepository.targetRangeLower.get().floatValue();
        GlucoseUnit reportUOM = reportRepository.getGlucoseUnit();
        DataManager dataManager = statsRepository;

        // The window covers the period's day count back from the request's end time.
        final List<HistoricGlucose<DateTime>> readings = dataManager.getHistoricGlucose(end.minusDays(days), end, Boolean.FALSE, Boolean.TRUE);

        Logger2.log("Historic readings - %d", readings.size());

        // Each slot spans 3 hours, and the 1.5-hour offset centres a bar in its slot: slot 2 sits
        // at 2 × 3 + 1.5 = 7.5 hours.
        float domain = 24f / 8;
        float offset = domain / 2;
        boolean isMmolUnit = reportUOM != GlucoseUnit.MG_PER_DECILITER;
        int numberOfBuckets = 8;
        GlucoseBucket[] buckets = new GlucoseBucket[numberOfBuckets];
        for (int i = 0; i < buckets.length; i++) {
            buckets[i] = new GlucoseBucket();
        }
        Set<LocalDate> daysWithReadings = new LinkedHashSet<>();
        double sum = 0;
        int count = 0;
        for (final HistoricGlucose<DateTime> reading : readings) {
            // Integer division maps hours 0 to 23 onto slots 0 to 7; a reading at 14:20 falls in
            // slot 4, 12:00 to 15:00.
            final int index = reading.getTimestampLocal().getHourOfDay() / 3;
            // Days are counted in each reading's own time zone, and the set counts each day once
            // however many readings it has.
            LocalDate localDate = reading.getTimestampLocal().withZone(DateTimeZone.forTimeZone(reading.getTimeZone())).withTimeAtStartOfDay().toLocalDate();
            daysWithReadings.add(localDate);
            // Each reading is rounded before summing, to one decimal in mmol units or to an
            // integer in mg/dL.
            final double glucose = isMmolUnit ? Rounding.roundToOneDecimal(reading.getGlucoseValue())
                    : CommonHelpers.roundDoubleToInt(reading.getGlucoseValue());
            final GlucoseBucket bucket = buckets[index];
            bucket.count++;
            bucket.total += glucose;
            count++;
            sum += glucose;
        }
        final int daysWithData = daysWithReadings.size();
        final List<ColumnValue> values = new ArrayList<>(numberOfBuckets);
        {
            int bucketIndex = 0;
            for (GlucoseBucket bucket : buckets) {
                int severity;
                double avgGlucose;
                if (isMmolUnit) {
                    // An empty slot averages 0 instead of dividing by zero; otherwise 0.0001 is
                    // added before rounding, which lifts an average just under a rounding boundary
                    // past it.
                    avgGlucose = bucket.count == 0 ? 0 : ((bucket.total / bucket.count) + 0.0001);
                    avgGlucose = Rounding.roundToOneDecimal(avgGlucose);
                } else {
                    double resultGlucose = bucket.count == 0 ? 0 : (bucket.total / bucket.count) + 0.0001;
                    avgGlucose = CommonHelpers.roundDoubleToInt(resultGlucose);
                }
                final long time = ChartTime.Companion.hoursToMillis((bucketIndex * domain) + offset);
                final String formatGlucose = ValueUtils.formatGlucose(avgGlucose, reportUOM);
                // The severity comes from the rounded average, the same value the bar shows.
                severity = GlucoseRangeStatus.Companion.classify(avgGlucose, referenceRangeLower, referenceRangeUpper, reportUOM).getSeverity();

                // The column height is the rounded average, as its label shows it.
                values.add(new ColumnValue(time, avgGlucose, formatGlucose, severity));
                bucketIndex++;
            }
        }
        // The overall figure averages all readings, not the eight slot averages, so busy slots
        // weigh more, and it uses the same empty case and rounding.
        final double averageGlucose = (isMmolUnit) ? Rounding.roundToOneDecimal((count == 0) ? 0
                : ((sum / count) + 0.0001))
                : CommonHelpers.roundDoubleToInt((count == 0) ? 0
                : ((sum / count) + 0.0001));

        DateTimeZone zone = TimeZoneProvider.current();

        // The start of the day after the end date, taken in the current zone.
        final DateTime latestGraphTime = end.withTimeAtStartOfDay().plusDays(1).toDateTime(zone);
        ChartModel chartModel;
        // Without any day of data there is no chart model, and the header is built without summary
        // text.
        if (daysWithData > 0) {
            final List<AxisTick> labels = new ArrayList<>();
            // Ten ticks 3 hours apart starting at 0, reversed so the list runs from the largest
            // time down, to match an axis running from 24 to 0 hours.
            for (int labelIndex = 0; labelIndex < 10; ++labelIndex) {
                long labelTime = ChartTime.Companion.hoursToMillis(labelIndex * domain);
                labels.add(new AxisTick(labelTime, true));
            }
            Collections.reverse(labels);  // Reverse labels
            final TimeAxis timeAxis = new TimeAxis(ChartTime.Companion.hoursToMillis(24), ChartTime.Companion.hoursToMillis(0), labels);
            chartModel = new ChartModel(timeAxis, values, averageGlucose, reportUOM, latestGraphTime);
        } else {
            chartModel = null;
        }

        final HeaderParams paramsObj = new HeaderParams(days, daysWithData);
        final Context context = requireContext();

        final ReportResult holder;
        if (chartModel == null) {
            String chartSummaryText = null;
            final PageHeader header = CommonHelpers.createPageHeader(context, paramsObj, chartSummaryText);
            holder = new ReportResult(null, header);

        } else {
            String chartSummaryText = context.getResources().getString(R.string.daily_average, ValueUtils.formatGlucose(chartModel.averageGlucose, chartModel.unit), chartModel.unit.getUnitLabel(context));
            Iterable columns = chartModel.values;
            int expectedSize = IterableUtils.sizeOrDefault(columns, 10);
            final List<BarDataSet> dataSets = new ArrayList<>(expectedSize);
            // One data set per bar lets each bar take its own colour from its severity.
            for (ColumnValue glucoseValue : (Iterable<ColumnValue>) columns) {
                float x = glucoseValue.time;
                float y = (float) glucoseValue.value;
                List<BarEntry> entries = java.util.Collections.singletonList(new BarEntry(x, y, glucoseValue));
                BarDataSet dataSet = new BarDataSet(entries, null);
                int severity = glucoseValue.severity;
                int niceColor = ColorMapper.colorForSeverity(severity);
                // Severity 1 gets colour 0, which in Android ARGB is fully transparent.
                dataSet.setColor(severity == 1 ? 0 : DialogUtils.getColor(context, niceColor));
                dataSet.setValueTextColor(DialogUtils.getColor(context, R.color.black));
                dataSet.setValueFormatter(new ColumnValueFormatter());
                dataSets.add(dataSet);
            }
            final BarData columnData = new BarData(dataSets);
            // 7,200,000 ms is two hours, converted for the bar width.
            columnData.barWidth = ValueUtils.durationToSeconds(new Duration(7200000L));
            final ChartBindings chartModelHolder = new ChartBindings(chartModel, columnData);

            final PageHeader header2 = CommonHelpers.createPageHeader(context, paramsObj, chartSummaryText);
            holder = new ReportResult(chartModelHolder, header2);
        }
        // All work is done on the calling thread before this point; the observable only emits the
        // finished result.
        return Observable.just(holder);
    }

    /**
     * After configureChart, every data set's value labels are set to black, size 12 and the
     * default typeface.
     */
    @Override public final void bindData(final ReportResult data) {
        ChartBindings chartData = (ChartBindings) data.getData();
        BarChartHelper.configureChart(requireContext(), barChart, chartData);
        PageHeader header = (PageHeader) data.getHeader();
        // The header's pageKey is shown as the summary text.
        chartSummaryView.setText(header.pageKey);

        if (barChart.getBarData() != null) {
            for (BarDataSet set : barChart.getBarData().dataSets) {
                Object lock = ColorResources.lock;
                set.setValueTextColor(ColorResources.ColorLoader.getColor(getResources(), R.color.black, null));
                set.setValueTextSize(12f);
                set.setValueTypeface(Typeface.DEFAULT);
            }
        }
    }

    @Override public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // barChart is taken from the view the superclass inflates, which must contain
        // column_chart.
        barChart = view.findViewById(R.id.column_chart);
        return view;
    }

    @Override public final int getSubtitleResId() {
        return R.drawable.ic_average_glucose;
    }

    @Override public final int getHeaderResId() {
        return R.string.average_glucose_info_msg;
    }

    @Override public final int getTitleResId() {
        return R.string.average_glucose_info_title;
    }

    @Override public final int getFileNamePrefix() {
        return R.string.navigation_drawer_average_glucose;
    }

    @Override public final int getLayoutId() {
        return R.layout.fragment_stats_column_chart;
    }
}
