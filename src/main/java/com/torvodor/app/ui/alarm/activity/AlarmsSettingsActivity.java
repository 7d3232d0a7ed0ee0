/*
 * Shows the three alarm rows (low glucose, high glucose, signal loss) and opens a detail screen
 * for the row the user taps. onCreate binds the adapter to the shared menuItems list. Each
 * onResume then clears and rebuilds that list from the static AlarmSettings.config values and the
 * user's glucose unit. onResume also acknowledges an alarm whose type arrives in the intent
 * extras. refreshAlertDialog runs on resume, on alarm state changes and after activity or
 * permission results. It keeps at most one availability dialog on screen that matches the
 * controller's current error type.
 */
package com.torvodor.app.ui.alarm.activity;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Pair;
import android.widget.Button;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.freestylelibre.app.br.R;
import com.torvodor.app.core.alarms.AlarmSettings;
import com.torvodor.app.ui.HomeActivity;

import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import unnamed.ActivityType;
import unnamed.AlarmSettingsAdapter;
import unnamed.AlarmType;
import unnamed.AlarmsCallbackHelper;
import unnamed.AlarmsCallbacks;
import unnamed.AlarmsState;
import unnamed.AppComponent;
import unnamed.BaseNavigationActivity;
import unnamed.CommonUtils;
import unnamed.ComponentHolder;
import unnamed.DialogUtils;
import unnamed.DrawableLoader;
import unnamed.GlucoseUnit;
import unnamed.MenuItemKey;
import unnamed.SettingsStore;
import unnamed.StreamingErrorType;
import unnamed.ObservableValue;
import unnamed.ViewClickRouter;

public class AlarmsSettingsActivity extends BaseNavigationActivity {

    /**
     * Literal "%f" patterns, so the percent sign is not read as regex syntax. onResume uses them
     * to turn the "%f" in the mmol threshold strings into "%.1f".
     */
    public static final Pattern aboveThresholdPattern = Pattern.compile("%f", Pattern.LITERAL);
    public static final Pattern belowThresholdPattern = Pattern.compile("%f", Pattern.LITERAL);
    /** Rows in list order: low, high, signal loss. */
    public static final int[] alarmMenuTitles = {R.string.alarm_low_glucose, R.string.alarm_high_glucose, R.string.alarm_signal_loss};
    /** The tone a row's setting index names. */
    public static final int[] alarmSettingLabels = {R.string.custom_sound, R.string.standard_sound};
    /**
     * Provides the alarms state for the dialog and receives loadSettings and acknowledge calls.
     */
    public AlarmSettings alarmsController;
    /** The availability dialog on screen and the error type it shows. */
    public Pair<AlertDialog, StreamingErrorType> alarmDialogState;
    public ObservableValue<GlucoseUnit> glucoseUnitProvider;
    public SettingsStore eventTracker;
    public RecyclerView menuRecyclerView;
    public AlarmSettingsAdapter menuAdapter;
    public AlertDialog alertDialog;
    /**
     * The adapter holds this same list, so every change to it needs a notify call on menuAdapter
     * afterwards.
     */
    public final ArrayList<MenuItemKey> menuItems = new ArrayList<>();
    /**
     * Read from the "extra_go_home" extra in onCreate and checked in onBackPressed.
     */
    public boolean returnToHome = false;

    public final MenuItemClickHandler menuItemListener = new MenuItemClickHandler();

