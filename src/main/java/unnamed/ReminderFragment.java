/*
 * Draws a glucose line chart for a chosen date and time range, and subclasses supply the layout,
 * the range resources, the day count and the stream of data requests. After inflation, bindViews
 * stores the views and loadPreferences reads the last SAS error condition; s0 then merges
 * refreshTrigger, the subclass stream and a RequestCombiner into one request stream and subscribes
 * three pipelines to it: chart, stats and date header. buildDisplayModel decides whether the
 * latest reading may be shown, asks GraphModelBuilder for the graph model and, while streaming is
 * active, keeps the scan to backfill prompt state in shared preferences up to date. Chart taps
 * reach F, which passes readings and note balloons to the listener taken from the context in i0.
 * q0 and l0 release the subscriptions, and n0 drops the listener and context.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.abbottdiabetescare.flashglucose.sensorabstractionservice.CurrentGlucose;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.HistoricGlucose;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.RealTimeGlucose;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.ResultFilter;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.Sensor;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.SensorGlucose;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.TimestampType;
import com.freestylelibre.app.br.R;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.torvodor.app.core.App;
import com.torvodor.app.database.NoteEntity;
import com.torvodor.app.ui.charts.components.llLineChart.LLLineChartView;
import com.torvodor.app.ui.widget.LoadingLayout;
import com.torvodor.app.ui.widget.mpchart.datadecorators.NoteBalloonFrame;

import io.reactivex.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.regex.Pattern;

import kotlin.Pair;
import kotlin.Triple;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Duration;
import org.joda.time.Period;

/**
 * Base fragment for the glucose chart screens. It binds the chart views, wires the
 * data observables and builds the display model shown in the chart.
 */
public abstract class ReminderFragment extends ReportFragmentBase implements it2 {
  static {
    Period.days(0);
  }

  /**
   * Ranges that can be picked in the time group; periodForId maps each radio id onto one of these
   * shared instances and falls back to ONE_DAY for any other id.
   */
  public static final Period ONE_DAY = Period.days(1);
  public static final Period SEVEN_DAYS = Period.days(7);
  public static final Period FOURTEEN_DAYS = Period.days(14);
  public static final Period THIRTY_DAYS = Period.days(30);
  public static final Period NINETY_DAYS = Period.days(90);

  /**
   * Literal patterns that split text on " - " and " / " including the surrounding spaces; the
   * instance fields further down point at these same two objects.
   */
  public static final Pattern DASH_SEPARATOR = Pattern.compile(" - ", Pattern.LITERAL);
  public static final Pattern SLASH_SEPARATOR = Pattern.compile(" / ", Pattern.LITERAL);
  /**
   * Unlike the two patterns above, these match a single space or slash with no surrounding spaces.
   */
  public static final Pattern SPACE_PATTERN = Pattern.compile(" ");
  public static final Pattern SLASH_PATTERN = Pattern.compile("/");

  /**
   * Receives chart taps from F: a reading that the chart marks as selectable or highlighted, or a
   * tapped note group wrapped in a balloon presenter.
   */
  public interface GlucoseListener {
    void onGlucoseSelected(SensorGlucose entry);
    void onNoteSelected(NoteBalloonPresenter entry);
  }

  /** The same listener under the name the report and sensor pages use. */
  public interface GlucoseChartListener extends GlucoseListener {
  }


  //datasource observable, updates when data set changes. Emits DisplayModels
  public ar2<DisplayModel> dataSource = null;


  /**
   * These views come from findViewById in bindViews and stay null when the subclass layout lacks
   * the id, so each use below checks them for null first.
   */
  public TextView dateHeaderView;
  public RadioGroup timeRangeGroup;
  public TextView daysOfDataView;
  public LoadingLayout loadingLayout;
  public ImageView shareButton;
  /**
   * Refreshed from the stored SAS exception by loadPreferences and buildDisplayModel; any value
   * other than AlarmReason.NONE makes displayLatest false.
   */
  public AlarmReason lastErrorCondition;
  public TextView notEnoughDataView;


  /**
   * Set in i0 only when the context passed there implements GlucoseListener, and cleared in n0; F
   * checks it for null before every callback.
   */
  public ReminderFragment.GlucoseListener listener = null;

  // Mutable data model - most recent change will be emitted to subs
  public final fs<DateTime> currentDate = new fs<>(null);



  // The active range of the current report (i.e. number of days visible)
  public final fs<Period> timeRange = new fs<>(null);

  // Triggers a refresh of the chart
  public final fs<Boolean> refreshTrigger = fs.C(Boolean.TRUE);

  /**
   * Opened lazily by loadPreferences; s0 registers preferenceListener on it and q0 unregisters it
   * when it is not null.
   */
  public SharedPreferences preferences = null;
  public final ChartPreferenceListener preferenceListener = new ChartPreferenceListener(this);

  public View rootView;

  /**
   * Assigned in i0 and reset to null in n0; updateChart and the scan to backfill step check it and
   * log instead of failing when it is null.
   */
  public Context context;
  /**
   * Supplies the low and high targets and the glucose unit that buildDisplayModel passes to the
   * graph builder.
   */
  public UserProfile glucoseThresholds;
  /**
   * Read twice in buildDisplayModel, once for the high alarm line and once for the low one; i0
   * also copies it into alarmManager.
   */
  public com.torvodor.app.core.alarms.AlarmSettings alarmSource;
  /**
   * Queried for the current reading in updateChart and handed to GraphModelBuilder in
   * buildDisplayModel.
   */
  public CurrentGlucoseSource currentGlucoseSource;
  /**
   * Gives the active sensor, its latest real time reading and historic readings for the gap
   * search, and is attached to every note of a tapped note group.
   */
  public SensorSession sensorAccess;
  /**
   * Passed to ViewedCurrentUpdater when the highlighted chart point is the current reading.
   */
  public AppSession glucoseFormatter;

