package com.torvodor.app.ui.common;

import android.app.AlarmManager;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.freestylelibre.app.br.R;

import unnamed.AppComponent;
import unnamed.ClickRouter;
import unnamed.ComponentHolder;
import unnamed.Logger2;
import unnamed.ScreenClickListener;
import unnamed.SensorSwitcher;
import unnamed.ViewClickListener;

/**
 * Screen shown while switching sensors. Backing out, by the back key, reports false to the sensor
 * switcher.
 */
public class SwitchSensorActivity extends BaseActivity {
    public static final int DEFAULT_FLAG = 0;

    public SensorSwitcher sensorSwitcher;

    public Button cancelButton;
    public TextView howToScanView;

    /**
     * The toolbar's navigation button gets its own click handler, set after the base setup.
     */
    @Override
    public final void setupActionBar() {
        super.setupActionBar();
        getToolbar().setNavigationOnClickListener(new ScreenClickListener(2, this));
    }

    @Override
    public final void injectDependencies(ComponentHolder component)
    {
        AppComponent appComponent = (AppComponent) component;
        sessionManager = appComponent.sessionManagerProvider.get();
        eventLogger = appComponent.eventLoggerProvider.get();
        appDataStore = appComponent.dataStoreProvider.get();
        appPreferences = appComponent.appPreferencesProvider.get();
        analytics = appComponent.analyticsProvider.get();
        clockProvider = appComponent.clockProvider;
        sensorRepository = appComponent.sensorRepositoryProvider.get();
        alertManager = appComponent.alertManagerProvider.get();
        accountRepository = appComponent.accountRepositoryProvider.get();
        networkMonitor = appComponent.networkMonitorProvider.get();
        nextIntentProvider = appComponent.nextIntentProvider;
        unitSettingsProvider = appComponent.unitSettingsProvider;
        timeZoneProvider = appComponent.timeZoneProvider;
        permissionHelper = appComponent.permissionHelperProvider.get();
        localeProvider = appComponent.localeProvider;
        syncManager = appComponent.syncManagerProvider.get();
        uploadManager = appComponent.uploadManagerProvider.get();
        termsProvider = appComponent.termsProvider;
        appLifecycle = appComponent.appLifecycleProvider.get();
        AlarmManager manager = appComponent.alarmManagerProvider.get();
        crashReporter = appComponent.crashReporterProvider.get();
        reminderScheduler = appComponent.reminderSchedulerProvider.get();
        themeManager = appComponent.themeManagerProvider.get();
        sensorSwitcher = appComponent.sensorSwitcherProvider.get();
    }

    @Override
    public final void onBackPressed() {
        // complete(false) runs after the super call, so it still runs when the activity is already
        // finishing.
        super.onBackPressed();
        Logger2.debug("Cancel switching sensors C");
        sensorSwitcher.complete(false);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.switchsensor_activity);
        Logger2.debug("Starting sensor switch %s", sensorSwitcher.switchState);
        this.setupActionBar();
        setTitle(getString(R.string.scanSensorTitle));

        cancelButton = findViewById(R.id.back);
        howToScanView = findViewById(R.id.howToScan);

        // The cancel button's label is set in code, so it overrides any text given in the layout.
        cancelButton.setText(R.string.cancel);
        cancelButton.setOnClickListener(new ClickRouter(5, this));
        howToScanView.setOnClickListener(new ViewClickListener(4, this));
    }
}