    /**
     * With FLAG_ACTIVITY_CLEAR_TOP, any activities above an existing instance of this screen in
     * the task are finished when it is launched.
     */
    public static Intent createIntent(Context context) {
        return (new Intent(context, AlarmsSettingsActivity.class))
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    @Override
    public final void injectDependencies(ComponentHolder holder) {
        // The holder must be an AppComponent, or the cast throws ClassCastException.
        AppComponent component = (AppComponent) holder;
        injectBase(component);
        alarmsController = component.alarmSettingsProvider.get();
        glucoseUnitProvider = component.glucoseUnitPreferenceProvider.get();
        eventTracker = component.analyticsProvider.get();
    }

    @Override
    public final void onAlarmStateChanged() {
        super.onAlarmStateChanged();
        // Runs after the base class handling, so the dialog reflects the state change just
        // processed.
        refreshAlertDialog();
    }


    @Override
    public final ActivityType getActivityType() {
        return ActivityType.ALARMS_SETTINGS_ACTIVITY;
    }

    private AlarmsCallbackHelper createCallbackHelper() {
        // A new helper is built for each result. It gets refreshAlertDialog as its callback, so
        // result handling can redraw the dialog.
        return new AlarmsCallbackHelper(this, alarmsController, this::refreshAlertDialog);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AlarmsCallbacks.handleActivityResult(createCallbackHelper(), requestCode, resultCode, data);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        AlarmsCallbacks.handlePermissionsResult(createCallbackHelper(), requestCode, permissions, grantResults);
    }

    @Override
    public final void onBackPressed() {
        if (returnToHome) {
            // Starts the home screen instead of the default back handling. This code does not
            // finish the activity itself.
            startActivity(HomeActivity.getHomeIntent(this));
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_settings);
        setTitle(getString(R.string.cgm_alarms));
        returnToHome = getIntent().getBooleanExtra("extra_go_home", false);

        menuRecyclerView = (RecyclerView) findViewById(R.id.alarmMenuList);

        Button learnMore = findViewById(R.id.learnMore);
        learnMore.setOnClickListener(new ViewClickRouter(5, this));

        Drawable linkArrow = DrawableLoader.getDrawable(this, R.drawable.link_arrow);
        if (linkArrow != null) {
            linkArrow.setAutoMirrored(true);
        }

        getIntent().getBooleanExtra("showLocationPermissionDialog", true);

        // set up menu items

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        menuRecyclerView.setLayoutManager(mLayoutManager);

        // 1 is the vertical orientation constant, which draws dividers between stacked rows.
        menuRecyclerView.addItemDecoration(new DividerItemDecoration(this, 1));

        // menuItems is still empty here. onResume fills it before the list is first shown.
        menuAdapter = new AlarmSettingsAdapter(menuItems, menuItemListener);
        menuRecyclerView.setAdapter(menuAdapter);
        alarmsController.loadSettings();
    }

    @Override
    public final void onDestroy() {
        // Dismissed before super.onDestroy, so a dialog that is still showing is not left attached
        // to a destroyed window.
        DialogUtils.dismiss(alertDialog, "AlarmsSettingsActivity::onDestroy()");
        super.onDestroy();
    }

    /**
     * Picks the target screen by comparing the tapped item's localized title with the alarm
     * strings. Low and high both open AlarmGlucoseSettingsActivity. Any other title opens the
     * signal loss screen. The item always travels as the "MenuItem" extra, and one analytics event
     * is logged for the row.
     */
    public class MenuItemClickHandler implements Function1<MenuItemKey, Unit> {
        @Override
        public Unit invoke(MenuItemKey menuItem) {
            Intent intent;
            String menuItemTitle = menuItem.getTitle(AlarmsSettingsActivity.this);
            if (menuItemTitle.equals(getString(R.string.alarm_low_glucose))) {
                intent = new Intent(AlarmsSettingsActivity.this, AlarmGlucoseSettingsActivity.class)
                        .putExtra("MenuItem", menuItem);
                eventTracker.logEvent("didPress_lowGlucoseAlarm");
            } else if (menuItemTitle.equals(getString(R.string.alarm_high_glucose))){
                intent = new Intent(AlarmsSettingsActivity.this, AlarmGlucoseSettingsActivity.class)
                        .putExtra("MenuItem", menuItem);
                eventTracker.logEvent("didPress_highGlucoseAlarm");
            } else {
                intent = new Intent(AlarmsSettingsActivity.this, AlarmSignalLossSettingsActivity.class)
                        .putExtra("MenuItem", menuItem);
                eventTracker.logEvent("didPress_signalLossAlarm");
            }
            CommonUtils.startActivityLogged(intent, AlarmsSettingsActivity.this, 1);
            // A Kotlin Function1 returning Unit has to return the Unit singleton.
            return Unit.INSTANCE;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Read on every resume, so changes made in the detail screens show when the user comes
        // back here.
        boolean lowGlucoseOn = AlarmSettings.config.lowEnabled;
        boolean highGlucoseOn = AlarmSettings.config.highEnabled;
        boolean systemNotificationsOn = AlarmSettings.config.signalLossEnabled;

        GlucoseUnit glucoseUnit = glucoseUnitProvider.get();
        // Only mg/dL counts as true here. Every other unit takes the mmol formatting branch below.
        boolean isMgt = glucoseUnit == GlucoseUnit.MG_PER_DECILITER;

        // Cleared first so that repeated resumes do not append duplicate rows.
        menuItems.clear();

        for (int titleId : alarmMenuTitles) {
            String title = getString(titleId);
            MenuItemKey item = new MenuItemKey(titleId, false, null, null, null, null, 0, null);

            boolean isLow = false;
            boolean isOn;
            String isOnText;
            int threshold;
            int settingSelection;
            if (title.equals(getString(R.string.alarm_low_glucose))) {
                isOn = lowGlucoseOn;
                isOnText = lowGlucoseOn ? getString(R.string.alarm_config_on) : getString(R.string.alarm_config_off);
                // Rounds to the nearest whole number before the cast, for example 69.6 becomes 70.
                threshold = (int) (Math.round(AlarmSettings.config.lowThreshold));
                settingSelection = AlarmSettings.config.lowSetting;
                isLow = true;
            } else if (title.equals(getString(R.string.alarm_high_glucose))){
                isOn = highGlucoseOn;
                isOnText = highGlucoseOn ? getString(R.string.alarm_config_on) : getString(R.string.alarm_config_off);
                threshold = (int) (Math.round(AlarmSettings.config.highThreshold));
                settingSelection = AlarmSettings.config.highSetting;
            } else {
                isOn = systemNotificationsOn;
                isOnText = systemNotificationsOn ? getString(R.string.alarm_config_on) : getString(R.string.alarm_config_off);
                // Signal loss has no threshold. A zero skips the threshold text, so that row's
                // thresholdText stays null.
                threshold = 0;
                settingSelection = AlarmSettings.config.signalLossSetting;
            }

            item.enabled = isOn;
            item.statusText = isOnText;

            // Only positive thresholds get a text. Zero or negative values leave thresholdText
            // unset.
            if (threshold > 0) {
                if (isMgt) {
                    if (isLow) {
                        // The whole mg/dL number fills the resource's placeholder, for example 70
                        // for the low row.
                        item.thresholdText = getResources().getString(R.string.below_threshold, threshold);
                    } else {
                        item.thresholdText = getResources().getString(R.string.above_threshold, threshold);
                    }
                } else {
                    // The rounded mg/dL integer is converted, so the mmol figure comes from the
                    // rounded value, not the stored double.
                    double threshold_mmol = glucoseUnitProvider.get().convert(threshold, null);
                    // mmol/L thresholds are shown with one decimal place
                    String s1 = getString(R.string.below_threshold_mmol);
                    // Swapping "%f" for "%.1f" limits the output to one decimal, for example 3.9
                    // instead of 3.900000. quoteReplacement keeps the replacement text literal.
                    s1 = belowThresholdPattern.matcher(s1).replaceAll(Matcher.quoteReplacement("%.1f"));
                    String s2 = getString(R.string.above_threshold_mmol);
                    s2 = aboveThresholdPattern.matcher(s2).replaceAll(Matcher.quoteReplacement("%.1f"));
                    if (isLow) {
                        // The default locale sets the decimal separator, so 3.9 may show as "3,9".
                        item.thresholdText = String.format(Locale.getDefault(), s1, threshold_mmol);
                    } else {
                        item.thresholdText = String.format(Locale.getDefault(), s2, threshold_mmol);
                    }
                }
            }
            item.settingIndex = settingSelection;
            // settingSelection indexes the two-entry label array. Only 0 (custom) and 1 (standard)
            // are valid, and any other value throws ArrayIndexOutOfBoundsException.
            item.settingText = this.getString(alarmSettingLabels[settingSelection]);
            menuItems.add(item);
        }
        // A full refresh, because every row may have changed.
        menuAdapter.notifyDataSetChanged();

        // The notification extra is removed once handled, so the acknowledgement happens only
        // once per notification. The -1 default is never used because containsKey is checked
        // first.
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("com.freestylelibre.app.br.extras.NOTIFICATION_TYPE")) {
                AlarmType notificationType = AlarmType.fromCode(
                        getIntent().getIntExtra("com.freestylelibre.app.br.extras.NOTIFICATION_TYPE", -1));
                // Acknowledges the alarm type named in the notification extra, stamped with the
                // current time.
                alarmsController.acknowledge(notificationType, AlarmSettings.now(), false);
                getIntent().removeExtra("com.freestylelibre.app.br.extras.NOTIFICATION_TYPE");
            }
        }

        // Runs after the rows are rebuilt, so the dialog matches the latest alarms state on every
        // resume.
        refreshAlertDialog();
    }

