/*
 * Shows the result of a glucose scan. onPostResume subscribes to the chart fragment's graph-state
 * stream, and each update goes to updateGlucose. That method copies the selected reading and note
 * into this activity, fills the detail fragment's value, range status, time and alarm text, and
 * sets up the add or edit note button. A one-minute deadline is fixed at creation and kept across
 * recreation through the saved state; a TimeoutTimer runs between onStart and onStop and finishes
 * the screen when that deadline is reached. The options menu comes from the class's LayoutResource
 * annotation and shows an alarm-unavailable item unless alarms are available; onAlarmStateChanged
 * rebuilds that menu.
 */
package com.torvodor.app.ui.scanresult;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.abbottdiabetescare.flashglucose.sensorabstractionservice.RealTimeGlucose;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.SensorGlucose;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.TimeOsFunctions;
import com.freestylelibre.app.br.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.torvodor.app.core.App;
import com.torvodor.app.database.NoteEntity;
import com.torvodor.app.ui.alarm.activity.AlarmsSettingsActivity;
import com.torvodor.app.ui.help.AlarmTutorialActivity;
import com.torvodor.app.ui.stats.ScanResultChartFragment;
import com.torvodor.app.ui.widget.mpchart.datadecorators.NoteBalloonFrame;

import org.joda.time.DateTime;
import org.joda.time.Duration;
import org.joda.time.Minutes;

import unnamed.AlarmGraphModel;
import unnamed.AppComponent;
import unnamed.AppHelper;
import unnamed.ChartDataProvider;
import unnamed.ClickHandler;
import unnamed.ClickRouter;
import unnamed.DefaultChartDataProvider;
import unnamed.Disposables;
import unnamed.DrawableResources;
import unnamed.GlucoseRangeStatus;
import unnamed.GlucoseUnit;
import unnamed.GraphChartData;
import unnamed.GraphUiModel;
import unnamed.Logger2;
import unnamed.NoteBalloonPresenter;
import unnamed.ObservableValue;
import unnamed.ResourceText;
import unnamed.StreamingErrorType;
import unnamed.TextToSpeechSetting;
import unnamed.TimeUtilsKt;
import unnamed.ViewClickListener;

import androidx.core.content.res.ResourcesCompat;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import com.torvodor.app.ui.common.BaseActivity.LayoutResource;
import unnamed.BaseAlarmSettings;
import unnamed.ComponentHolder;
import unnamed.ReminderFragment;
import unnamed.CloseClickListener;
import unnamed.DisplayModel;

/**
 * ScanResultActivity
 * A Fragment-holding Activity that displays a glucose chart and a detail fragment.
 */
@LayoutResource(R.menu.alarm_unavailable_menu)
public class ScanResultActivity extends BaseAlarmSettings implements ReminderFragment.GlucoseListener {

    /** Auto-finish the activity after a minute */
    public static final Minutes TIMEOUT_DURATION = Minutes.ONE;

    /**
     * Gives the current time for both the deadline and the remaining countdown.
     */
    public TimeOsFunctions timeFunctions;
    public GlucoseUnit glucoseStateProvider;
    /**
     * Created directly in injectDependencies rather than taken from the component.
     */
    public ChartDataProvider chartDataProvider;

    /**
     * Filled from the component's text-to-speech preference provider.
     */
    public ObservableValue<TextToSpeechSetting> glucoseHistory;

    public Button addNoteButton;
    public NoteBalloonFrame noteBalloon;
    public FloatingActionButton nonactionableIcon;

    /**
     * The reading and note last taken from the graph state; both stay null until the first update
     * that carries them.
     */
    public RealTimeGlucose<DateTime> glucose;
    public NoteEntity note;
    /** The same reading and note under the names the click handlers read. */
    public RealTimeGlucose<DateTime> realTimeGlucose;
    public NoteEntity currentNote;
    /**
     * Both fragments are looked up from the layout in onCreate and used without null checks
     * afterwards, so the layout must contain both ids.
     */
    public ScanResultDetailFragment detailFragment;
    public ScanResultChartFragment chartFragment;
    /**
     * An absolute deadline rather than a duration, so time spent away from the screen counts
     * toward it.
     */
    public DateTime timeout;

    /** Updates the view when the graph model updates */
    public Disposable graphSubscription;

    /** Updates the value and unit texts */
    public Disposable glucoseSubscription;

    @Override
    public final void setupActionBar() {
        super.setupActionBar();
        // Navigation clicks on the toolbar go to a ViewClickListener built with this activity,
        // after the base setup has run.
        getToolbar().setNavigationOnClickListener(new ViewClickListener(10, this));
    }

