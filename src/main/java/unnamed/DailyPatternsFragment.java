/*
 * Shows a day-shaped percentile chart of historic glucose readings for a chosen period. Each
 * chosen period becomes a DataRequest. createDataObservable reads the readings in that window and
 * sorts them into 25 local-hour bins. For each sufficient bin it computes the 10th, 25th, 50th,
 * 75th and 90th percentiles, then smooths and bounds the series, builds time and value axes and
 * turns the segments into two filled bands and median lines. bindData draws the result into the
 * chart view that onCreateView found, so the view must exist before data or onBeforeResume
 * binding.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.abbottdiabetescare.flashglucose.sensorabstractionservice.HistoricGlucose;
import com.freestylelibre.app.br.R;
import com.torvodor.app.ui.charts.components.llLineChart.LLLineChartView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import android.util.Pair;
import androidx.core.content.ContextCompat;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.torvodor.app.core.App;
import io.reactivex.Observable;

public class DailyPatternsFragment extends ReportFragment
{
    public static final int DEFAULT_INDEX = 0;

    /**
     * Assigned in onCreateView; onBeforeResume and bindData both draw into it.
     */
    public LLLineChartView glucoseLineChart;

    @Override
    public final void initialize(ComponentHolder component)
    {
        AppComponent appComponent = (AppComponent) component;
        injectReportDependencies(appComponent);
    }

    @Override
    public final int getLayoutId()
    {
        return R.layout.fragment_stats_glucose_chart;
    }

    @Override
    public final int getTitleResId()
    {
        return R.string.daily_patterns_info_title;
    }

    @Override
    public final int getFileNamePrefix()
    {
        return R.string.daily_patterns;
    }

    @Override
    public final int getHeaderResId()
    {
        return R.string.daily_patterns_info_msg;
    }

    @Override
    public final int getSubtitleResId()
    {
        return R.drawable.ic_dailypatterns;
    }

    /**
     * switchMap drops the stream of an earlier period when a new one arrives, and the end time is
     * taken when each period is emitted.
     */
    @Override
    public final Observable<DataRequest> createSelectedPeriodStream()
    {
        // Each chosen period asks for the days ending now.
        return selectedPeriod.switchMap(period -> Observable.just(
                new DataRequest(null, new DateTime(), period, 7, TimeZoneMode.LOCAL)));
    }

    /**
     * Binds the chart with no model before any report data has arrived.
     */
    @Override
    public final void onBeforeResume()
    {
        ChartBinder.bindChart(getContext(), glucoseLineChart, null);
    }

    /**
     * Turns one request into a single ReportResult. When no hour bin has enough data, the result
     * holds only the coverage header.
     */
    @Override
    public final Observable<ReportResult> createDataObservable(DataRequest parameters)
    {
        DateTime end = parameters.getEnd();
        int days = parameters.period.getDays();
        // Target limits pass through float before they are widened to double.
        double hi = reportRepository.targetHigh.get().floatValue();
        double lo = reportRepository.targetLow.get().floatValue();
        GlucoseUnit uom = reportRepository.getGlucoseUnit();
        DataManager dataManager = this.statsRepository;
        // Seconds and millis are dropped so both window edges fall on whole minutes. With end
        // 12:00 and 7 days, the query covers 11:31 seven days earlier through 11:30 today.
        DateTime rangeEnd = end.withSecondOfMinute(0).withMillisOfSecond(0);
        List<HistoricGlucose<DateTime>> readings = dataManager.getHistoricGlucose(
                rangeEnd.minusDays(days).minusMinutes(29), rangeEnd.minusMinutes(30), Boolean.FALSE, Boolean.TRUE);
        Object[] logArgs = new Object[1];
        Integer readingCount = readings.size();
        int hour = 0;
        logArgs[0] = readingCount;
        Logger.info("Historic readings - %d", logArgs);
        DateTimeZone zone = DateTimeZone.getDefault();
        // Midnight at the start of the day after rangeEnd, in the device's default zone.
        DateTime latestGraphTime = rangeEnd.withTimeAtStartOfDay().plusDays(1).toDateTime(zone);
        // One bin per hour of the day plus a closing bin that repeats midnight
        ArrayList hourBins = new ArrayList<>();
        for (; hour < 25; hour++) {
            hourBins.add(new HourBin());
        }
        int daysWithData;
        if (!readings.isEmpty()) {
            Set dayIndices = new LinkedHashSet<>();
            for (HistoricGlucose<DateTime> glucose : readings) {
                Object timestampLocal = glucose.getTimestampLocal();
                DateTime readingTime = (DateTime) timestampLocal;
                // Adding the zone offset makes the epoch millis read as local wall-clock time.
                // Dividing by a day then gives a local day number, and the remainder gives the
                // local time of day. The added 30 minutes centres each hour's window on the hour.
                DateTime localTime = readingTime.plusMillis(readingTime.getZone().getOffset(readingTime));
                long millis = localTime.plusMinutes(30).getMillis();
                long millisPerDay = 86400000;
                // Counts distinct local days. Because of the 30-minute shift, a reading at 23:45
                // counts toward the next day.
                dayIndices.add((int) (millis / millisPerDay));
                Object binTimestampLocal = glucose.getTimestampLocal();
                DateTime binTime = (DateTime) binTimestampLocal;
                DateTime binLocalTime = binTime.plusMillis(binTime.getZone().getOffset(binTime));
                // The hour of the shifted local time, from 0 to 23: 13:40 goes to bin 14, 13:25 to
                // bin 13 and 23:45 to bin 0.
                int binIndex = (int) (binLocalTime.plusMinutes(30).getMillis() % millisPerDay / 3600000);
                ((HourBin) hourBins.get(binIndex)).add(glucose);
                // Bin 24 receives only copies of bin 0's readings, so the first and last points of
                // each series come from the same data.
                if (binIndex == 0) {
                    ((HourBin) hourBins.get(hourBins.size() - 1)).add(glucose);
                }
            }
            daysWithData = dayIndices.size();
        } else {
            daysWithData = 0;
        }
        // Coverage uses the requested day count and the distinct days seen, and is returned
        // whether or not a chart results.
        DataCoverage coverage = new DataCoverage(days, daysWithData);
        ArrayList medianPoints = new ArrayList<>();
        ArrayList p90Points = new ArrayList<>();
        ArrayList p10Points = new ArrayList<>();
        ArrayList p75Points = new ArrayList<>();
        ArrayList p25Points = new ArrayList<>();
        int sufficientBins = 0;
        for (int bin = 0; bin < 25; bin++) {
            HourBin hourBin = (HourBin) hourBins.get(bin);
            boolean sufficient;
            // A bin counts only if it has readings on at least minDays distinct days and at least
            // minDays × minReadingsPerDay readings in total.
            if (hourBin.readingDays.size() >= hourBin.minDays
                    && hourBin.readings.size() >= hourBin.minDays * hourBin.minReadingsPerDay) {
                sufficient = true;
            } else {
                sufficient = false;
            }
            Logger.debug("Sufficent " + sufficient + " (" + hourBin.readingDays.size() + " >= " + hourBin.minDays
                    + " && " + hourBin.readings.size() + " >= " + hourBin.minDays * hourBin.minReadingsPerDay);
            if (sufficient) {
                long medianTime = DailyPatternsCalculator.helper.timeForHour(bin);
                // Math.rint rounds halves to even, so a percentile of 120.5 becomes 120 and 121.5
                // becomes 122.
                int median = (int) Math.rint(hourBin.percentile(0.5));
                medianPoints.add(new PercentilePoint(median, medianTime));
                long p90Time = DailyPatternsCalculator.helper.timeForHour(bin);
                int p90 = (int) Math.rint(hourBin.percentile(0.9));
                p90Points.add(new PercentilePoint(p90, p90Time));
                long p10Time = DailyPatternsCalculator.helper.timeForHour(bin);
                int p10 = (int) Math.rint(hourBin.percentile(0.1));
                p10Points.add(new PercentilePoint(p10, p10Time));
                long p75Time = DailyPatternsCalculator.helper.timeForHour(bin);
                int p75 = (int) Math.rint(hourBin.percentile(0.75));
                p75Points.add(new PercentilePoint(p75, p75Time));
                long p25Time = DailyPatternsCalculator.helper.timeForHour(bin);
                int p25 = (int) Math.rint(hourBin.percentile(0.25));
                p25Points.add(new PercentilePoint(p25, p25Time));
                sufficientBins++;
            } else {
                // An insufficient bin still adds a 0 point at its hour, so each series keeps
                // exactly 25 points in bin order.
                long medianTime = DailyPatternsCalculator.helper.timeForHour(bin);
                medianPoints.add(new PercentilePoint(0, medianTime));
                long p90Time = DailyPatternsCalculator.helper.timeForHour(bin);
                p90Points.add(new PercentilePoint(0, p90Time));
                long p10Time = DailyPatternsCalculator.helper.timeForHour(bin);
                p10Points.add(new PercentilePoint(0, p10Time));
                long p75Time = DailyPatternsCalculator.helper.timeForHour(bin);
                p75Points.add(new PercentilePoint(0, p75Time));
                long p25Time = DailyPatternsCalculator.helper.timeForHour(bin);
                p25Points.add(new PercentilePoint(0, p25Time));
            }
        }
        Logger.debug(StringUtils.builderOf("Sufficient bin count ", sufficientBins, " > 0 && ")
                .append(medianPoints.size()).append(" > 0").toString());
        Pair<DailyPatternsChartData, PageModel> result;
        // Each series always holds 25 points, so the chart is built whenever at least one bin is
        // sufficient.
        if (sufficientBins > 0 && medianPoints.size() > 0) {
            ArrayList p90Prepared = DailyPatternsCalculator.helper.prepareSeries(p90Points);
            ArrayList p75Prepared = DailyPatternsCalculator.helper.prepareSeries(p75Points);
            ArrayList medianPrepared = DailyPatternsCalculator.helper.prepareSeries(medianPoints);
            ArrayList p25Prepared = DailyPatternsCalculator.helper.prepareSeries(p25Points);
            ArrayList p10Prepared = DailyPatternsCalculator.helper.prepareSeries(p10Points);
            ArrayList p90Smoothed = DailyPatternsCalculator.helper.smoothSeries(p90Prepared);
            ArrayList p75Smoothed = DailyPatternsCalculator.helper.smoothSeries(p75Prepared);
            ArrayList medianSmoothed = DailyPatternsCalculator.helper.smoothSeries(medianPrepared);
            ArrayList p25Smoothed = DailyPatternsCalculator.helper.smoothSeries(p25Prepared);
            ArrayList p10Smoothed = DailyPatternsCalculator.helper.smoothSeries(p10Prepared);
            // Keep every percentile band between its neighbours
            ArrayList p25Bounded = DailyPatternsCalculator.helper.constrain(p25Smoothed, medianSmoothed, null);
            ArrayList p75Bounded = DailyPatternsCalculator.helper.constrain(p75Smoothed, null, medianSmoothed);
            // The outer bands are bounded by the already bounded inner bands, so p25 and p75 must
            // be computed first. The median stays smoothed but unbounded.
            ArrayList p10Bounded = DailyPatternsCalculator.helper.constrain(p10Smoothed, p25Bounded, null);
            ArrayList p90Bounded = DailyPatternsCalculator.helper.constrain(p90Smoothed, null, p75Bounded);
            ArrayList xTicks = new ArrayList<>();
            int tickHour = 0;
            // Adds ticks for hours 0 through 24, 25 in all, labelling every third hour (0, 3, …,
            // 24). The list is then reversed to match an axis that runs from timeForHour(24) to
            // timeForHour(0).
            while (true) {
                long tickTime = DailyPatternsCalculator.helper.timeForHour(tickHour);
                boolean labeled = tickHour % 3 == 0;
                xTicks.add(new AxisTick(tickTime, labeled));
                if (tickHour == 24) {
                    break;
                }
                tickHour++;
            }
            Collections.reverse(xTicks);
            long axisStart = DailyPatternsCalculator.helper.timeForHour(24);
            long axisEnd = DailyPatternsCalculator.helper.timeForHour(0);
            TimeAxis timeAxis = new TimeAxis(axisStart, axisEnd, xTicks);
            GlucoseUnit mgPerDeciliter = GlucoseUnit.MG_PER_DECILITER;
            int step;
            // The tick step is 50 for mg/dL and 54 for any other unit.
            if (uom == mgPerDeciliter) {
                step = 50;
            } else {
                step = 54;
            }
            int maxValue = 0;
            // The highest bounded 90th-percentile value sets the axis top. Above 350 the top comes
            // from a feature toggle; otherwise it is a fixed 351 or 378, depending on the unit.
            for (PercentilePoint point : (ArrayList<PercentilePoint>) p90Bounded) {
                maxValue = Math.max(maxValue, point.value);
            }
            int axisMax;
            if (maxValue > 350) {
                axisMax = App.featureToggles.getInt(54);
            } else if (uom == mgPerDeciliter) {
                axisMax = 351;
            } else {
                axisMax = 378;
            }
            ArrayList yTicks = new ArrayList<>();
            if (step <= 0) {
                String message = "Step must be positive, was: " + step + ".";
                throw new IllegalArgumentException(message);
            }
            // The last multiple of step from 0 that is not above axisMax. 351 with step 50 gives
            // 350, so the ticks are 0, 50, …, 350; 378 with step 54 gives 378 itself. A negative
            // axisMax gives no ticks.
            int lastTick = kotlin.internal.ProgressionUtilKt.getProgressionLastElement(0, axisMax, step);
            if (lastTick >= 0) {
                int tick = 0;
                while (true) {
                    yTicks.add(new AxisTick(tick, true));
                    if (tick == lastTick) {
                        break;
                    }
                    tick += step;
                }
            }
            // Ten units of headroom are added after the ticks are made, so the axis top sits above
            // the last tick: 351 becomes 361.
            axisMax += 10;
            ValueAxis valueAxis = new ValueAxis(axisMax, yTicks, false);
            // The bands below pair these segment lists by index.
            ArrayList p90Segments = DailyPatternsCalculator.helper.toSegments(p90Bounded);
            ArrayList p75Segments = DailyPatternsCalculator.helper.toSegments(p75Bounded);
            ArrayList medianSegments = DailyPatternsCalculator.helper.toSegments(medianSmoothed);
            ArrayList p25Segments = DailyPatternsCalculator.helper.toSegments(p25Bounded);
            ArrayList p10Segments = DailyPatternsCalculator.helper.toSegments(p10Bounded);
            DailyPatternsChartData chartData = new DailyPatternsChartData(timeAxis, valueAxis, uom, latestGraphTime, hi, lo,
                    p90Segments, p10Segments, p75Segments, p25Segments, medianSegments);
            result = new Pair<>(chartData, coverage);
        } else {
            result = new Pair<>(null, coverage);
        }
        Context context = getContext();
        DailyPatternsChartData data = (DailyPatternsChartData) result.first;
        ReportResult pageResult;
        // Without chart data, only the coverage header is returned.
        if (data == null) {
            PageHeader message = CommonHelpersKt.createPageHeader(context, result.second, null);
            pageResult = new ReportResult(null, message);
        } else {
            // Data sets are appended as outer band, inner band, then median lines, in that order.
            ArrayList dataSets = new ArrayList<>();
            Iterable p90Series = data.p90Segments;
            // Each segment becomes a list of chart entries with x = time and y = value, keeping
            // the point as the entry's data; the sizeOrDefault result serves only as an initial
            // capacity.
            int p90Capacity = CollectionUtils.sizeOrDefault(p90Series, 10);
            ArrayList p90Entries = new ArrayList<>(p90Capacity);
            Iterator p90Iterator = p90Series.iterator();
            while (p90Iterator.hasNext()) {
                Iterable segment = (List) p90Iterator.next();
                int segmentCapacity = CollectionUtils.sizeOrDefault(segment, 10);
                ArrayList segmentEntries = new ArrayList<>(segmentCapacity);
                for (PercentilePoint point : (Iterable<PercentilePoint>) segment) {
                    float x = point.time;
                    float y = point.value;
                    segmentEntries.add(new ChartEntry(x, y, point));
                }
                p90Entries.add(segmentEntries);
            }
            Iterable p10Series = data.p10Segments;
            int p10Capacity = CollectionUtils.sizeOrDefault(p10Series, 10);
            ArrayList p10Entries = new ArrayList<>(p10Capacity);
            Iterator p10Iterator = p10Series.iterator();
            while (p10Iterator.hasNext()) {
                Iterable segment = (List) p10Iterator.next();
                int segmentCapacity = CollectionUtils.sizeOrDefault(segment, 10);
                ArrayList segmentEntries = new ArrayList<>(segmentCapacity);
                for (PercentilePoint point : (Iterable<PercentilePoint>) segment) {
                    float x = point.time;
                    float y = point.value;
                    segmentEntries.add(new ChartEntry(x, y, point));
                }
                p10Entries.add(segmentEntries);
            }
            // Segments are paired by index, so p10 must have at least as many segments as p90 or
            // get throws.
            int outerCount = p90Entries.size();
            for (int index = 0; index < outerCount; index++) {
                List upperSegment = (List) p90Entries.get(index);
                List lowerSegment = (List) p10Entries.get(index);
                dataSets.add(ChartBinder.Companion.createBandDataSet(context, upperSegment, lowerSegment,
                        R.color.adc_percentile_bright));
            }
            Iterable p75Series = data.p75Segments;
            int p75Capacity = CollectionUtils.sizeOrDefault(p75Series, 10);
            ArrayList p75Entries = new ArrayList<>(p75Capacity);
            Iterator p75Iterator = p75Series.iterator();
            while (p75Iterator.hasNext()) {
                Iterable segment = (List) p75Iterator.next();
                int segmentCapacity = CollectionUtils.sizeOrDefault(segment, 10);
                ArrayList segmentEntries = new ArrayList<>(segmentCapacity);
                for (PercentilePoint point : (Iterable<PercentilePoint>) segment) {
                    float x = point.time;
                    float y = point.value;
                    segmentEntries.add(new ChartEntry(x, y, point));
                }
                p75Entries.add(segmentEntries);
            }
            Iterable p25Series = data.p25Segments;
            int p25Capacity = CollectionUtils.sizeOrDefault(p25Series, 10);
            ArrayList p25Entries = new ArrayList<>(p25Capacity);
            Iterator p25Iterator = p25Series.iterator();
            while (p25Iterator.hasNext()) {
                Iterable segment = (List) p25Iterator.next();
                int segmentCapacity = CollectionUtils.sizeOrDefault(segment, 10);
                ArrayList segmentEntries = new ArrayList<>(segmentCapacity);
                for (PercentilePoint point : (Iterable<PercentilePoint>) segment) {
                    float x = point.time;
                    float y = point.value;
                    segmentEntries.add(new ChartEntry(x, y, point));
                }
                p25Entries.add(segmentEntries);
            }
            // As above, p25 must have at least as many segments as p75.
            int innerCount = p75Entries.size();
            for (int index = 0; index < innerCount; index++) {
                List upperSegment = (List) p75Entries.get(index);
                List lowerSegment = (List) p25Entries.get(index);
                dataSets.add(ChartBinder.Companion.createBandDataSet(context, upperSegment, lowerSegment,
                        R.color.adc_percentile_dark));
            }
            Iterable medianSeries = data.medianSegments;
            int medianCapacity = CollectionUtils.sizeOrDefault(medianSeries, 10);
            ArrayList medianEntries = new ArrayList<>(medianCapacity);
            Iterator medianIterator = medianSeries.iterator();
            while (medianIterator.hasNext()) {
                Iterable segment = (List) medianIterator.next();
                int segmentCapacity = CollectionUtils.sizeOrDefault(segment, 10);
                ArrayList segmentEntries = new ArrayList<>(segmentCapacity);
                for (PercentilePoint point : (Iterable<PercentilePoint>) segment) {
                    float x = point.time;
                    float y = point.value;
                    segmentEntries.add(new ChartEntry(x, y, point));
                }
                medianEntries.add(segmentEntries);
            }
            // Each median segment becomes its own cubic line, 4 wide, drawn without value labels
            // or circles.
            for (List segment : (ArrayList<List>) medianEntries) {
                LineDataSet lineSeries = new LineDataSet(segment, null);
                lineSeries.mode = LineDataSet.Mode.CUBIC_BEZIER;
                lineSeries.setLineWidth(4.0F);
                lineSeries.colors = Collections.singletonList(ContextCompat.getColor(context, R.color.graphLineColor));
                lineSeries.fillAlpha = 100;
                lineSeries.drawValues = false;
                lineSeries.drawCircles = false;
                dataSets.add(lineSeries);
            }
            LineData lineData = new LineData(dataSets);
            DailyPatternsChartModel model = new DailyPatternsChartModel(lineData, data);
            PageHeader message = CommonHelpersKt.createPageHeader(context, result.second, null);
            pageResult = new ReportResult(model, message);
        }
        return Observable.just(pageResult);
    }

    @Override
    public final void bindData(ReportResult output) {
        // A result built without chart data carries a null model here.
        DailyPatternsChartModel data = (DailyPatternsChartModel) output.getData();
        ChartBinder.bindChart(getContext(), glucoseLineChart, data);
    }

    @Override
    public final View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        final View onCreateView = super.onCreateView(layoutInflater, viewGroup, bundle);
        // Looks up the chart inside the inherited layout; bindData and onBeforeResume draw into
        // it.
        final View findViewById = onCreateView.findViewById(R.id.glucose_line_chart);
        this.glucoseLineChart = (LLLineChartView)findViewById;
        return onCreateView;
    }
}