    /**
     * Compares the current error type with the type recorded when the last dialog was shown. Only
     * a change dismisses the old dialog and shows a new one, so the same type is not shown twice.
     * Before anything is recorded, a dialog is always attempted.
     */
    public final void refreshAlertDialog() {
        AlarmsState newStatus = alarmsController.getAlarmsState();
        StreamingErrorType streamingErrorType = null;
        if (newStatus != null) {
            streamingErrorType = newStatus.errorType;
        }

        if (alarmDialogState != null) {
            alertDialog = (AlertDialog) alarmDialogState.first;
            // The types are compared by reference, so null against null counts as unchanged and
            // does not redraw.
            if (streamingErrorType != (StreamingErrorType) alarmDialogState.second) {
                if (alertDialog != null) {
                    DialogUtils.dismiss(alertDialog, "AlarmsSettingsActivity");
                }
                showAlarmDialog();
            }
        } else {
            showAlarmDialog();
        }
    }
    /** Shows why alarms cannot reach the user, when the error type has a dialog. */
    public final void showAlarmDialog() {
        AlarmsState state = alarmsController.getAlarmsState();
        StreamingErrorType type = state == null ? null : state.errorType;
        // Reset so that a type with no dialog records a null dialog rather than the previous one.
        alertDialog = null;
        // Only non-null types whose isDialogAlert is true produce a dialog, for example none while
        // the state is null.
        if (type != null && type.isDialogAlert()) {
            alertDialog = new AlertDialog.Builder(this).setTitle(type.getTitleRes()).setMessage(type.getMessageRes())
                    .setPositiveButton(R.string.ok, null).show();
        }
        // Recorded even when no dialog was shown. A later refresh with the same type then does
        // nothing.
        alarmDialogState = new Pair<>(alertDialog, type);
    }

    @Override
    public final int getDrawerLayoutRes() {
        return R.layout.activity_alarm_settings;
    }

    @Override
    public final int getCheckedNavItemId() {
        return R.id.navigation_item_alarms;
    }

}