    @Override
    public final void injectDependencies(ComponentHolder injector) {
        // The holder must be an AppComponent or this cast throws before any field is filled.
        AppComponent c = (AppComponent) injector;
        // Base-class dependencies are injected first; this class then adds its own four.
        injectBase(c);
        timeFunctions = c.timeOsFunctionsProvider.get();
        glucoseStateProvider = c.glucoseUnit();
        chartDataProvider = new DefaultChartDataProvider();
        glucoseHistory = c.ttsPreferenceProvider.get();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.scanresult_activity);
        setupActionBar();

        addNoteButton = findViewById(R.id.scan_result_add_note);
        noteBalloon = findViewById(R.id.note_balloon_frame);
        nonactionableIcon = findViewById(R.id.nonactionable_icon);

        // The add note button and the icon button each get their own click listener built with
        // this activity.
        addNoteButton.setOnClickListener(new ClickRouter(17, this));

        nonactionableIcon.setOnClickListener(new CloseClickListener(13, this));

        if (getSupportActionBar() != null) {
            // A global streaming flag on App decides which of the two titles is shown.
            if (App.streamingActive) {
                getSupportActionBar().setTitle(R.string.yourGlucose);
            } else {
                getSupportActionBar().setTitle(R.string.myGlucose);
            }
        }

        // The deadline is one minute from now. For example, a screen created at 10:00:30 closes at
        // 10:01:30.
        timeout = TimeUtilsKt.toDateTime(timeFunctions).plus(TIMEOUT_DURATION);

        // A saved deadline replaces the fresh one, so recreating the screen does not restart the
        // minute. If it is recreated at 10:01:00 with 10:01:30 saved, 30 seconds remain.
        if (savedInstanceState != null && savedInstanceState.containsKey("timeout")) {
            timeout = (DateTime) savedInstanceState.getSerializable("timeout");
        }

