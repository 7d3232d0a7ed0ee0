/*
 * Shows one day's glucose chart at a time, with buttons that step a day back or forward and a
 * calendar dialog that jumps to a day in a 90-day window ending today. The chosen day lives in the
 * inherited currentDate stream. setCurrentDate pushes a new day, and createSelectedPeriodStream
 * turns it into a one-day DataRequest. createDataObservable builds the chart data and recomputes
 * which days have readings or notes, and bindData draws the chart and shows or hides the step
 * buttons. onViewCreated wires the buttons and sets the first day, and onBeforeResume sets up the
 * date bar whose click opens the calendar.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.StringRes;

import com.abbottdiabetescare.flashglucose.sensorabstractionservice.HistoricGlucose;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.RealTimeGlucose;
import com.freestylelibre.app.br.R;
import com.torvodor.app.database.NoteEntity;
import com.torvodor.app.ui.charts.components.llLineChart.LLLineChartView;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Duration;
import org.joda.time.LocalDate;
import org.joda.time.Period;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class DailySummaryFragment extends ReportFragment implements CalendarPickerDialogFragment.DateSelectionListener {
    public static final int DEFAULT_INDEX = 0;
    public LLLineChartView glucoseChart;
    public ImageButton backButton;
    public ImageButton forwardButton2;
    public ImageView datePicker;
    public LinearLayout datePickerBar;
    /**
     * Start of the day the fragment was constructed. It is computed once, so the calendar window
     * and the button limits stay anchored to that day even if the fragment lives past midnight.
     */
    public final DateTime startOfToday;
    public Disposable subscription;
    /** Days of the 90-day window with readings or notes, for the calendar. */
    public volatile List<LocalDate> datesWithData = new ArrayList<>();

    public DailySummaryFragment() {
        this.startOfToday = new DateTime(Clock.now()).withTimeAtStartOfDay();
    }

    @Override
    public final void initialize(ComponentHolder componentHolder) {

        // The holder must be an AppComponent, or this cast throws ClassCastException.
        AppComponent appComponent = (AppComponent) componentHolder;
        this.settings = appComponent.settingsManagerProvider.get();
        this.sessionStore = appComponent.sensorSessionProvider.get();
        this.alarmScheduler = appComponent.alarmSchedulerProvider.get();
        this.reportRepository = appComponent.reportRepositoryProvider.get();
        this.statsRepository = appComponent.dataManagerProvider.get();
        GlucoseFormatter glucoseFormatter = appComponent.glucoseFormatterProvider.get();
        this.preferences = appComponent.sensorSessionProvider.get();
        this.eventTracker = appComponent.eventTrackerProvider.get();

    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_stats_glucose_chart;
    }

    @Override
    public final int getSubtitleResId() {
        return R.drawable.ic_daily_graph;
    }

    @StringRes
    @Override
    public final int getHeaderResId() {
        return R.string.daily_info_msg;
    }

    @StringRes
    @Override
    public final int getTitleResId() {
        return R.string.daily_info_title;
    }

    @StringRes
    @Override
    public final int getFileNamePrefix() {
        return R.string.daily_graph;
    }

    @Override
    public final Observable<DataRequest> createSelectedPeriodStream() {
        // One request per chosen day: from its start to the next day's start.
        return this.currentDate.map(date -> new DataRequest(date.withTimeAtStartOfDay(),
                date.withTimeAtStartOfDay().plusDays(1), Period.days(1), 4, TimeZoneMode.LOCAL));
    }

    @SuppressLint("CheckResult")
    @Override
    public final void onBeforeResume() {
        // Binds the chart with null data before any report result exists; bindData binds it again
        // once real chart data arrives.
        ChartBinder.bindChart(this.getContext(), this.glucoseChart, null);
        this.datePicker.setVisibility(View.VISIBLE);
        // Hides the inherited period bar and shows the single-day date bar in its place.
        this.statsTimeBar.setVisibility(View.GONE);
        this.datePickerBar.setVisibility(View.VISIBLE);
        // 89 days back plus today gives 90 selectable days, and the end is the next midnight. If
        // today is day 100, the calendar runs from day 11 to day 101.
        DateTime midnight_startOfDay_C = this.startOfToday.minusDays(89);
        DateTime midnight_endOfDay = this.startOfToday.plusDays(1);
        LocalDate localStart = midnight_startOfDay_C.toLocalDate();
        LocalDate localEnd = midnight_endOfDay.toLocalDate();

        // A tap on the date bar opens the calendar on the shown day, days with data highlighted.
        this.datePickerBar.setOnClickListener(v -> {
            CalendarPickerDialogFragment picker = new CalendarPickerDialogFragment();
            picker.minDate = localStart;
            picker.maxDate = localEnd;
            // currentDate already holds a value here, because onViewCreated sets it before the bar
            // can be tapped.
            picker.selectedDate = this.currentDate.getValue().toLocalDate();
            picker.highlightedDates.clear();
            // Copies whatever list the latest load assigned. A tap before the first load finishes
            // highlights no days.
            picker.highlightedDates.addAll(this.datesWithData);
            picker.setDateSelectionListener(this);
            picker.show(getChildFragmentManager(), "calendar_picker");
        });
    }


    @SuppressWarnings("ResultOfMethodCallIgnored")
    @Override
    public final Observable<ReportResult> createDataObservable(DataRequest dataRequest) {
        Duration duration = GraphFeatureParser.durationFor(4);
        DateTime dateRange = dataRequest.getEnd();
        dataRequest.period.getDays();
        double highThreshold = this.reportRepository.highLimitProvider.get().floatValue();
        double lowThreshold = this.reportRepository.lowLimitProvider.get().floatValue();
        GlucoseUnit uom = this.reportRepository.unit();
        DataManager dataManager = this.statsRepository;
        this.getContext();
        Logger2.info(GraphFeatureParser.nameFor(4) + ": Getting ReportModel");
        // Builds the type-4 graph model ending at the request's end, which is the start of the day
        // after the chosen day.
        AlarmGraphModel graphModel = GraphModelFactory.Companion.modelWithType(4,
                dateRange, highThreshold, lowThreshold, null, null, uom, duration, dataManager, false, null);
        // The window is recomputed from the current clock in the default time zone on every load,
        // independently of startOfToday.
        LocalDate today = new LocalDate(new Date(), DateTimeZone.forTimeZone(TimeZone.getDefault()));
        DateTime startDate = today
                .minusDays(89)
                .toDateTimeAtStartOfDay();
        DateTime endDate = today
                .plusDays(1)
                .toDateTimeAtStartOfDay();
        // Readings and notes are fetched for the whole window, not just the chosen day, because
        // they only feed datesWithData for the calendar.
        List<HistoricGlucose<DateTime>> historic = dataManager.getHistoricGlucose(startDate, endDate, false, true);
        List<RealTimeGlucose<DateTime>> realTime = dataManager.getRealTimeGlucose(startDate, endDate, false, true);
        Iterable<NoteEntity> notes = dataManager.getNotes(startDate, endDate, false); // add notes to the readings
        List<DateTime> historicTimes = new ArrayList<>(IterableUtils.collectionSizeOrDefault(historic, 10));
        for (HistoricGlucose<DateTime> glucose : historic) {
            historicTimes.add((DateTime) glucose.getTimestampLocal());
        }
        List<DateTime> realTimeTimes = new ArrayList<>(IterableUtils.collectionSizeOrDefault(realTime, 10));
        for (RealTimeGlucose<DateTime> glucose : realTime) {
            realTimeTimes.add((DateTime) glucose.getTimestampLocal());
        }
        List<DateTime> readings = ListUtils.mergeSorted(realTimeTimes, historicTimes);
        List<DateTime> notesTimes = new ArrayList<>(IterableUtils.collectionSizeOrDefault(notes, 10));
        for (NoteEntity noteEntity : notes) {
            notesTimes.add(ValueUtils.noteTime(noteEntity, true));
        }

        List<DateTime> sorted = ListUtils.mergeSorted(notesTimes, readings);
        // The set drops repeated days and keeps first-seen order. Three readings on day 5 and a
        // note on day 6 yield [day 5, day 6].
        Set<LocalDate> days = new LinkedHashSet();
        Iterator<DateTime> dateIter = sorted.iterator(); // get the days with records
        while (dateIter.hasNext()) {
            // Each timestamp is reduced to its calendar date in the timestamp's own zone.
            LocalDate day = dateIter.next()
                    .withTimeAtStartOfDay()
                    .toLocalDate();
            days.add(day);
        }

        // A fresh list is assigned in one step, so the click handler reading the volatile field
        // never sees a half-filled list.
        this.datesWithData = new ArrayList<>(days); // the dates the calendar highlights
        Context context = this.getContext();
        GraphChartData graphChartData = ChartBinder.Companion.createChartData(context, graphModel);

        // All work above has already run synchronously on the calling thread; the observable just
        // emits the finished result.
        return Observable.just(new ReportResult(graphChartData, null));
    }

    @Override
    public final void bindData(ReportResult result) {

        GraphChartData graphChartData = (GraphChartData) result.getData();
        ChartBinder.bindChart(this.getContext(), this.glucoseChart, graphChartData);

        LocalDate currentLocalDate = this.currentDate.getDateTime()
                .toLocalDate();
        LocalDate endDate = this.startOfToday.toLocalDate();
        LocalDate startDate = endDate.minusDays(89);
        // Example: if the chosen day equals startOfToday's date, isBefore is false and forward is
        // hidden. If it is exactly 89 days back, isAfter is false and back is hidden.
        boolean isBeforeEndDate = currentLocalDate.isBefore(endDate);
        boolean isAfterStartDate = currentLocalDate.isAfter(startDate);
        this.forwardButton.setClickable(isBeforeEndDate);
        // INVISIBLE rather than GONE keeps the button's layout space, so the bar does not shift at
        // the window's edges.
        this.forwardButton.setVisibility(isBeforeEndDate ? View.VISIBLE : View.INVISIBLE);
        this.exitButton.setClickable(isAfterStartDate);
        this.exitButton.setVisibility(isAfterStartDate ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public final void onDateSelected(CalendarPickerDialogFragment.SelectedDate selection) {
        // Rebuilds a LocalDate from year, month and day, then takes its start of day in the
        // default zone.
        this.setCurrentDate(
                new LocalDate(selection.date.getYear(), selection.date.getMonthOfYear(),
                        selection.date.getDayOfMonth()).toDateTimeAtStartOfDay());
    }

    @Override
    public final void onDestroyView() {
        // Disposes the subscription before the view goes away.
        Disposables.dispose(this.subscription);
        super.onDestroyView();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // Saves the shown day as a LocalDate under the key that onViewCreated reads back.
        outState.putSerializable("DailySummaryCurrentDay", this.currentDate.getDateTime()
                .toLocalDate());
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Logger2.debug("View: %s", view);

        // The view references are only looked up when a view is given.
        if (view != null) {
            glucoseChart = view.findViewById(R.id.glucose_line_chart);
            datePicker = view.findViewById(R.id.date_picker);
            datePickerBar = view.findViewById(R.id.date_picker_bar);
            backButton = view.findViewById(R.id.exit_button);
            forwardButton2 = view.findViewById(R.id.forward_button);
        }
        Logger2.info(
                "backButton: %s",
                backButton);
        Logger2.info(
                "forwardButton: %s",
                forwardButton2);

        // Back steps one day earlier and forward one day later; neither checks the window, since
        // bindData hides a button at each limit.
        this.backButton.setOnClickListener((View v) -> this.exit());
        this.forwardButton2.setOnClickListener((View v) -> this.forwardOneDay());



            /* Retrieve the saved date */
        LocalDate startDate = savedInstanceState != null ? (LocalDate) savedInstanceState.getSerializable("DailySummaryCurrentDay") : null;
        // Falls back to today when there is no saved state or the key is absent.
        DateTime startOfDay = startDate != null ? startDate.toDateTimeAtStartOfDay() : startOfToday;
        // Setting the day here triggers the first data request through the currentDate stream.
        this.setCurrentDate(startOfDay);
    }

    /** Shows the day before. */
    public final void exit() {
        setCurrentDate(this.currentDate.getValue().minusDays(1));
    }

    /** Shows the day after. */
    public final void forwardOneDay() {
        setCurrentDate(this.currentDate.getValue().plusDays(1));
    }
}