  public GlucoseFormatter glucoseFilter;
  /** The alarm settings whose state decides whether the latest reading may show (same as alarmSource). */
  public com.torvodor.app.core.alarms.AlarmSettings alarmManager;

  // The share label of a chart screen (see ActionHandler2) reads these names.
  public final Pattern DASH_SEPARATOR_PATTERN = DASH_SEPARATOR;
  public final Pattern SLASH_SEPARATOR_PATTERN = SLASH_SEPARATOR;

  /**
   * The title is the subclass's range string resource.
   */
  public int getTitleRes() {
    return getRangeStringResId();
  }

  public String formatRange(DataRequest request) {
    return getReportHeader(request);
  }

  /**
   * Bound in bindViews; stays null when the layout has no glucose_line_chart view.
   */
  public LLLineChartView chartView;

  /**
   * Disposables of the three pipelines started in s0; both q0 and l0 pass each of them to na.p.
   */
  public q32 chartSubscription;
  public q32 statsSubscription;
  public q32 dateHeaderSubscription;

  /**
   * Return the id of this fragment's layout, inflated in {@link #k0}.
   */
  public abstract int getLayoutResource();

  /**
   * Subclasses return resource ids for the range label, the range text and the default range
   * button.
   */
  public abstract int getRangeLabelResId();

  public abstract int getRangeStringResId();

  public abstract int getDefaultRangeId();

  /**
   * Return the number of days of data the chart covers.
   */
  public abstract int getRangeDays();

  /**
   * Starts with the current time as the current date.
   */
  public ReminderFragment() {
    // The starting date is taken from Clock when the fragment is constructed, so it is the time of
    // creation until setCurrentDate is called again.
    setCurrentDate(new DateTime(Clock.now()));
  }

  /**
   * Select from one of our available time periods from R.id.time7, time14, time30, time90
   * or default to ONE_DAY
   * @param id
   *    {@link int}
   * @return the matching {@link Period}
   */
  public static Period periodForId(int id) {
    // Example: a checked id of R.id.time30 returns THIRTY_DAYS, while -1, which RadioGroup reports
    // when no button is checked, falls to ONE_DAY.
    switch (id) {
      case R.id.time7:
        return SEVEN_DAYS;
      case R.id.time14:
        return FOURTEEN_DAYS;
      case R.id.time30:
        return THIRTY_DAYS;
      case R.id.time90:
        return NINETY_DAYS;
      default:
        return ONE_DAY;
    }
  }

  @Override
  public final void F(Entry e, Highlight h) {
    // Handles a chart selection. The type of the entry's payload picks the branch: glucose
    // reading, note group or time zone marker. Any other payload, or a null entry or highlight,
    // does nothing.
    if(e == null || h == null)
      return;

    f24.a("Entry Selected: %f, %f", e.b(), e.a());
    Object rawValue = e.v;
    if (rawValue instanceof GlucoseReading2) {
      //hide ballon before giving any response to information
      NoteBalloonFrame frameLayout = L().findViewById(R.id.note_balloon_frame);
      if(frameLayout != null){
        frameLayout.setReferenceView(null);
      }
      GlucoseReading2 reading = (GlucoseReading2)rawValue;
      // Readings that are neither selectable nor highlighted are ignored, so the listener only
      // receives points the chart marks for interaction.
      if(reading.selectable || reading.highlighted) {
        if (listener != null) {
          listener.onGlucoseSelected(reading.glucose);
        }
      }
    } else if (rawValue instanceof NoteGroup) {
      NoteGroup noteGroup = (NoteGroup) rawValue;

      // An empty note group produces no balloon and no callback.
      if(!noteGroup.notes.isEmpty()){
        if (listener != null) {
          // The balloon is built only when a listener exists, because the listener is what
          // receives it.
          NoteBalloonPresenter balloon = new NoteBalloonPresenter(noteGroup, h, chartView, context, settings);

          // Each note gets the sensor session before the listener sees the balloon.
          for (NoteEntity note : balloon.noteSource.notes) {
            note.setSensorSession(sensorAccess);
          }
          listener.onNoteSelected(balloon);
        }
      }
    } else if (rawValue instanceof TimezoneMarker) {
      // Time zone markers do not go to the listener; a balloon describing the change from fromZone
      // to toZone is placed directly into the balloon frame.
      TimezoneMarker timezoneMarker = (TimezoneMarker) rawValue;
      TimeZoneChange timeZoneChange = new TimeZoneChange(
          timezoneMarker.fromZone,
          timezoneMarker.toZone,
          context
      );

      TimeZoneBalloon timeZoneBalloon = new TimeZoneBalloon(
          timeZoneChange,
          h,
          chartView,
          context,
          settings
      );

      NoteBalloonFrame frameLayout = L().findViewById(R.id.note_balloon_frame);
      if(frameLayout != null)
      {
        // The frame is made visible and raised above its siblings, and forceLayout marks it for a
        // new layout pass, so the new balloon is measured and drawn on top of the chart.
        frameLayout.setReferenceView(timeZoneBalloon);
        frameLayout.setVisibility(View.VISIBLE);
        frameLayout.bringToFront();
        frameLayout.forceLayout();
      }
    }
  }

  @Override
  public final void i0(Context context) {
    // Stores the context; the listener is taken from it only when it implements GlucoseListener,
    // so a host that does not gets no callbacks.
    super.i0(context);
    if (context instanceof ReminderFragment.GlucoseListener) {
      listener = (ReminderFragment.GlucoseListener) context;
    }
    this.context = context;
    // alarmManager is made to refer to the same object as alarmSource, so both names read the same
    // alarm state in buildDisplayModel; whatever alarmSource holds at this point is what gets
    // copied.
    alarmManager = alarmSource;
  }

