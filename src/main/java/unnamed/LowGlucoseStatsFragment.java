/*
 * Builds the low-glucose report. For the requested period it loads historic and real-time
 * readings, counts low-glucose events into eight three-hour slots of the day, and turns each
 * slot's count into its own bar data set. createDataObservable does all the work synchronously and
 * wraps the result in Observable.just. bindData then pushes that result into the chart and styles
 * the value labels. barChart is found in onCreateView and stays null if the base class returns no
 * view.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.abbottdiabetescare.flashglucose.sensorabstractionservice.HistoricGlucose;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.RealTimeGlucose;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.SensorGlucose;
import com.freestylelibre.app.br.R;
import com.github.mikephil.charting.charts.BarChart;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Duration;
import org.joda.time.LocalDate;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.DefaultValueFormatter;
import io.reactivex.Observable;

public class LowGlucoseStatsFragment extends ReportFragment
{
	public BarChart barChart;


	@Override
	public final void initialize(final ComponentHolder holder)
	{
		AppComponent app = (AppComponent) holder;

		settings = app.settingsProvider.get();
		sessionStore = app.sensorSessionProvider.get();
		alarmScheduler = app.alarmSchedulerProvider.get();
		reportRepository = app.reportRepositoryProvider.get();
		statsRepository = app.statsRepositoryProvider.get();
		GlucoseFormatter glucoseFormatter = app.glucoseFormatterProvider.get();
		preferences = app.sensorSessionProvider.get();
		eventTracker = app.eventTrackerProvider.get();
	}

	@LayoutRes
	@Override
	public final int getLayoutId()
	{
		return R.layout.fragment_stats_column_chart;
	}

	@Override
	public final void onBeforeResume()
	{
		ChartBinder.bind(O(), barChart, null);
	}

	@StringRes
	@Override
	public final int getHeaderResId()
	{
		// Any unit other than mg/dL gets the mmol wording.
		if (reportRepository.getUnit() == GlucoseUnit.MG_PER_DECILITER)
		{
			return R.string.low_glucose_info_msg_mg;
		}
		else
		{
			return R.string.low_glucose_info_msg_mmol;
		}
	}

	@NonNull
	@Override
	public final Observable<ReportResult> createDataObservable(@NonNull final DataRequest request)
	{
		final DateTime end = request.getEndTime();
		// The period length in days sets both the query window and the denominator of the data
		// coverage.
		final int numDays = request.period.getDays();

		reportRepository.highThreshold.get().floatValue();
		reportRepository.lowThreshold.get().floatValue();
		GlucoseUnit unit = reportRepository.getUnit();
		DataManager dataManager = statsRepository;
		DateTime start = end.minusDays(numDays);
		// Only historic readings decide whether there is any data. Real-time readings are fetched
		// only when historic ones exist.
		List<HistoricGlucose<DateTime>> historicGlucose =
				dataManager.getHistoricGlucose(start, end, Boolean.FALSE, Boolean.TRUE);
		List<HistoricGlucose<DateTime>> historicReadings = new ArrayList<>(historicGlucose);
		historicReadings.sort(GlucoseReadingSet.ORDER::compare);
		LowGlucoseStats stats;
		if (historicReadings.isEmpty())
		{
			// With no historic readings there is no chart, and coverage is zero days out of
			// numDays.
			stats = new LowGlucoseStats(null, new DataCoverage(numDays, 0));
		}
		else
		{
			List<RealTimeGlucose<DateTime>> realTimeGlucose =
					dataManager.getRealTimeGlucose(start, end, Boolean.TRUE, Boolean.TRUE);
			ArrayList<SensorGlucose<DateTime>> allReadings = new ArrayList<>(realTimeGlucose);
			allReadings.addAll(historicReadings);
			// The merged readings form one sorted set. The event scan walks it in that order, and
			// headSet below depends on that ordering.
			GlucoseReadingSet readings = new GlucoseReadingSet(allReadings);
			DateTimeZone zone = TimeZoneProvider.getDefault();
			// Midnight after the end day, in the default zone, passed to the chart data as its
			// latest time.
			DateTime latestGraphTime = end.withTimeAtStartOfDay().plusDays(1).toDateTime(zone);

			// low glucose events counted per three-hour slot of the day
			Integer[] eventsPerSlot = new Integer[8];
			for (int slot = 0; slot < 8; slot++)
			{
				eventsPerSlot[slot] = 0;
			}
			Iterator<SensorGlucose<DateTime>> iterator = readings.iterator();
			// Set to 1 while an event is open, so adjacent low readings count as one event rather
			// than several.
			int inEvent = 0;
			SensorGlucose previous = null;
			while (iterator.hasNext())
			{
				SensorGlucose<DateTime> reading = iterator.next();
				if (inEvent != 0)
				{
					// an ongoing event ends when the reading is not within 60 minutes or is at least 80
					if (!LowGlucoseStatistics.timing.isWithinMinutes(previous, reading, 60)
							|| reading.getGlucoseValue() >= 80.0)
					{
						Logger2.debug("\t Not in event : %d", (int) reading.getGlucoseValue());
						inEvent = 0;
					}
				}
				// Only historic readings can start an event or become previous. Real-time readings
				// can only close an open event through the check above.
				if (reading instanceof HistoricGlucose)
				{
					// An event starts when two consecutive historic readings are both below 70,
					// are at most 60 minutes apart, and no event is open. Example: 65 at 02:10
					// then 62 at 02:25 starts an event. A following 60 at 02:40 keeps it open,
					// because 02:40 is within 60 minutes of 02:25 and 60 is below 80, so no second
					// event is counted.
					if (previous != null && previous.getGlucoseValue() < 70.0 && reading.getGlucoseValue() < 70.0
							&& LowGlucoseStatistics.timing.isWithinMinutes(previous, reading, 60) && inEvent == 0)
					{
						// walk back over the adjacent low readings to find where the event started
						Iterator<SensorGlucose<DateTime>> earlier =
								readings.headSet(previous, false).descendingSet().iterator();
						SensorGlucose eventStart = previous;
						while (earlier.hasNext())
						{
							SensorGlucose<DateTime> candidate = earlier.next();
							// Each candidate is compared with previous, not with its neighbour.
							// The walk stops at the first reading at or above 70, or at one more
							// than 15 minutes before previous.
							if (candidate.getGlucoseValue() >= 70.0
									|| !LowGlucoseStatistics.timing.isWithinMinutes(candidate, previous, 15))
							{
								break;
							}
							eventStart = candidate;
						}
						Object timestampLocal = eventStart.getTimestampLocal();
						// Hour of day divided by 3 gives slot 0 to 7. For example, an event
						// starting at 14:20 gives 14 / 3 = 4, the 12:00 to 15:00 slot.
						int slot = new DateTime(timestampLocal).getHourOfDay() / 3;
						Logger2.debug("\t %d <= %d : %d", slot, (int) previous.getGlucoseValue(),
								(int) ((HistoricGlucose) reading).getGlucoseValue());
						eventsPerSlot[slot] = eventsPerSlot[slot].intValue() + 1;
						inEvent = 1;
					}
					previous = reading;
				}
			}
			Object[] args = new Object[1];
			ArrayList counts = new ArrayList<>(8);
			for (int slot = 0; slot < 8; slot++)
			{
				counts.add(Integer.valueOf(eventsPerSlot[slot].intValue()));
			}
			args[0] = counts;
			Logger2.debug("Events - %s", args);
			// Distinct calendar days that have historic data. Each reading's local time is taken
			// in its own time zone, and a LinkedHashSet drops duplicate dates.
			Set days = new LinkedHashSet<>();
			for (HistoricGlucose<DateTime> reading : historicReadings)
			{
				LocalDate date = ((DateTime) reading.getTimestampLocal())
						.withZone(DateTimeZone.forTimeZone(reading.getTimeZone())).withTimeAtStartOfDay().toLocalDate();
				days.add(date);
			}
			int dayCount = days.size();
			Logger2.debug("Days - %d", dayCount);
			float slotHours = 3;
			float halfSlotHours = slotHours / 2.0F;
			ArrayList buckets = new ArrayList<>(8);
			int totalEvents = 0;
			int slot = 0;
			int position = 0;
			while (slot < 8)
			{
				int count = eventsPerSlot[slot].intValue();
				totalEvents += count;
				// slot and position advance together, so each bar sits at the midpoint of its
				// slot. Slot 2 gives 2 * 3 + 1.5 = 7.5 hours, which is then converted to an axis
				// position.
				long x = LowGlucoseStatistics.timing.hoursToPosition(position * slotHours + halfSlotHours);
				String label = String.valueOf(count);
				buckets.add(new EventBucket(x, count, label));
				slot++;
				position++;
			}
			Logger2.debug("TotalEvents - %d", totalEvents);
			LowGlucoseChartData chartData;
			if (dayCount > 0)
			{
				ArrayList markers = new ArrayList<>();
				// Ten ticks at 0, 3, 6 and so on up to 27 hours, then reversed into descending
				// order.
				for (int marker = 0; marker < 10; marker++)
				{
					long markerPosition = LowGlucoseStatistics.timing.hoursToPosition(marker * slotHours);
					markers.add(new AxisTick(markerPosition, true));
				}
				Collections.reverse(markers);
				// The axis spans 0 to 24 hours, and TimeAxis takes the max before the min.
				long max = LowGlucoseStatistics.timing.hoursToPosition(24);
				long min = LowGlucoseStatistics.timing.hoursToPosition(0.0F);
				TimeAxis axis = new TimeAxis(max, min, markers);
				chartData = new LowGlucoseChartData(axis, buckets, totalEvents, unit, latestGraphTime);
			}
			else
			{
				chartData = null;
			}
			DataCoverage coverage = new DataCoverage(numDays, dayCount);
			stats = new LowGlucoseStats(chartData, coverage);
		}

		Context context = O();
		LowGlucoseChartData chartData = stats.chartData;
		ReportResult result;
		// With null chart data, the header shows only the coverage and the result carries no
		// chart.
		if (chartData == null)
		{
			PageHeader header = CommonHelpersKt.createPageHeader(context, stats.coverage, null);
			result = new ReportResult(null, header);
		}
		else
		{
			String totalEventsText = context.getResources()
					.getString(R.string.total_events, Integer.valueOf(chartData.totalEvents));
			Iterable buckets = chartData.buckets;
			int capacity = ((List) buckets).size();
			// Each bucket gets its own data set holding a single bar, and every set receives the
			// same low-glucose colour.
			ArrayList dataSets = new ArrayList<>(capacity);
			for (EventBucket bucket : (Iterable<EventBucket>) buckets)
			{
				float x = bucket.position;
				float y = bucket.count;
				List<BarEntry> entries = Collections.singletonList(new BarEntry(x, y, bucket));
				BarDataSet dataSet = new BarDataSet(entries, null);
				dataSet.setColor(ContextCompat.getColor(context, R.color.theme_glucose_low));
				// Zero decimal places, so each bar's label shows its count as a whole number.
				dataSet.setValueFormatter(new DefaultValueFormatter(0));
				dataSets.add(dataSet);
			}
			BarData barModel = new BarData(dataSets);
			// Bars are two hours wide (7,200,000 ms), which leaves a one-hour gap within each
			// three-hour slot.
			barModel.barWidth = ChartTime.toAxisLength(new Duration(7200000L));
			ChartBindings barChartData = new ChartBindings(chartData, barModel);
			PageHeader header = CommonHelpersKt.createPageHeader(context, stats.coverage, totalEventsText);
			result = new ReportResult(barChartData, header);
		}
		return Observable.just(result);
	}

	@Override
	public final void bindData(@NonNull final ReportResult result)
	{
		ChartBindings barChartData = (ChartBindings) result.getData();

		ChartBinder.bind(O(), barChart, barChartData);

		PageHeader pageHeader = result.getHeader();
		chartSummaryView.setText(pageHeader.pageKey);

		// The styling is skipped when the chart holds no bar data.
		if (barChart.getBarData() != null)
		{
			for (final BarDataSet set : barChart.getBarData().dataSets)
			{
				final BarDataSet dataSet = set;
				Resources resources = S();
				Object colorCache = ResourceColorResolver.cache;
				// Value labels are set to black, 12 in size, with the default typeface, applied to
				// every data set.
				dataSet.setValueTextColor(ResourceColorResolver.compat.getColor(resources, R.color.black, null));
				dataSet.setValueTextSize(12f);
				dataSet.setValueTypeface(Typeface.DEFAULT);
			}
		}
	}

	@Nullable
	@Override
	public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		View view = super.onCreateView(inflater, container, savedInstanceState);

		if (view != null)
		{
			// Only assigned when the base class produced a view.
			barChart = view.findViewById(R.id.column_chart);
		}

		return view;
	}

	@DrawableRes
	@Override
	public final int getSubtitleResId()
	{
		return R.drawable.ic_low_glucose;
	}

	@StringRes
	@Override
	public final int getTitleResId()
	{
		return R.string.low_glucose_info_title;
	}

	@StringRes
	@Override
	public final int getFileNamePrefix()
	{
		return R.string.navigation_drawer_low_glucose;
	}
}
