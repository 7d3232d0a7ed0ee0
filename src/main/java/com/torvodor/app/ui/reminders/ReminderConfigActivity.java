/*
 * Opens the editor for one reminder passed in the launch intent. After the layout and action bar
 * are set up, a timer extra gets a timer configuration fragment and an alarm extra gets an alarm
 * configuration fragment. Each fragment is handed its entity in its arguments and added to the
 * single content container. injectDependencies fills the dependency slots from the app component,
 * and onCreate reads none of them.
 */
package com.torvodor.app.ui.reminders;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.freestylelibre.app.br.R;
import com.torvodor.app.database.AlarmEntity;
import com.torvodor.app.database.TimerEntity;

import unnamed.AlarmConfigFragment;
import unnamed.AlarmSettingsBase;
import unnamed.AppComponent;
import android.app.AlarmManager;

import unnamed.ComponentHolder;
import unnamed.ComponentInjector;
import unnamed.TimerConfigFragment;

/** Unified config for alarms and timers. */
public class ReminderConfigActivity extends AlarmSettingsBase {
    // Base slots under this screen's injection names (not read here).
    public Object accountProvider, alarmAlertManager, alarmSettingsSource, alertManager, analyticsManager, appConfig, appSession,
            consentProvider, crashReporter, databaseHelper, dialogManager, featureFlags, networkMonitor, notificationHelper,
            sensorRepository, sensorStateProvider, sessionProvider, syncManager, termsProvider, timeOsFunctions, uploadManager,
            userPreferences, userProvider;

    @SuppressWarnings("unused")
    public static final int DEFAULT_MODE = 0;

    @Override
    public final void injectDependencies(ComponentInjector injector) {
        // The injector must be an AppComponent; any other type fails this cast with a
        // ClassCastException before any field is set.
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
        // preferences is a field of the base class, not one of this screen's own slots.
        preferences = c.preferencesProvider.get();
        dialogManager = c.dialogManagerProvider.get();
        alertManager = c.alertManagerProvider.get();
        alarmSettingsSource = c.alarmSettingsProvider.get();
        alarmAlertManager = c.alertManagerProvider.get();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reminder_config_activity);
        // setupActionBar must run before the title is set, since the title goes through
        // getSupportActionBar and would dereference null if no action bar had been installed.
        setupActionBar();
        getSupportActionBar().setTitle(R.string.setReminder);

        Intent intent = getIntent();

        // The list screen launches this screen with the reminder under this same extra key. The
        // value is null when the extra is missing.
        Parcelable reminder = intent.getParcelableExtra("com.freestylelibre.app.br.extras.REMINDER");

        // Returning here also skips both branches below, so a recreated screen relies entirely on
        // what the fragment manager restores.
        if (savedInstanceState != null) return;
        // Only TimerEntity and AlarmEntity are handled; a null extra or any other Parcelable
        // leaves the content container empty.
        if (reminder instanceof TimerEntity) {
            TimerEntity timer = (TimerEntity) reminder;
            TimerConfigFragment timerConfigFragment = new TimerConfigFragment();

            Bundle args = new Bundle();
            // The timer travels in the fragment arguments under the key "timer", so it stays with
            // the fragment's arguments bundle if the fragment is recreated.
            args.putParcelable("timer", timer);
            timerConfigFragment.setArguments(args);

            // A new fragment is added to the container only on first creation; a restored
            // fragment is kept by the fragment manager.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.reminderConfigContent, timerConfigFragment, null).commit();

        } else if (reminder instanceof AlarmEntity) {
            AlarmEntity alarm = (AlarmEntity) reminder;
            AlarmConfigFragment alarmConfigFragment = new AlarmConfigFragment();

            Bundle args = new Bundle();
            // The alarm goes under the key "alarm"; the two branches differ only in fragment type
            // and argument key.
            args.putParcelable("alarm", alarm);
            alarmConfigFragment.setArguments(args);

            getSupportFragmentManager().beginTransaction()
                    .add(R.id.reminderConfigContent, alarmConfigFragment, null).commit();
        }
    }
}
