/*
 * Drives the home screen's sensor panel from a Sensor passed in the arguments. onViewCreated
 * chooses between new-sensor instructions and a dashboard child, which is a streaming view when
 * streaming is on and scan override is off, then calls refreshSensorState. That method computes
 * the remaining warm-up and life time, toggles the scan-to-backfill sheet, updates the status and
 * life texts, and creates a one-second SensorCountdownTimer whose ticks call it again. onPause
 * cancels that timer and resets the tick counter, and onResume rebuilds the timer through another
 * refresh. initialize must run before onViewCreated, which calls alarmScheduler without a null
 * check.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentContainerView;

import com.abbottdiabetescare.flashglucose.sensorabstractionservice.Sensor;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.SensorGlucose;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.TimeOsFunctions;
import com.freestylelibre.app.br.R;
import com.torvodor.app.core.App;
import com.torvodor.app.ui.HomeActivity;
import com.torvodor.app.ui.widget.LightBarView;
import com.torvodor.app.ui.widget.mpchart.datadecorators.NoteBalloonFrame;

import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.Duration;

import androidx.core.content.res.ResourcesCompat;

/**
 * Displays The status of the current sensor and the warmup and expire timing
 */
// An inner countdown timer refreshes the display regularly.
public class SensorStatusFragment extends ReportFragmentBase implements
        ReminderFragment.GlucoseChartListener {

    /**
     * Serves both as the reset value for counter and as the zero threshold for remaining
     * milliseconds.
     */
    public static final int ZERO_COUNT = 0;

    public LightBarView lightBar;
    public LinearLayout newSensorLayout;
    public TextView statusText;
    public TextView lifeText;
    public NoteBalloonFrame noteBalloon;
    public FragmentContainerView homeContent;
    /**
     * Null when the no-argument constructor is used, which turns off every backfill sheet step in
     * refreshSensorState.
     */
    public BottomSheetController backfillSheet;

    /**
     * Source of the current time for the warm-up and expiry calculations; it is set in initialize.
     */
    public TimeOsFunctions timeFunctions;

    // Streaming fragment that is updated from the countdown timer
    public StreamingInformationFragment streamingFragment = null;
    /**
     * Counts refreshSensorState calls since the last streaming update. Because the timer ticks
     * once a second, reaching 60 takes about a minute.
     */
    public int counter = ZERO_COUNT;

    /**
     * Read from the "sensor" argument in onViewCreated. While it is null, refreshSensorState
     * returns at once, so no timer is ever started.
     */
    public Sensor<DateTime> sensor;

    /**
     * Created by the first refreshSensorState call that has a sensor while none exists,
     * cancelled and cleared in onPause, and created again on resume.
     */
    public SensorCountdownTimer sensorTimer;
    /**
     * Comes from the "hasRecentData" argument. False together with inactive streaming shows the
     * new-sensor instructions, and false also lets an expired sensor restart the home screen.
     */
    public boolean hasRecentData;

    @Override
    public final void initialize(ComponentHolder injector) {
        // Of the fields set here, only timeFunctions is declared in this class; the other three
        // live in the base class.
        AppComponent component = (AppComponent) injector;
        settings = component.analyticsProvider.get();
        sessionStore = component.sensorSessionProvider.get();
        alarmScheduler = component.alarmSettingsProvider.get();
        timeFunctions = component.timeFunctionsProvider.get();
    }

    public SensorStatusFragment() { }

    // Used when the home screen may show the scan to backfill bottom sheet.
    public SensorStatusFragment(@NonNull BottomSheetController backfillSheet) {
        this.backfillSheet = backfillSheet;
    }

    /**
     * Fills the placeholder of the sensorEndsIn string with an already pluralized duration phrase,
     * such as a days or hours phrase.
     */
    public final String formatSensorEndsIn(String time) {
        final String endIn = getResources().getString(R.string.sensorEndsIn, time);
        return endIn;
    }

    /**
     * Uses the coarsest non-zero unit of the remaining time: days, then hours, then minutes. Each
     * branch rounds up by one, so 3 days 5 hours shows 4 days and 5 hours 30 minutes shows 6
     * hours. The sensor is read only in the days branch, which is why a caller may pass null
     * together with 0 millis.
     */
    public final void updateLifeText(long millis, Sensor<DateTime> sensor) {
        final Resources.Theme theme = O().getTheme();
        // Default, usually changed below
        lifeText.setTextColor(getResources().getColor(R.color.theme_primary_text_inverse, theme));
        lifeText.setBackgroundColor(getResources().getColor(R.color.theme_sensor_life_text_background, theme));

        final Duration endsIn = Duration.millis(millis);
        // The getStandard values are totals truncated toward zero, not components: 1 day 2 hours
        // gives hours 26. hours and minutes are used only when the larger unit is 0, so they are
        // then below 24 and 60.
        final int minutes = (int) endsIn.getStandardMinutes();
        final int hours = (int) endsIn.getStandardHours();
        int days = (int) endsIn.getStandardDays();

        if (days != 0) {
            // Display the number of days left
            long warmupTime = sensor.getWarmupEndTime().getTime() - sensor.getSensorStartTime().getTime();
            long sensorLifeTime = sensor.getExpireTime().getTime() - sensor.getSensorStartTime().getTime();
            int warmupInHours = (int) TimeUnit.MILLISECONDS.toHours(warmupTime);
            int sensorLifeInDays = (int) TimeUnit.MILLISECONDS.toDays(sensorLifeTime);
            // A warm-up longer than six hours takes one day off the bar size: a 15-day life with a
            // 12-hour warm-up gives 14.
            if (warmupInHours > 6) {
                sensorLifeInDays --;
            }
            // Remaining days are rounded up but capped at the bar size. With a 14-day bar and 13
            // days 20 hours left, days is 13 and 14 is shown; with 14 days 3 hours left, days+1 is
            // 15, so 14 is kept.
            if (days+1 > sensorLifeInDays) {
                days = sensorLifeInDays;
            } else {
                days ++;
            }

            lightBar.setVisibility(View.VISIBLE);
            // The bar has one light per sensor day, and days of those lights are lit.
            lightBar.setLightBarSize(sensorLifeInDays);
            lightBar.setLightDrawable(ColorResources.Loader.load(getResources(), R.drawable.lightbar_background_green, theme));
            lightBar.setLightCount(days);
            final String daysPlural = getResources().getQuantityString(R.plurals.days, days, days);
            final String endDays = formatSensorEndsIn(daysPlural);
            lifeText.setText(endDays);

        } else if (hours != 0) {
            // Less than a day left, display the number of hours left and fill the light bar
            final int finalHours = hours + 1;
            lightBar.setVisibility(View.VISIBLE);
            // In the last day the bar switches to 24 red lights, one per hour, with hours+1 of
            // them lit.
            lightBar.setLightBarSize(24);
            lightBar.setLightDrawable(ColorResources.Loader.load(getResources(), R.drawable.lightbar_background_red, theme));
            lightBar.setLightCount(finalHours);
            final String hoursPlural = getResources().getQuantityString(R.plurals.hours, hours+1, hours+1);
            final String endHours = formatSensorEndsIn(hoursPlural);
            lifeText.setText(endHours);
        } else {
            // Less than an hour left, don't show the light bar
            lightBar.setVisibility(View.INVISIBLE);
            // Below one hour only the background changes, to the low colour; the text colour set
            // at the top of the method stays.
            lifeText.setBackgroundColor(getResources().getColor(R.color.theme_glucose_low, theme));

            // Any remaining millisecond shows at least one minute: 42 minutes 10 seconds gives
            // minutes 42 and displays 43.
            if (endsIn.getMillis() > ZERO_COUNT) {
                final int finalMinutes = minutes + 1;
                final String minutesPlural = getResources().getQuantityString(R.plurals.minutes, finalMinutes,
                        finalMinutes);
                final String endMinutes = formatSensorEndsIn(minutesPlural);
                lifeText.setText(endMinutes);

            } else if (App.streamingActive) {
                // Sensor has ended in streaming mode, restart the home screen
                final Intent readerModeIntent = HomeActivity.getHomeIntent(O());
                startActivity(readerModeIntent);
            } else {
                // Sensor has ended
                lifeText.setText(T(R.string.sensorHasEnded));
            }
        }
    }

    /**
     * Called from onViewCreated, from onResume and on every timer tick. It works in a fixed order:
     * remaining warm-up and life, then the backfill sheet, then the periodic streaming update,
     * then one of four display states, and finally a timer if none exists.
     */
    public final void refreshSensorState() {

        if (sensor == null) {
            return;
        }

        TimeOsFunctions timeFunctions = this.timeFunctions;

        // Stays 0 once warm-up is complete, so the warm-up branch below is skipped.
        long warmUpMillis = 0L;
        if (!SensorState.isWarmupComplete(sensor, timeFunctions)) {
            long serverDate = timeFunctions.getCurrentTime().getTime();
            long warmUpEnd = sensor.getWarmupEndTime().getTime();
            warmUpMillis = warmUpEnd - serverDate;
        }

        // Time left until the sensor expires, 0 when it has expired
        final Sensor<DateTime> sensor = this.sensor;
        final TimeOsFunctions expiryTimeFunctions = this.timeFunctions;
        final long expiryMillis;
        if (SensorState.isExpired(sensor)) {
            expiryMillis = 0L;
        } else {
            long serverDate = expiryTimeFunctions.getCurrentTime().getTime();
            long expiryTime = sensor.getExpireTime().getTime();
            // A value at or below zero falls through the > 0 tests below in the same way as 0
            // does.
            expiryMillis = expiryTime - serverDate;
        }

        // Show or dismiss the "Scan to back fill" bottom sheet if applicable.
        counter++;
        // Runs only when a controller was passed in, streaming is active and the controller has a
        // backfill sheet. Because it runs on every refresh, the sheet follows the stored
        // preference within about a second.
        if (backfillSheet != null && App.streamingActive && backfillSheet.hasScanToBackfillSheet) {
            SharedPreferences preferences =
                    CommonUtils2.openPreferences(backfillSheet.parentActivity.getBaseContext(), false);
            // A missing preferences object counts the same as the flag being false.
            if (preferences != null && preferences.getBoolean("scan_to_backfill_should_display", false)) {
                Logger.info("ADCFSLLINK-12035 scan to backfill should display");
                Logger.info("Displaying scan to back fill bottom sheet");
                // Shows the sheet and its overlay and hides the four other sheet layouts, each
                // only if the controller holds it.
                View scanToBackfillSheet = backfillSheet.scanToBackfillSheet;
                if (scanToBackfillSheet != null) {
                    scanToBackfillSheet.setVisibility(View.VISIBLE);
                }
                View scanToBackfillOverlay = backfillSheet.scanToBackfillOverlay;
                if (scanToBackfillOverlay != null) {
                    scanToBackfillOverlay.setVisibility(View.VISIBLE);
                }
                CoordinatorLayout firstSheetLayout = backfillSheet.firstSheetLayout;
                if (firstSheetLayout != null) {
                    firstSheetLayout.setVisibility(View.GONE);
                }
                CoordinatorLayout thirdSheetLayout = backfillSheet.thirdSheetLayout;
                if (thirdSheetLayout != null) {
                    thirdSheetLayout.setVisibility(View.GONE);
                }
                CoordinatorLayout secondSheetLayout = backfillSheet.secondSheetLayout;
                if (secondSheetLayout != null) {
                    secondSheetLayout.setVisibility(View.GONE);
                }
                CoordinatorLayout fourthSheetLayout = backfillSheet.fourthSheetLayout;
                if (fourthSheetLayout != null) {
                    fourthSheetLayout.setVisibility(View.GONE);
                }
            } else {
                // The dismissal work runs only while the sheet is visible. It ends by hiding the
                // sheet, so it runs once per display rather than on every tick.
                View scanToBackfillSheet = backfillSheet.scanToBackfillSheet;
                if (scanToBackfillSheet != null && scanToBackfillSheet.getVisibility() == View.VISIBLE) {
                    Logger.info("ADCFSLLINK-12035 scan to backfill should NOT display");
                    Context baseContext = backfillSheet.parentActivity.getBaseContext();
                    Logger.info("ADCFSLLINK-12035 Automatically dismissing scan to back fill bottom sheet");
                    // Resets the stored last display time to 0. If a fresh read of the preference
                    // still says true, the controller is asked to dismiss before the flag is
                    // cleared.
                    ScanToBackfillPreferences.setLastDisplayTime(0L, baseContext);
                    SharedPreferences currentPreferences = CommonUtils2.openPreferences(baseContext, false);
                    if (currentPreferences != null
                            && currentPreferences.getBoolean("scan_to_backfill_should_display", false)) {
                        backfillSheet.dismissScanToBackfill();
                    }
                    // Clearing the flag keeps the show branch above from being taken on later
                    // ticks.
                    ScanToBackfillPreferences.setShouldDisplay(backfillSheet.parentActivity.getBaseContext(), false);
                    if (backfillSheet.hasScanToBackfillSheet) {
                        View sheet = backfillSheet.scanToBackfillSheet;
                        if (sheet != null) {
                            sheet.setVisibility(View.GONE);
                        }
                    }
                    View scanToBackfillOverlay = backfillSheet.scanToBackfillOverlay;
                    if (scanToBackfillOverlay != null) {
                        scanToBackfillOverlay.setVisibility(View.GONE);
                    }
                }
            }
        }

        // update the streaming display every 60 ticks or when a refresh was requested
        boolean updateRequired = counter >= 60;
        if (!updateRequired) {
            BluetoothHelper.getInstance();
            updateRequired = BluetoothHelper.refreshScreenRequired;
            BluetoothHelper.refreshScreenRequired = false;
        }
        if (updateRequired) {
            Logger.info("Update the streaming fragment ");
            if (streamingFragment != null) {
                streamingFragment.getViewModel();
            } else {
                Logger.warn("Oops, no streaming fragment to update so refresh alarms");
                if (alarmScheduler != null) {
                    alarmScheduler.refreshAlarmState();
                }
            }
            // The counter is reset only when an update ran, so an update triggered by the flag
            // also restarts the 60-call count.
            counter = ZERO_COUNT;
        }

        if (warmUpMillis > 0) {
            // Sensor is warming up, display the time until it is ready
            final int warmUpHours = (int) Math.ceil(
                    warmUpMillis / (double) TimeUnit.HOURS.toMillis(1));
            final int warmUpMinutes = (int) Math.ceil(
                    warmUpMillis / (double) TimeUnit.MINUTES.toMillis(1));

            String timeLeft;
            // Exactly 60 minutes still shows as 60 minutes, while 61 minutes switches to 2 hours.
            if (warmUpMinutes > 60) {
                // > 60 mins display hours
                timeLeft = getResources().getQuantityString(R.plurals.hours, warmUpHours, warmUpHours);
            } else {
                // <= 60 mins display minutes
                timeLeft = getResources().getQuantityString(R.plurals.minutes, warmUpMinutes, warmUpMinutes);
            }

            final Resources.Theme theme = O().getTheme();
            // Update the status text
            final String readyTime = getString(R.string.sensorReadyIn, timeLeft);
            statusText.setText(readyTime);
            statusText.setBackgroundColor(getResources().getColor(R.color.theme_glucose_warn, theme));
            // Remove any existing icon
            statusText.setCompoundDrawables(null, null, null, null);

            // Hide the light bar and show the warming up text
            lightBar.setVisibility(View.INVISIBLE);
            lifeText.setText(R.string.sensorWarmingUp);
            lifeText.setTextColor(getResources().getColor(R.color.theme_primary_text, theme));
            lifeText.setBackgroundColor(getResources().getColor(R.color.theme_glucose_warn, theme));

        } else if (expiryMillis > 0L) {
            // Sensor is ready to scan, show whether NFC is enabled for scanning

            final Sensor<DateTime> currentSensor = this.sensor;

            final NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(L());
            // Missing NFC hardware and NFC that is switched off both lead to the warning text.
            final boolean nfcAvailable = nfcAdapter != null && nfcAdapter.isEnabled();
            if (nfcAvailable) {
                statusText.setText(T(R.string.sensorIsReady));
                statusText.setBackgroundColor(getResources().getColor(R.color.theme_glucose_ok, O().getTheme()));
            } else {
                statusText.setText(T(R.string.error_nfc_disabled));
                statusText.setBackgroundColor(getResources().getColor(R.color.theme_glucose_warn, O().getTheme()));
            }

            // Remove any existing icon
            statusText.setCompoundDrawables(null, null, null, null);

            // The life text and light bar get the exact remaining time, which goes through the
            // rounding in updateLifeText.
            updateLifeText(expiryMillis, currentSensor);


        } else if (!hasRecentData && !sensor.getEndedEarly()) {
            Logger.info("StartingActivity: %s", HomeActivity.getHomeIntent(L()));
            // The sensor has expired, restart the home screen
            final Intent intent = new Intent(L(), HomeActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    .putExtra("sensor_ended", true);
            startActivity(intent);

        } else {
            // Past sensor warmup time and sensor no longer has time left. Have the user start a new sensor.
            statusText.setText(T(R.string.startNewSensor));
            statusText.setBackgroundColor(getResources().getColor(R.color.theme_glucose_warn, O().getTheme()));
            statusText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_info_black,0,0,0);
            statusText.setOnClickListener(new ClickHandler(7, this));
            // Passing 0 sends updateLifeText to its ended branch, which never reads the null
            // sensor.
            updateLifeText(0L, null);
        }
        // The timer covers only the remaining life. It is assigned before start, so a refresh
        // fired by the timer sees it and does not create another. After it finishes it stays
        // assigned, so no new timer is made until onPause clears this field.
        if (sensorTimer == null) {
            sensorTimer = new SensorCountdownTimer(expiryMillis);
            sensorTimer.start();
        }
    }

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.home_fragment, container, false);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Cancelling here stops refreshes while the fragment is paused. counter is reset so the
        // next run starts a fresh 60-call period.
        if (sensorTimer != null) {
            Logger.info("cancel sensor timer");
            sensorTimer.cancel();
            sensorTimer = null;
        }
        counter = ZERO_COUNT;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Restart the timer that onPause cancelled
        if (sensorTimer == null) {
            // On first start onViewCreated has already created the timer, so this call only
            // happens after a pause.
            refreshSensorState();
        }
    }

    @SuppressLint({"SetTextI18n"})
    @Override
    public final void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        // Find views
        newSensorLayout = view.findViewById(R.id.newsensor_ready);
        statusText = view.findViewById(R.id.sensorStatus);
        lightBar = view.findViewById(R.id.sensorLifeLights);
        lifeText = view.findViewById(R.id.sensorLifeText);
        noteBalloon = view.findViewById(R.id.note_balloon_frame);
        homeContent = view.findViewById(R.id.homeContent);

        // All the setup below, including reading the sensor and the first refresh, happens only
        // when arguments are present.
        final Bundle args = getArguments();
        if(args != null) {
            hasRecentData = args.getBoolean("hasRecentData", false);
            // Scan override keeps the regular dashboard even while streaming is active.
            boolean scanOverride = alarmScheduler.isScanOverrideEnabled();
            if (!hasRecentData && !App.streamingActive) {
                // no data, first time after sensor start
                // make the sensor instructions visible and hide the home content
                Logger.info("Display new sensor in the home fragment");
                newSensorLayout.setVisibility(View.VISIBLE);
                homeContent.setVisibility(View.GONE);

                TextView tv = view.findViewById(R.id.readyToScanDetail);
                // The two instruction strings are joined with a single space.
                tv.setText(T(R.string.androidScanInstruction1) + " " +
                            T(R.string.androidScanInstruction2));

            } else { // We have some data or are in streaming mode
                Logger.info("Display some data in the home fragment because we have data [" + hasRecentData + "], or in streaming mode [" + App.streamingActive + "]");
                // data available, make the home content visible and hide the sensor instructions
                FragmentContent dashboard = new DashboardFragment();
                streamingFragment = null;
                if (App.streamingActive && !scanOverride) {
                    // streaming mode, not overridden
                    dashboard = new StreamingInformationFragment();
                    streamingFragment = (StreamingInformationFragment) dashboard;
                    statusText.setVisibility(View.GONE);
                }
                newSensorLayout.setVisibility(View.GONE);
                homeContent.setVisibility(View.VISIBLE);

                // commitNow adds the child synchronously, before the first refresh below runs.
                getChildFragmentManager().beginTransaction().add(R.id.homeContent, dashboard).commitNow();
            }

            // Read the sensor from the arguments
            sensor = args.getParcelable("sensor");
            // The first refresh fills the panel at once and starts the countdown timer.
            refreshSensorState();
        }
    }

    // ignore event
    @Override
    public final void onGlucoseSelected(SensorGlucose glucose) {
    }

    @Override
    public final void onNoteSelected(NoteBalloonPresenter noteBalloonPresenter) {
        // Anchors the balloon to the presenter, shows it, raises it above its sibling views and
        // marks it for a new layout pass.
        Logger.info("Show the note balloon");
        noteBalloon.setReferenceView(noteBalloonPresenter);
        noteBalloon.setVisibility(View.VISIBLE);
        noteBalloon.bringToFront();
        noteBalloon.forceLayout();
    }

    /**
     * Counts down the given milliseconds in one-second ticks. Each tick and the finish both call
     * refreshSensorState.
     */
    public final class SensorCountdownTimer extends CountDownTimer {

        public SensorCountdownTimer(long millis) {
            super(millis, 1000);
        }

        @Override
        public final void onFinish() {
            refreshSensorState();
        }

        @Override
        public final void onTick(long millisUntilFinished) {
            refreshSensorState();
        }
    }

}