  /*This where we inflate the layout of this Fragment.
   it's on this layout that we'll place all the other UI Components such as
   Buttons, Charts and Images.
   */
  @Override
  public View k0 (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.k0(inflater, container, savedInstanceState);
    // bindViews runs straight after inflation, so the view fields are set before s0 subscribes the
    // pipelines that write to them.
    rootView = inflater.inflate(getLayoutResource(), container, false);
    bindViews(rootView);
    return rootView;
  }

  /**
   * Binds the views of the inflated layout.
   * @param rootView the inflated layout
   */
  public final void bindViews(final View rootView){
    // findViewById returns null for ids missing from the subclass layout; each field set here is
    // checked for null before use elsewhere.
    chartView = rootView.findViewById(R.id.glucose_line_chart);

    ImageButton backButton = rootView.findViewById(R.id.exit_button);
    ImageButton forwardButton = rootView.findViewById(R.id.forward_button);

    rootView.findViewById(R.id.dateBar);
    dateHeaderView = rootView.findViewById(R.id.date_header);

    timeRangeGroup = rootView.findViewById(R.id.time_group);
    daysOfDataView = rootView.findViewById(R.id.days_of_data);
    loadingLayout = rootView.findViewById(R.id.chartLoadingView);

    shareButton = rootView.findViewById(R.id.share);

    LinearLayout statsTimeBar = rootView.findViewById(R.id.stats_time_bar);

    rootView.findViewById(R.id.stats_share_and_info_bar);
    notEnoughDataView = rootView.findViewById(R.id.not_enough_data);
    ImageView informationButton = rootView.findViewById(R.id.info);
    if(informationButton != null) {
      informationButton.setOnClickListener(new ViewClickRouter(11, this));
    }

    //Load the preferences and the last SAS error condition
    loadPreferences();
  }

  /**
   * Binds the chart model to the chart, or clears the chart and shows the
   * not-enough-data view when there is no model.
   * @param model
   *    {@link DisplayModel}
   */
  public void updateChart(DisplayModel model) {
    // A model with no chart model clears the chart and shows the not-enough-data view. With a
    // chart model, the chart is bound and this fragment becomes its selection listener.
    GraphUiModel lastChartModel = model.chartModel;
    if (lastChartModel != null) {
      f24.a("Updating chart with %d days of data", model.daysOfData);
      if(context != null) {
        ChartBinder.bindChart(context, chartView, lastChartModel);
      } else {
        f24.a("context was null in LLGlucoseChartFragment");
      }
      if(chartView != null) {
        // Registering here means F only receives taps after a chart model has been bound.
        chartView.setOnChartValueSelectedListener(this);
      } else {
        f24.a("glucoseChart was null in LLGlucoseChartFragment");
      }

      if(notEnoughDataView != null) {
        notEnoughDataView.setVisibility(View.GONE);
      } else {
        if (model.daysOfData >= 0) {
          CurrentGlucose g = currentGlucoseSource.getCurrentGlucose();
          if (glucoseFormatter != null && g != null) {
            SensorGlucose highlightedValue = model.highlightedGlucose;
            // A match needs both the record number and the UTC timestamp of the highlighted
            // reading to equal those of the current reading.
            if (highlightedValue != null && highlightedValue.getRecordNumber() == g.getRecordNumber()
                    && highlightedValue.getTimestampUTC() == g.getTimestampUTC()) {
              f24.h("Update viewed current because it is highlighted in a chart");
              new ViewedCurrentUpdater(glucoseFormatter).update(context, g);
            }
          }
        }
      }
      if(chartView != null){
        // invalidate makes the chart redraw. The log reads the chart's x range as epoch
        // milliseconds to print it as dates.
        chartView.invalidate();
        f24.h("-- Chart xAxis %s to %s", new DateTime((long)chartView.getLineData().getXMax()).toString(), new DateTime((long)chartView.getLineData().getXMin()).toString());
      }
    } else {
      if(chartView != null) {
        // setViewModel(null) leaves the chart empty.
        chartView.setViewModel(null);
      }
      if(notEnoughDataView != null){
        notEnoughDataView.setVisibility(View.VISIBLE);
      }
    }
  }


