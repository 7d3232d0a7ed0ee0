/*
 * Runs a version check while a progress dialog is shown. onCreate subscribes to
 * versionService.checkVersion, has results delivered on the main thread, and passes the outcome to
 * two handlers built from this activity; the doFinally step receives the dialog. The subscription
 * goes into the base class's disposables rather than a field of its own.
 */
package com.torvodor.app.ui.common;

import android.app.AlarmManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;

import com.freestylelibre.app.br.R;
import com.torvodor.app.network.PasswordValidator;

import unnamed.AppComponent;
import unnamed.CallbackDispatcher;
import unnamed.ComponentHolder;
import unnamed.MultiCallback;
import unnamed.Provider2;
import unnamed.ResultObserver;
import unnamed.SchedulerProvider;
import unnamed.VersionCheckHandler;

public class VersionCheckActivity extends BaseActivity {
	public static final int DEFAULT_FLAG = 0;

    public PasswordValidator versionService;
    public Provider2<Intent> nextIntentSupplier;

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
        // Besides the common base fields, this screen takes the version service and the
        // next-intent supplier.
        versionService = appComponent.versionServiceProvider.get();
        nextIntentSupplier = appComponent.nextIntentProvider;
    }

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // The four-argument show creates an indeterminate dialog that the user cannot cancel, so
        // it stays until the doFinally step receives it.
        ProgressDialog dialog = ProgressDialog.show(this,
            null,
            getString(R.string.checkingVersion),
            true);

        // No subscribeOn is applied, so checkVersion decides which thread does the work; only
        // delivery moves to the main thread, where the dialog and the handlers touch the UI.
        disposables.add(versionService.checkVersion()
            .observeOn(SchedulerProvider.mainThread())
            .doFinally(new CallbackDispatcher(4, dialog))
            .subscribeWith(new ResultObserver<>(
                new VersionCheckHandler(0, this),
                new MultiCallback(0, this))));
	}
}