        detailFragment = (ScanResultDetailFragment) getSupportFragmentManager().findFragmentById(R.id.scan_result_detail);
        chartFragment = (ScanResultChartFragment) getSupportFragmentManager().findFragmentById(R.id.scan_result_chart);
    }

    @Override
    public final boolean onCreateOptionsMenu(final Menu menu) {
        Logger2.log("%s -> onCreateOptionsMenu()", getClass().getSimpleName());
        // The annotation is read from the runtime class; without it no menu is inflated and false
        // is returned.
        LayoutResource layoutResource = getClass().getAnnotation(LayoutResource.class);
        if (layoutResource != null) {
            MenuInflater menuInflater = getMenuInflater();
            menuInflater.inflate(layoutResource.value(), menu);

            MenuItem warningItem = menu.findItem(R.id.action_alarm_unavailable);
            if (warningItem != null) {
                // The item is shown for every error type except AVAILABLE. onAlarmStateChanged
                // invalidates the menu so this check runs again.
                StreamingErrorType availabilityStatus = alarmSettings.getAlarmsState().errorType;
                warningItem.setVisible(availabilityStatus != StreamingErrorType.AVAILABLE);
            }
            return true;
        }
        return false;
    }

    @Override
    public final void onDestroy() {

        // Each subscription is disposed only if it exists and is still live.
        if (graphSubscription != null && !graphSubscription.isDisposed())
            Disposables.dispose(graphSubscription);

        if (glucoseSubscription != null && !glucoseSubscription.isDisposed())
            Disposables.dispose(glucoseSubscription);

        super.onDestroy();
    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == R.id.action_alarm_unavailable) {

            // The tutorial intent is built first and replaced by the alarm settings intent once
            // the tutorial has been completed, so only one of the two screens is started.
            final boolean alarmTutorialCompleted = AppHelper.isAlarmTutorialCompleted(this);
            Intent intent = AlarmTutorialActivity.createIntent(this, false, true, false);
            if (alarmTutorialCompleted)
                intent = AlarmsSettingsActivity.createIntent(this);

            Logger2.log("StartingActivity: %s", intent);
            startActivity(intent);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // These two request-code checks are independent; code 102 reloads the chart and code 13579
        // only logs which result came back.
        if (requestCode == 102) {
            chartFragment.reload();
        }

        if (requestCode == 13579) {

            if (resultCode == RESULT_OK) {
                Logger2.log("Changed Doze Settings. User clicked \"Yes\". Request Code: " + requestCode + " ; Result Code: " + resultCode + " ; Data: " + data);
            } else if (resultCode == RESULT_CANCELED) {
                Logger2.log("Changed Doze Settings. User clicked \"No\". Request Code: " + requestCode + " ; Result Code: " + resultCode + " ; Data: " + data);
            } else if (resultCode == RESULT_FIRST_USER) {
                Logger2.log("Changed Doze Settings. Other action performed. Request Code: " + requestCode + " ; Result Code: " + resultCode + " ; Data: " + data);
            } else {
                Logger2.log("Changed Doze Settings. Else condition reached. Request Code: " + requestCode + " ; Result Code: " + resultCode + " ; Data: " + data);
            }
        }

    }

    @Override
    public final void onPostResume() {

        super.onPostResume();

        // Mark the NFC scan as finished
        Logger2.log("[NFC] scan process ended");
        // Static flags on App mark the scan as closed and record the time this screen resumed.
        App.nfcScanOpen = false;
        App.lastSeenTime = System.currentTimeMillis();

        // Subscribe a consumer to the graph model
        Observable<DisplayModel> graphStateModel = chartFragment.getGraphStateModel();
        // Any earlier observer is disposed before graphSubscription takes the newest one, and
        // onDestroy disposes that one.
        if (graphSubscription != null && !graphSubscription.isDisposed())
            Disposables.dispose(graphSubscription);
        // Each graph-state emission goes to updateGlucose on the emitting thread; an error is
        // logged and ends this subscription.
        graphSubscription = graphStateModel.subscribe(this::updateGlucose,
                error -> Logger2.error(error, "Graph state failed"));
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The deadline is saved as a Serializable DateTime under "timeout", the key onCreate reads
        // back.
        outState.putSerializable("timeout", timeout);
    }

    public TimeoutTimer timeoutTimer;

    @Override
    public final void onStart() {
        super.onStart();

        // The remaining time runs from now to the deadline. If the deadline has already passed,
        // for example after two minutes in the background, the duration is negative, and
        // CountDownTimer calls onFinish right away when started.
        Duration duration = new Duration(TimeUtilsKt.toDateTime(timeFunctions), timeout);
        // A new timer is built on every start, ticking once per second.
        timeoutTimer = new TimeoutTimer(duration.getMillis(), 1000);
        timeoutTimer.start();
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Cancelling on stop keeps a hidden screen from finishing, and the next onStart counts
        // down again to the same deadline.
        timeoutTimer.cancel();
        timeoutTimer = null;
    }

    /** Shows the glucose and note selected in the graph state. */
    public final void updateGlucose(final DisplayModel model) {
        // A null model or any model other than GraphChartData leaves the screen unchanged.
        if (model == null) {
            return;
        }

        GraphUiModel state = model.uiModel;

        if (!(state instanceof GraphChartData)) {
            return;
        }

        GraphChartData data = ((GraphChartData) state);

        Object another = data.data;
        // The chart data must be an AlarmGraphModel; any other type fails this cast.
        AlarmGraphModel modelData = (AlarmGraphModel) another;

        // Take over the selected glucose; the detail fragment is only updated when there is one
        RealTimeGlucose<DateTime> glucose = modelData.selectedGlucose;
        this.glucose = glucose;
        // The reading is stored under both field names, including when it is null.
        this.realTimeGlucose = glucose;
        if (glucose != null) {
            ScanResultDetailFragment fragment = detailFragment;
            fragment.glucose = glucose;
            // The range status compares the reading with the detail fragment's low and high limits
            // in its configured unit, and is stored on the fragment for the checks below.
            GlucoseRangeStatus rangeStatus = fragment.rangeStatus = GlucoseRangeStatus.fromGlucose(
                    glucose.getGlucoseValue(),
                    fragment.glucoseSettings.lowLimit.get().floatValue(),
                    fragment.glucoseSettings.highLimit.get().floatValue(),
                    fragment.glucoseSettings.getUnit());
            fragment.glucoseStateView.setGlucoseState(rangeStatus);
            fragment.glucoseValueView.setSensorGlucose(fragment.glucose, fragment.glucoseSettings);
            fragment.timeView.setShowRelativeTime(true);
            fragment.timeView.setTime(fragment.glucose.getTimestampLocal().getMillis());
            // The status line is hidden first and shown again only for real-time readings, so
            // other readings leave it hidden.
            fragment.statusText.setVisibility(View.GONE);
            SensorGlucose<DateTime> selected = fragment.glucose;
            if (selected instanceof RealTimeGlucose) {
                RealTimeGlucose<DateTime> realTimeGlucose = (RealTimeGlucose<DateTime>) selected;
                // Text, tag and icon are cleared first so nothing from an earlier reading remains
                // when the new state sets fewer of them.
                fragment.statusText.setText(null);
                fragment.statusText.setTag(null);
                fragment.statusText.setCompoundDrawables(null, null, null, null);
                boolean showWarning;
                switch (realTimeGlucose.getAlarm()) {
                    case LOW_GLUCOSE:
                        fragment.statusText.setText(R.string.glucoseLow);
                        fragment.statusText.setTag(ScanResultDetailFragment.StatusTag.LOW);
                        showWarning = true;
                        break;
                    case PROJECTED_LOW_GLUCOSE:
                        fragment.statusText.setText(R.string.glucoseGoingLow);
                        fragment.statusText.setTag(ScanResultDetailFragment.StatusTag.GOING_LOW);
                        showWarning = true;
                        break;
                    case PROJECTED_HIGH_GLUCOSE:
                        fragment.statusText.setText(R.string.glucoseGoingHigh);
                        fragment.statusText.setTag(ScanResultDetailFragment.StatusTag.GOING_HIGH);
                        showWarning = true;
                        break;
                    case HIGH_GLUCOSE:
                        fragment.statusText.setText(R.string.glucoseHigh);
                        fragment.statusText.setTag(ScanResultDetailFragment.StatusTag.HIGH);
                        showWarning = true;
                        break;
                    default:
                        // With no alarm, the in-range text is shown only for NORMAL status;
                        // otherwise the text stays empty unless the range check below sets it.
                        if (fragment.rangeStatus == GlucoseRangeStatus.NORMAL) {
                            fragment.statusText.setText(R.string.glucoseInRange);
                        }
                        showWarning = false;
                        break;
                }
                // The range status overrides the alarm text. For example, a reading under the low
                // limit with a LOW_GLUCOSE alarm first gets the low text and LOW tag, then ends
                // with the below-range text, the LO tag and a warning.
                GlucoseRangeStatus currentStatus = fragment.rangeStatus;
                if (currentStatus == GlucoseRangeStatus.LOW) {
                    fragment.statusText.setText(ResourceText.get(R.string.glucoseBelowRangeClean, fragment.O()));
                    fragment.statusText.setTag(ScanResultDetailFragment.StatusTag.LO);
                    showWarning = true;
                } else if (currentStatus == GlucoseRangeStatus.HIGH) {
                    fragment.statusText.setText(ResourceText.get(R.string.glucoseAboveRangeClean, fragment.O()));
                    fragment.statusText.setTag(ScanResultDetailFragment.StatusTag.HI);
                    showWarning = true;
                }
                if (showWarning) {
                    Context context = fragment.O();
                    // The warning icon is added only when a context is available.
                    if (context != null) {
                        Resources resources = context.getResources();
                        Resources.Theme theme = context.getTheme();
                        Drawable drawable = DrawableResources.Impl
                                .getDrawable(resources, R.drawable.ic_warning_white_small, theme);
                        fragment.statusText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                    }
                }
                fragment.statusText.setVisibility(View.VISIBLE);
            }
        }

        // Update the note
        this.note = modelData.note;
        // The note is stored under both field names, and may be null.
        this.currentNote = this.note;

        // The button is only enabled with a reading
        addNoteButton.setEnabled(this.glucose != null);

        // A note at the reading's time is edited, otherwise a new one is added
        boolean selected = this.glucose != null
                && note != null
                && note.timestampUTC == this.glucose.getTimestampLocal().getMillis();

        addNoteButton.setText(selected ? R.string.editNote : R.string.addNote);

        TextView valuesTextView = findViewById(R.id.value);
        TextView unitsTextView = findViewById(R.id.units);

        // The value and unit views are bound again on each update, and every emitted string
        // becomes the value view's content description.
        Observable<String> binder = chartDataProvider.bind(valuesTextView, unitsTextView);
        // glucoseSubscription holds the binding from the latest update, and onDestroy disposes it
        // if it is still live.
        glucoseSubscription = binder.subscribe(valuesTextView::setContentDescription,
                error -> Logger2.error(error, "Glucose text failed"));
    }

    @Override
    public final void onAlarmStateChanged() {
        // The menu is rebuilt so onCreateOptionsMenu checks the alarm state again for the warning
        // item.
        invalidateOptionsMenu();
    }

    @Override
    public final void onNoteSelected(NoteBalloonPresenter noteBalloonPresenter) {
        // The balloon is attached to the chosen note, then shown, raised above its siblings and
        // marked for a new layout pass.
        noteBalloon.setReferenceView(noteBalloonPresenter);
        noteBalloon.setVisibility(View.VISIBLE);
        noteBalloon.bringToFront();
        noteBalloon.forceLayout();
    }

    /**
     * Does nothing; the shown reading comes from the graph-state stream in updateGlucose.
     */
    @Override
    public final void onGlucoseSelected(SensorGlucose sensorGlucose) {
    }

    /** Closes the screen once the timeout is reached. */
    class TimeoutTimer extends CountDownTimer {

        /**
         * Takes the remaining time computed in onStart and the tick interval.
         */
        TimeoutTimer(final long durationInMillis, final long tickRateInMillis) {
            super(durationInMillis, tickRateInMillis);
        }

        @Override
        public final void onTick(final long l) {
            // Sets the static sensorFlag on App on every tick while the countdown runs.
            App.sensorFlag = true;
        }

        @Override
        public final void onFinish() {
            // Closes the screen when the countdown reaches the deadline, or at once if the
            // deadline had already passed.
            finish();
        }
    }
}