  /**
   * Builds the chart data and the latest reading to show for the given request, and
   * decides whether the scan to backfill prompt should be displayed.
   */
  public final DisplayModel buildDisplayModel(DataRequest request) {
    // Works in three stages: decide whether the latest reading may be shown, build the graph
    // model, and, while streaming, update the scan to backfill state in shared preferences. The
    // chart data is built last.
    boolean showBlePermissionProblem = false;
    boolean bleSystemDisabled = false;

    // The condition read here is stored in lastErrorCondition and feeds displayLatest below.
    AlarmReason.LastException errorCondition = AppHelper.getLastSasException(this.context);
    lastErrorCondition = errorCondition.condition;
    f24.a("Last SaS Exception was"+ errorCondition + "and last error condition was " + lastErrorCondition);
    // A null alarm state leaves both flags false and alarmInfo as "No alarm".
    AlarmsState alarmsState = alarmManager.getAlarmsState();
    String alarmInfo = "No alarm";
    if(alarmsState != null){
      if(App.streamingActive){
        StreamingErrorType reason = alarmsState.streamingError;
        // Three streaming errors count as Bluetooth being unusable; every other value leaves
        // bleSystemDisabled false.
        switch (reason) {
          case BLUETOOTH_IS_DISABLED:
            bleSystemDisabled = true;
            break;
          case SIGNAL_LOSS_DURATION_IS_TOO_LONG:
            bleSystemDisabled = true;
            break;
          case BLUETOOTH_CONNECT_IS_DISABLED:
            bleSystemDisabled = true;
            break;
        }
        // The permission flag comes from a second getAlarmsState call rather than from
        // alarmsState.
        if(!alarmManager.getAlarmsState().hasBluetoothConnectPermission) {
          f24.h("Don't show most recent because we don't have bluetooth connect permission");
          showBlePermissionProblem = true;

        }
      }
      alarmInfo = alarmsState.streamingError.toString();
      if(alarmsState.signalOff) {
        f24.h("user_property_signal_state = off sent to firebase analytics");
        // A signal-off state is recorded as a user property on settings; it does not affect what
        // is shown.
        settings.setUserProperty("signal_state", "off");

      }
    }
    // Example: condition NONE with streaming error BLUETOOTH_IS_DISABLED gives displayLatest
    // false, and so does any stored condition other than NONE.
    boolean displayLatest = lastErrorCondition == AlarmReason.NONE && !bleSystemDisabled && !showBlePermissionProblem;


    f24.h("-------- DisplayLast %s [%s, %s, %s] Loading model -> %s", displayLatest, lastErrorCondition.toString(),
              alarmInfo, showBlePermissionProblem, request.getStartDate().toString());

    boolean showLatest = true;
    // showLatest follows displayLatest only when Bluetooth is on or an error condition is stored.
    // Example: with Bluetooth off and condition NONE, showLatest stays true even if streaming
    // reported a Bluetooth error.
    if(BluetoothHelper.isEnabled() || lastErrorCondition != AlarmReason.NONE) {
      showLatest = displayLatest;
    }
    int numberDaysDataSource = getRangeDays();
    DateTime chartStartingDate = request.getStartDate();
    // The targets are narrowed to float before being widened back to double, so they carry float
    // precision.
    double safeMinimumGlucose = glucoseThresholds.lowTarget.get().floatValue();
    double safeMaximumGlucose = glucoseThresholds.highTarget.get().floatValue();
    AlarmsState alarmsState2 = alarmSource.getAlarmsState();
    AlarmEvent event2 = alarmsState2.event;
    // An alarm line is drawn only for an event of type 3 that is not disabled and whose alarm
    // value is enabled; otherwise the value stays null. Math.round gives the nearest whole number,
    // so 180.5 becomes 181.
    Integer highAlarmValue = null;
    if (event2 != null) {
      if (event2.type == 3 && !event2.disabled) {
        ReadingValue value = alarmsState2.highAlarm;
        if (value.enabled) {
          highAlarmValue = Math.round(value.value);
        }
      }
    }
    // The low alarm repeats the same checks on a fresh getAlarmsState call.
    alarmsState2 = alarmSource.getAlarmsState();
    event2 = alarmsState2.event;
    Integer lowAlarmValue = null;
    if (event2 != null) {
      if (event2.type == 3 && !event2.disabled) {
        ReadingValue value = alarmsState2.lowAlarm;
        if (value.enabled) {
          lowAlarmValue = Math.round(value.value);
        }
      }
    }
    GlucoseUnit currentGlucoseUnit = glucoseThresholds.getUnit();

    // The graph window length is derived from the subclass's day count.
    Duration window = GraphFeatureParser.windowForDays(numberDaysDataSource);

    CurrentGlucoseSource currentGlucoseSource = this.currentGlucoseSource;
    SensorSession sas = this.sensorAccess;

    // The builder gets the inverse of showLatest. A null result returns DisplayModel(null, null)
    // before any scan to backfill work is done.
    AlarmGraphModel model = GraphModelBuilder.Companion.build(
            numberDaysDataSource,
            chartStartingDate,
            safeMinimumGlucose,
            safeMaximumGlucose,
            highAlarmValue,
            lowAlarmValue,
            currentGlucoseUnit,
            window,
            currentGlucoseSource,
            !showLatest,
            sas
    );

    if (model == null)
      return new DisplayModel(null, null);


    // The scan to backfill bookkeeping runs only while streaming is active, and only when both a
    // context and a sensor session are present.
    if(App.streamingActive){
      Context context = this.context;
      SensorSession access = sensorAccess;
      if (context != null && access != null) {
        f24.a("Checking whether we should display scan to backfill bottomsheet");

        Sensor<DateTime> currentSensor2 = access.getActiveSensor();
        // The labelled block lets the expiry checks skip the rest of the gap search with break
        // checkGaps, while the prompt decision after the block still runs.
        checkGaps:
        {
          if (currentSensor2 == null) {
            f24.a("No active sensor. Clearing scan to backfill preferences.");
            // With no active sensor the stored prompt state is cleared and no gap is searched.
            ScanToBackfillHelper.clearPreferences(context);

          } else {
            // Each read opens the preferences again. A null preferences object yields a null
            // serial and -1 for times, which later steps treat as not set.
            SharedPreferences sharedPreferences2 = CommonUtils2.openPreferences(context, false);
            String promptedSerial = sharedPreferences2 != null ? sharedPreferences2.getString("scan_to_backfill_prompted_for_sensor", null) : null;
            // Prompt state belongs to one sensor serial. When Intrinsics.areEqual rejects the active serial
            // against the stored one, the state is cleared. The values are read again below, so
            // later steps see the cleared state.
            if (!Intrinsics.areEqual(currentSensor2.getSerialNumber(), promptedSerial)) {
              f24.h("Sensor serial number does not match (" + currentSensor2.getSerialNumber() + " != " + promptedSerial + ')');
              f24.h("We must have a new sensor activation. Allow the prompt to be shown again by clearing preferences.");

              ScanToBackfillHelper.clearPreferences(context);

            }

            SharedPreferences sharedPreferences22 = CommonUtils2.openPreferences(context, false);
            String gapSensorSerialNumber = sharedPreferences22 != null ? sharedPreferences22.getString("scan_to_backfill_prompted_for_sensor", null) : null;
            SharedPreferences sharedPreferences3 = CommonUtils2.openPreferences(context, false);

            long gapStartTimeMs = sharedPreferences3 != null ? sharedPreferences3.getLong("scan_to_backfill_prompted_for_gap_start", -1L) : -1L;
            SharedPreferences sharedPreferences4 = CommonUtils2.openPreferences(context, false);

            long gapEndTimeMs = sharedPreferences4 != null ? sharedPreferences4.getLong("scan_to_backfill_prompted_for_gap_end", -1L) : -1L;

            // The expiry checks apply only once a prompt has been recorded for a sensor.
            if (gapSensorSerialNumber != null) {
              RealTimeGlucose<DateTime> latestReading = access.getLatestRealTimeGlucoseReading(currentSensor2);
              if (latestReading != null) {
                DateTime bleLatestReadingTimestampUtc = latestReading.getTimestampUTC();
                if (bleLatestReadingTimestampUtc != null) {
                  // A real time reading after the stored gap: mark the stored gap end as expired.
                  if (gapEndTimeMs != -1L && bleLatestReadingTimestampUtc.isAfter(gapEndTimeMs)) {
                    AppSettingsManager.setScanToBackfillPromptedForGapEnd(0L, context);
                    break checkGaps;
                  }
                  // The stored gap also expires when the latest reading falls after the stored gap
                  // start. Example: gap start 10:00, end -1, latest reading 10:05 stores 0 as the
                  // gap end and leaves the block.
                  if (gapStartTimeMs != -1L && bleLatestReadingTimestampUtc.isAfter(gapStartTimeMs)) {
                    AppSettingsManager.setScanToBackfillPromptedForGapEnd(0L, context);
                    break checkGaps;
                  }
                }
              }
            }

            // With no prompted sensor the first gap gets a known start; otherwise its start stays
            // null.
            boolean noPromptedSensor = gapSensorSerialNumber == null;

            long now = new Date().getTime();
            // Gaps are only looked for in the last 8 hours
            long earliestStart = now - 28800000;
            Sensor<DateTime> activeSensor = access.getActiveSensor();
            Date warmupEndTime;
            long warmupEnd;
            // Without a sensor or a warm-up end, the value falls back to earliestStart so that it
            // cannot raise the maximum below.
            if (activeSensor != null && (warmupEndTime = activeSensor.getWarmupEndTime()) != null) {
              warmupEnd = warmupEndTime.getTime();
            } else {
              warmupEnd = earliestStart;
            }
            RealTimeGlucose<DateTime> latestActiveReading = access.getLatestRealTimeGlucoseReading(activeSensor);
            DateTime latestTimestamp;
            long latestMillis;
            if (latestActiveReading != null
                    && (latestTimestamp = latestActiveReading.getTimestampUTC()) != null) {
              latestMillis = latestTimestamp.getMillis();
            } else {
              latestMillis = earliestStart;
            }
            long startTime = Math.max(earliestStart, Math.max(warmupEnd, latestMillis));
            f24.h("startTime = " + ScanToBackfillHelper.dateFormatter.formatMillis(startTime));

            // First and last reading of every data segment
            Iterable data = model.segments;
            // collectionSizeOrDefault gives the segment count, or 10 when the iterable reports no
            // size. CollectionsKt.first and last throw on an empty segment, so every segment must
            // hold at least one reading.
            ArrayList dataChunks = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(data, 10));
            for (List segment : (Iterable<List>) data) {
              dataChunks.add(new Pair(CollectionsKt.first(segment), CollectionsKt.last(segment)));
            }

            List dataChunks2;
            // Each gap is a Triple of length in milliseconds, start in milliseconds or null, and
            // end in milliseconds or null.
            if (dataChunks.isEmpty()) {
              f24.h("No valid historic data segments ending after the start time.");
              // With no segments, the whole span from startTime to now forms a single gap.
              // Example: startTime 18:30 and now 20:00 give a 90-minute gap with no end.
              long gapLength = now - startTime;
              long gapStart = noPromptedSensor ? startTime : Math.max(warmupEnd, latestMillis);
              dataChunks2 = CollectionsKt.listOf(new Triple<>(Long.valueOf(gapLength), Long.valueOf(gapStart), null));
            } else {
              ArrayList<Triple> allGaps = new ArrayList<>();
              dataChunks2 = allGaps;
              Pair oRecords = (Pair) CollectionsKt.first(dataChunks);

              // The first gap runs from startTime to the first reading of the first segment. Its
              // length is negative when that reading is earlier than startTime, and such a gap
              // never passes the two-hour test.
              long queryTimeEnd = ((GlucoseReading2) oRecords.getFirst()).glucose.getTimestampUTC().getMillis();

              f24.h("firstSegmentStart = " + ScanToBackfillHelper.dateFormatter.formatMillis(queryTimeEnd));
              Long queryStartTime = noPromptedSensor ? Long.valueOf(startTime) : null;
              allGaps.add(new Triple(Long.valueOf(queryTimeEnd - startTime), queryStartTime, Long.valueOf(queryTimeEnd)));

              // lastDataCountNew holds the end of the previous segment, starting with the last
              // reading of the first segment.
              long lastDataCountNew = ((GlucoseReading2) oRecords.getSecond()).glucose.getTimestampUTC().getMillis();

              int idx = 0;
              for (Object obj2 : dataChunks) {
                int nextIdx = idx + 1;
                // The negative index check follows Kotlin's indexed loops and throws if the int
                // index overflows.
                if (idx < 0) {
                  CollectionsKt.throwIndexOverflow();
                  throw null;
                }
                Pair chunk = (Pair) obj2;
                GlucoseReading2 firstRecord = (GlucoseReading2) chunk.getFirst();
                GlucoseReading2 lastRecord = (GlucoseReading2) chunk.getSecond();

                // From the second segment on, a gap spans from the previous segment's end, but not
                // before startTime, to this segment's first reading. Example: previous end 14:00,
                // next start 16:30 and startTime 12:00 give a 2.5-hour gap starting at 14:00.
                if (idx >= 1) {
                  long currentStartTime = firstRecord.glucose.getTimestampUTC().getMillis();
                  long gapBegin = Math.max(startTime, lastDataCountNew);
                  allGaps.add(new Triple(Long.valueOf(currentStartTime - gapBegin), Long.valueOf(gapBegin), Long.valueOf(currentStartTime)));

                  lastDataCountNew = lastRecord.glucose.getTimestampUTC().getMillis();
                }
                idx = nextIdx;
              }

              // The trailing gap runs from the last segment end, or from startTime if that is
              // later, up to now, and has no end time.
              long maxTimeGap = Math.max(startTime, lastDataCountNew);
              allGaps.add(new Triple(Long.valueOf(now - maxTimeGap), Long.valueOf(maxTimeGap), null));

              f24.h("LOGGING ALL DATA GAPS:");

              for (Triple gap : allGaps) {
                ScanToBackfillHelper.logGap(gap);
              }
            }

            // A new gap is chosen and stored only when no sensor has been prompted yet. The first
            // gap in list order that is long enough wins.
            if (gapSensorSerialNumber == null) {
              try {
                Iterator iterator4 = dataChunks2.iterator();
                Object candidate;
                boolean bigEnough;
                do {
                  // The loop throws NoSuchElementException when no gap qualifies, and the catch
                  // below turns that into a log line with nothing stored.
                  if (!iterator4.hasNext()) {
                    throw new NoSuchElementException("Collection contains no element matching the predicate.");
                  }
                  candidate = iterator4.next();
                  // A gap must be at least 2 hours long
                  bigEnough = ((Number) ((Triple) candidate).getFirst()).longValue() >= 7200000;
                } while (!bigEnough);
                Triple localBigEnoughGap = (Triple) candidate;
                f24.h("Logging first big enough data gap:");
                ScanToBackfillHelper.logGap(localBigEnoughGap);
                // The serial, gap start and gap end are each written separately; a null start or
                // end is stored as -1.
                String serialNumber = currentSensor2.getSerialNumber();
                SharedPreferences.Editor editor2 = CommonUtils2.getEditor(context, false);
                if (editor2 != null) {
                  editor2.putString("scan_to_backfill_prompted_for_sensor", serialNumber);
                  editor2.apply();
                }

                Long gapStartValue = (Long) localBigEnoughGap.getSecond();
                long gapStartMs;
                if (gapStartValue != null) {
                  gapStartMs = gapStartValue;
                } else {
                  gapStartMs = -1L;
                }
                SharedPreferences.Editor editor3 = CommonUtils2.getEditor(context, false);
                if (editor3 != null) {
                  editor3.putLong("scan_to_backfill_prompted_for_gap_start", gapStartMs);
                  editor3.apply();
                }
                Long gapEndValue = (Long) localBigEnoughGap.getThird();
                long gapEndMs;
                if (gapEndValue != null) {
                  gapEndMs = gapEndValue;
                } else {
                  gapEndMs = -1L;
                }
                AppSettingsManager.setScanToBackfillPromptedForGapEnd(gapEndMs, context);
              } catch (NoSuchElementException noSuchElementException) {
                f24.a("No valid gap found in data gaps.");
              }
            } else if (gapEndTimeMs == -1L) {
              f24.a("End of the gap is unknown");
              if (gapStartTimeMs != -1L) {
                // Adding 1000 ms keeps a reading at exactly the gap start from being taken as the
                // gap's end.
                long justAfterGapStart = 1000 + gapStartTimeMs;
                DateTime startTime2 = new DateTime(justAfterGapStart).withZone(DateTimeZone.UTC);
                DateTime endTime2 = new DateTime(new Date()).withZone(DateTimeZone.UTC);

                List<HistoricGlucose<DateTime>> historic = access.getHistoricGlucose(startTime2, endTime2, TimestampType.UTC, ResultFilter.ONLY_SELECTED);
                HistoricGlucose<DateTime> historicGlucose;
                if (historic != null && (historicGlucose = CollectionsKt.firstOrNull(historic)) != null) {
                  try {
                    historicGlucose.getTimestampUTC().getMillis();
                    AppSettingsManager.setScanToBackfillPromptedForGapEnd(historicGlucose.getTimestampUTC().getMillis(), context);
                    f24.a("Start of the gap was already known");
                    long endMillis = historicGlucose.getTimestampUTC().getMillis();
                    f24.a("Found historic reading for end of the gap: " + ScanToBackfillHelper.dateFormatter.formatDate(new Date(endMillis)));
                  } catch (AssertionError assertionError) {
                    f24.b("historicGlucose: " + ScanToBackfillHelper.dateFormatter.formatMillis(historicGlucose.getTimestampUTC().getMillis())
                            + ", justAfterGapStart: " + ScanToBackfillHelper.dateFormatter.formatMillis(justAfterGapStart));
                  }
                } else {
                  // Without historic readings, the end of the first gap (the first chart reading)
                  // is used, but only if it lies after the stored gap start. dataChunks2 always
                  // holds at least one gap, so first does not throw here.
                  Number firstGapEnd = (Long) ((Triple) CollectionsKt.first(dataChunks2)).getThird();
                  if (firstGapEnd != null) {
                    long endCandidate = firstGapEnd.longValue();
                    if (gapStartTimeMs >= endCandidate) {
                      f24.a("Ignoring historic older than the gap start: " + ScanToBackfillHelper.dateFormatter.formatDate(new Date(endCandidate)));
                    } else {
                      AppSettingsManager.setScanToBackfillPromptedForGapEnd(endCandidate, context);
                      f24.a("Using beginning of chart as the end of the gap: " + ScanToBackfillHelper.dateFormatter.formatDate(new Date(endCandidate)));
                    }
                  }
                }
              }
            }
          }
        }
        // After the block the stored values are read again to decide on the prompt. In the log, 0
        // means expired and -1 means not set.
        SharedPreferences pref = CommonUtils2.openPreferences(context, false);
        String sensorSerialMaybe;
        if (pref != null) {
          sensorSerialMaybe = pref.getString("scan_to_backfill_prompted_for_sensor", null);
        } else {
          sensorSerialMaybe = null;
        }
        SharedPreferences pref2 = CommonUtils2.openPreferences(context, false);
        long storedGapStart;
        if (pref2 != null) {
          storedGapStart = pref2.getLong("scan_to_backfill_prompted_for_gap_start", -1L);
        } else {
          storedGapStart = -1L;
        }
        SharedPreferences pref3 = CommonUtils2.openPreferences(context, false);
        long storedGapEnd;
        if (pref3 != null) {
          storedGapEnd = pref3.getLong("scan_to_backfill_prompted_for_gap_end", -1L);
        } else {
          storedGapEnd = -1L;
        }
        String testNull = "NOT SET ";

        String log = "Sensor: " + (sensorSerialMaybe == null ? "NONE" : sensorSerialMaybe) + " gapStart: "
                     + (storedGapStart == 0L
                        ? "EXPIRED "
                        : (storedGapStart == -1L ? testNull : ScanToBackfillHelper.dateFormatter.formatDate(new Date(storedGapStart))))
                     + "gapEnd: "
                     + (storedGapEnd == 0L
                        ? "EXPIRED "
                        : (storedGapEnd == -1L ? testNull : ScanToBackfillHelper.dateFormatter.formatDate(new Date(storedGapEnd))));

        // No stored serial means no gap qualified, so the prompt is switched off.
        if (sensorSerialMaybe == null) {

          f24.a(log + "-> No big enough gaps. No prompt required.");
          AppSettingsManager.setScanToBackfillShouldDisplay(context, false);
        } else {
          long tooLate = 28800000L;
          long timeSinceGapEnd = new Date().getTime() - storedGapEnd;

          // A known gap end at least eight hours old switches the prompt off, while an unknown end
          // (-1) shows it. Example: an end stored as 0 makes timeSinceGapEnd equal to the current
          // epoch time, far above the limit, so an expired gap is not prompted.
          if (storedGapEnd != -1L && timeSinceGapEnd >= tooLate) {
            f24.h(log + " -> Prompt has expired. End of gap was at least 8 hours ago.");
            AppSettingsManager.setScanToBackfillShouldDisplay(context, false);

          } else {
            f24.a(log + "-> Show the prompt.");
            AppSettingsManager.setScanToBackfillShouldDisplay(context, true);
          }
        }
      } else {
        // With streaming active but the context or sensor session null, nothing is stored; the log
        // shows which of the two was null.
        f24.b(
              "Unexpected null pointer context " + (this.context == null) + ", or sas " + (this.sensorAccess == null)
        );
      }
    }

