/*
 * Lists timers and alarm reminders, shows a countdown to the soonest one and lets the user add a
 * new alarm reminder. onCreate wires the list's layout manager, dividers, adapter and scroll
 * listener, then calls refreshReminders, which launches a ReminderSubscriber in the lifecycle
 * scope; onResume calls it again. showReminders takes a timer list and an alarm list, rebuilds the
 * adapter's rows with a header before each group and points the countdown view at the earliest
 * expiry. When notifications are turned off, a two-button dialog is built at creation; onDestroy
 * dismisses it and shuts down the reminder service.
 */
package com.torvodor.app.ui.reminders;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.core.app.NotificationManagerCompat;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.abbottdiabetescare.flashglucose.sensorabstractionservice.TimeOsFunctions;
import com.freestylelibre.app.br.R;
import com.torvodor.app.core.alarms.AlarmSettings;
import com.torvodor.app.database.AlarmEntity;
import com.torvodor.app.database.TimerEntity;
import com.torvodor.app.ui.common.BaseActivity.NfcRequired;
import com.torvodor.app.ui.widget.CountDownTextView;

import org.joda.time.LocalTime;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActivityType;
import unnamed.AlertDialogs;
import unnamed.AppComponent;
import unnamed.AppSession;
import unnamed.BaseNavigationActivity;
import unnamed.ClickRouter;
import unnamed.CommonHelpers;
import unnamed.ComponentHolder;
import unnamed.ComponentInjector;
import unnamed.DateTimeEntityBase;
import unnamed.DialogButtonHandler;
import unnamed.DialogUtils;
import unnamed.Logger2;
import unnamed.ReminderListAdapter;
import unnamed.ReminderScheduler;
import unnamed.ReminderService;
import unnamed.ReminderSubscriber;
import unnamed.TimeUtilsKt;

/** Reminders List */
@NfcRequired
public class ReminderListActivity extends BaseNavigationActivity {

    /**
     * Passed twice as an int argument to the notifications dialog builder in onCreate.
     */
    public static final int DEFAULT_FLAGS = 0;

    /**
     * These fields are the ones this screen reads; the Object slots below only mirror the base
     * screen's injection names.
     */
    public AlarmSettings alarmSettings;
    public AppSession alarmStore;
    /**
     * Source of the current time when picking the default time of a new reminder.
     */
    public TimeOsFunctions timeFunctions;

    /**
     * Handed to the list adapter and shut down in onDestroy.
     */
    public ReminderService reminderController;
    // Base slots under this screen's injection names (not read here).
    public Object accountProvider, alarmAlertManager, alarmSettingsSource, alertManager, analyticsManager, appConfig, appSession,
            consentProvider, crashReporter, databaseHelper, dialogManager, drawerController, featureFlags, navigationHelper,
            navigationSensorStateProvider, networkMonitor, notificationHelper, sensorRepository, sensorStateProvider, sessionProvider,
            syncManager, termsProvider, timeOsFunctions, uploadManager, userPreferences, userProvider;

    public CountDownTextView nextReminderText;
    public RecyclerView reminderList;
    public ReminderListAdapter reminderAdapter;
    /**
     * Stays null when notifications were enabled at creation, because the dialog is only built in
     * that case.
     */
    public AlertDialog notificationsDialog;

    /**
     * A single listener instance, created with the activity and attached to the list in onCreate.
     */
    public final ReminderScrollListener scrollListener = new ReminderScrollListener();

    @Override
    public final void injectDependencies(ComponentInjector injector) {
        // The injector must be an AppComponent or this cast throws before any field is filled.
        AppComponent c = (AppComponent) injector;
        databaseHelper = c.databaseHelperProvider.get();
        sensorRepository = c.sensorRepositoryProvider.get();
        appSession = c.appSessionProvider.get();
        timeOsFunctions = c.timeOsFunctionsProvider.get();
        userPreferences = c.userPreferencesProvider.get();
        accountProvider = c.accountProvider;
        appConfig = c.appConfigProvider.get();
        networkMonitor = c.networkMonitorProvider.get();
        syncManager = c.syncManagerProvider.get();
        uploadManager = c.uploadManagerProvider.get();
        sensorStateProvider = c.sensorStateProvider;
        userProvider = c.userProvider;
        consentProvider = c.consentProvider;
        featureFlags = c.featureFlagsProvider.get();
        termsProvider = c.termsProvider;
        analyticsManager = c.analyticsManagerProvider.get();
        crashReporter = c.crashReporterProvider.get();
        sessionProvider = c.sessionProvider;
        notificationHelper = c.notificationHelperProvider.get();
        AlarmManager alarmManager = c.alarmManagerProvider.get();
        preferences = c.preferencesProvider.get();
        dialogManager = c.dialogManagerProvider.get();
        alertManager = c.alertManagerProvider.get();
        alarmSettingsSource = c.alarmSettingsProvider.get();
        alarmAlertManager = c.alertManagerProvider.get();
        navigationHelper = c.navigationHelperProvider.get();
        drawerController = c.drawerControllerProvider.get();
        navigationSensorStateProvider = c.sensorStateProvider;
        // alarmSettings and alarmSettingsSource both come from the same alarm settings provider.
        alarmSettings = c.alarmSettingsProvider.get();
        AlarmManager reminderAlarmManager = c.alarmManagerProvider.get();
        alarmStore = c.appSessionProvider.get();
        timeFunctions = c.timeOsFunctionsProvider.get();
        NotificationManager notificationManager = c.notificationManagerProvider.get();
        // The reminder service comes from a component method rather than a provider field.
        reminderController = c.reminderService();
    }