    Context context = O();

    // The chart data covers the whole model. The model's last reading becomes the displayed latest
    // value only when showLatest is true.
    GraphChartData data = ChartBinder.Companion.createChartData(context, model);
    GlucoseReading2 lastReading = CollectionsKt.lastOrNull(model.readings);
    if (lastReading == null) {
      lastReading = null;
    }

    if (lastReading != null) {
      if (showLatest) {
        return new DisplayModel(data, lastReading.glucose);
      }
      f24.a("SAS error condition " + lastErrorCondition + " or alarm " + alarmInfo + " prevents display");
    } else {
      f24.a("lastDisplayModel was null skipping ahead");
    }
    context = this.context;
    GraphChartData newChartData = ChartBinder.Companion.createChartData(context, model);
    GlucoseReading2 newLastReading = CollectionsKt.lastOrNull(model.readings);
    if (newLastReading == null) {
      newLastReading = null;
    }

    if (newLastReading != null) {
      if (showLatest) {
        return new DisplayModel(newChartData, newLastReading.glucose);
      }
      f24.a("SAS error condition " + lastErrorCondition + " or alarm " + alarmInfo + " prevents display");
    }
    // Reached when the model has no readings or showLatest is false: the chart still shows, with
    // no latest reading.
    return new DisplayModel(newChartData, null);
  }



  public final void loadPreferences() {
    // The app-private preferences named after the package are opened once and then reused; a null
    // context leaves preferences null. The last SAS condition is refreshed on every call.
    if (preferences == null) {
      preferences = context == null ? null : context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }
    AlarmReason.LastException errorCondition = AppHelper.getLastSasException(context);
    lastErrorCondition = errorCondition.condition;
  }



  /**
   * Triggers a refresh of the chart.
   */
  public final void requestRefresh() {
    // Pushing TRUE into refreshTrigger feeds the request stream combined in s0.
    refreshTrigger.d(Boolean.TRUE);
  }

  /**
   * Set the `currentDate` that drives the chart.
   * @param date the new current date
   */
  public final void setCurrentDate(DateTime date) {
    f24.h("Setting currentDate to %s", date);
    currentDate.d(date);
  }

  /**
   * Subclasses supply the request stream; s0 combines it with refreshTrigger and a
   * RequestCombiner.
   */
  public abstract io.reactivex.Observable<DataRequest> createDataObservable();


  /**
   * Shows the loading state and enables or hides the related views.
   * @param state
   */
  public final void setLoadingState(LoadingLayout.LoadingState state){
    if(loadingLayout != null){
      loadingLayout.setState(state);
    }
    if(daysOfDataView != null){
      // Any state other than NORMAL hides the days-of-data label and disables sharing; NORMAL
      // enables sharing again but does not make the label visible.
      if(state != LoadingLayout.LoadingState.NORMAL) {
        daysOfDataView.setVisibility(View.GONE);
      }
    }
    if(shareButton != null){
      shareButton.setEnabled(state == LoadingLayout.LoadingState.NORMAL);
    }
    if(notEnoughDataView != null){
      notEnoughDataView.setVisibility(state == LoadingLayout.LoadingState.NORMAL ? View.VISIBLE : View.GONE);
    }
  }

  /**
   * Hide the note balloon from the current chart view
   */
  @Override
  public final void D(){
    // Clearing the reference view removes whatever balloon the frame was showing.
    NoteBalloonFrame frameLayout = L().findViewById(R.id.note_balloon_frame);
    if(frameLayout != null){
      frameLayout.setReferenceView(null);
    }
  }

  /**
   * Called with updated data emitted by the dataSource observable; passes it to updateChart.
   * @param model
   *    updated {@link DisplayModel}
   */
  public void onDataUpdated(DisplayModel model) {
    // Chart updates go through updateChart, so a subclass can override either method.
    updateChart(model);
  }

  @Override
  public void s0() {
    X = true;

    // The chart is bound with no model first, so it stays empty until the first DisplayModel
    // arrives.
    ChartBinder.bindChart(context, chartView, null);

    if(loadingLayout != null){
      loadingLayout.setRetryAction(new EventLoader(11, this));
    }

    f24.h("init the observables");

    ar2<DataRequest> r = ar2.of(createDataObservable());

    fs<Boolean> refresh = this.refreshTrigger;
    RequestCombiner updateRequest = new RequestCombiner(10);

    // Requests come from refreshTrigger, the subclass stream and a RequestCombiner combined. The
    // combined stream is moved to the io scheduler and then passed through db.a().
    ar2<DataRequest> combinedRequests = ar2.g(refresh, r, updateRequest);

    ar2<DataRequest> backgroundRequests = combinedRequests.x(Schedulers.io());
    ar2<DataRequest> requests = backgroundRequests.t(db.a());
    // dataSource is built only once. Later calls of s0 reuse it and only subscribe again, so the
    // mapping chain is not rebuilt.
    if (this.dataSource == null) {
      ir2<DataRequest> loggedRequests = new ir2<>(requests, new SetupSuccessAction(2, this), j51.d, j51.c);

      // Requests are logged by SetupSuccessAction, mapped by ReactiveMapper on the io scheduler,
      // turned into DisplayModels by CallbackDispatcher and passed through db.a().
      ar2<DataRequest> mappedRequests = new ir2<>(loggedRequests, new ReactiveMapper(1), j51.d, j51.c).t(Schedulers.io());

      ar2<DisplayModel> owner = new xr2<>(mappedRequests, new CallbackDispatcher(11, this));
      dataSource = owner.t(db.a());
    } else {
      f24.h("Datasource already setup");
    }


    ModelConsumer md = new ModelConsumer(5, this);
      ar2<DisplayModel> sub = this.dataSource;

    {
      final ReminderFragment that = this;

      MultiCallback xe = new MultiCallback(3, that);

      {
          // The disposable is kept so that q0 and l0 can end the chart subscription.
          q32 disposable = new q32<>(md, xe);
          sub.a(disposable);
          this.chartSubscription = disposable;
      }
    }

    ActionHandler2 statsMapper = new ActionHandler2(9, this);

    // The stats pipeline is fed from the same requests stream as the chart, not from dataSource,
    // and logs its errors through ErrorConsumer.Logging.
    ar2 statsSource = new xr2<>(requests, statsMapper);

    {
      final ReminderFragment prac = this;
      CallbackDispatcher callbackDispatcher = new CallbackDispatcher(4, prac);
      ErrorConsumer errorConsumer = new ErrorConsumer.Logging(2);


      {
        q32 disposable = new q32<>(callbackDispatcher, errorConsumer);
        statsSource.a(disposable);
        this.statsSubscription = disposable;
      }
    }

    if(dateHeaderView != null) {
      // The header font is loaded from the assets each time s0 runs.
      dateHeaderView.setTypeface(Typeface.createFromAsset(L().getAssets(), "fonts/SourceSansPro-Semibold.ttf"));
      dateHeaderView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
              S().getDimension(R.dimen.text_size_report_header));
      HeaderTextMapper headerTextMapper = new HeaderTextMapper(5, this);

      ar2 m = new xr2<>(requests, headerTextMapper).j(ab.i(dateHeaderView));

      TextView headerView = this.dateHeaderView;

      {
        // TextSetter writes each header string produced by HeaderTextMapper into the date header
        // view.
        TextSetter viewSubscription = new TextSetter(headerView, 0);

        {
          q32 disposable = new q32<>(viewSubscription, j51.e);
          m.a(disposable);
          this.dateHeaderSubscription = disposable;
        }
      }
    }

    if(timeRangeGroup != null){
      // The change listener is set before the initial value is pushed. timeRange then gets the
      // period of the checked button, or ONE_DAY when none is checked.
      timeRangeGroup.setOnCheckedChangeListener(new TimeRangeChangeListener(this));
      timeRange.d(periodForId(timeRangeGroup.getCheckedRadioButtonId()));
    }

    // loadPreferences runs again so that preferences are opened if bindViews ran before a context
    // was set. The listener registered here is removed in q0.
    loadPreferences();
    preferences.registerOnSharedPreferenceChangeListener(preferenceListener);
  }

  @Override
  public final void q0() {
    // Ends all three subscriptions and unregisters the preferences listener; the null check covers
    // preferences that were never opened.
    X = true;
    na.p(chartSubscription);
    na.p(statsSubscription);
    na.p(dateHeaderSubscription);
    if (preferences != null) {
      preferences.unregisterOnSharedPreferenceChangeListener(preferenceListener);
    }
  }

  @Override
  public void l0() {
    // Ends the same three subscriptions as q0 but leaves the preferences listener registered.
    na.p(chartSubscription);
    na.p(statsSubscription);
    na.p(dateHeaderSubscription);
    X = true;
  }

  @Override
  public final void n0() {
    X = true;
    // After this, listener is null, so F sends no callbacks. With context null, buildDisplayModel
    // skips the scan to backfill work and only logs it.
    listener = null;
    context = null;
  }


}