    @Override
    public final ActivityType getActivityType() {
        return ActivityType.REMINDER_LIST_ACTIVITY;
    }

    public void onClickAddReminder(View v) {
        // The default time is one hour from now with the minutes set to zero. For example, at
        // 23:20 adding an hour gives 00:20 on the next day, the minutes become 00:00, and only
        // that local time is kept, so the date rollover is dropped.
        LocalTime time =
                TimeUtilsKt.toDateTime(timeFunctions)
                        .plusHours(1)
                        .withMinuteOfHour(0)
                        .toLocalTime(); // start of the next hour
        // A new alarm reminder starts with this time and the localized default label; it is not
        // stored here but only passed to the config screen.
        AlarmEntity alarm = new AlarmEntity(time, getString(R.string.myReminder));
        Intent intent =
                new Intent(this, ReminderConfigActivity.class)
                        .putExtra("com.freestylelibre.app.br.extras.REMINDER", alarm);
        // The button press is logged as an analytics event before the config screen opens.
        preferences.event("didPress_addReminder").log();
        if (intent != null) {
            String localClassName = getLocalClassName();
            // Launch extras are added with this screen's class name and the same request code 100
            // that is passed to startActivityForResult.
            CommonHelpers.addLaunchExtras(intent, 1, localClassName, 100);
            // This screen handles no activity result; the list picks up changes because onResume
            // calls refreshReminders when the user comes back.
            startActivityForResult(intent, 100);
        } else {
            Logger2.warn("intent is null - not starting");
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reminder_list_activity);

        nextReminderText = findViewById(R.id.nextReminderText);
        reminderList = findViewById(R.id.reminderList);

        Button view = findViewById(R.id.addReminderButton);

        // The add button's clicks go through a ClickRouter built with this activity.
        view.setOnClickListener(new ClickRouter(16, this));

        reminderList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        reminderList.addItemDecoration(new DividerItemDecoration(this, RecyclerView.VERTICAL));

        // The adapter must exist before refreshReminders runs, because showReminders writes
        // straight into reminderAdapter.items. HostCallbacks gives the rows a reference back to
        // this activity.
        reminderAdapter = new ReminderListAdapter(new HostCallbacks(), preferences, reminderController);
        reminderList.setAdapter(reminderAdapter);
        reminderList.addOnScrollListener(scrollListener);

        // onCreate loads the list here, and onResume, which follows on the first start, loads it
        // again.
        refreshReminders();

        // Only the state at creation is checked, so enabling notifications later does not change
        // this screen until it is recreated.
        if (!NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            notificationsDialog = AlertDialogs.createTwoButtonDialog(this, DEFAULT_FLAGS,
                    R.string.notifications_disabled, DEFAULT_FLAGS,
                    R.string.ok, R.string.cancel,
                    new DialogButtonHandler(2, this), null).build();
        }
    }

    @Override
    public final void onDestroy() {
        // The dialog is dismissed before super.onDestroy so it does not outlive the window; it may
        // be null if it was never built.
        DialogUtils.dismissSafely(notificationsDialog, "dialogNotificationsDisabled");
        // The reminder service is shut down while the activity is still intact, before the base
        // teardown.
        reminderController.onDestroy();
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        refreshReminders();
    }

    public final void refreshReminders() {
        // Each call starts one new job in the lifecycle scope, which androidx cancels when the
        // activity is destroyed, and also records the job in the base class's pendingJobs.
        pendingJobs.add(new ReminderSubscriber(this).launch(LifecycleOwnerKt.getLifecycleScope(this)));
    }

    @Override
    public final int getDrawerLayoutRes() {
        // The drawer layout resource is the same layout used as the content view.
        return R.layout.reminder_list_activity;
    }

    @Override
    public final int getCheckedNavItemId() {
        return R.id.navigation_item_reminders;
    }

    /** Timers under a "Timers" header, then alarm reminders under "Reminders", and the countdown to the next one. */
    public final void showReminders(List<TimerEntity> timers, List<AlarmEntity> alarms) {
        // Rows are built as a flat list of headers and entities. For example, two timers and one
        // alarm give [TIMERS, t1, t2, ALARMS, a1], five rows. Both headers are added even when
        // their group is empty.
        ArrayList<Object> items = new ArrayList<>();
        items.add(ReminderListAdapter.ReminderListType.TIMERS);
        items.addAll(timers);
        items.add(ReminderListAdapter.ReminderListType.ALARMS);
        items.addAll(alarms);
        reminderAdapter.items = items;
        // The whole item list is replaced, so the adapter is told that everything changed rather
        // than which rows moved.
        reminderAdapter.notifyDataSetChanged();
        // ReminderScheduler picks the soonest expiring entry across both lists. With no entry, the
        // countdown target is set to null.
        DateTimeEntityBase next = new ReminderScheduler(timers, alarms).nextExpiring();
        nextReminderText.setTargetTime(next == null ? null : next.expireDateTime);
    }

    /** What the list rows reach of this screen. */
    public final class HostCallbacks {
        /**
         * Captures the enclosing activity so list rows can call back into this screen.
         */
        public final ReminderListActivity activity = ReminderListActivity.this;
    }

    /** Closes an open row when the list scrolls. */
    public final class ReminderScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Swiped-open rows are closed as soon as the user starts dragging the list. The null
            // check covers any scroll event before the adapter is assigned in onCreate.
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING && reminderAdapter != null) {
                reminderAdapter.swipeTracker.closeAll();
            }
        }
    }
}
