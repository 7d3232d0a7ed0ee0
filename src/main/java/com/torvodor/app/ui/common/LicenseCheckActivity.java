/*
 * Checks the CP license when the screen opens and shows the outcome. onCreate asks CpLicenseCheck
 * to verify, passing the state of feature toggle 37. A false answer shows the invalid-license
 * error at once; otherwise a non-cancelable progress dialog stays up until the check reports back.
 * onLicenseCheckResult records both codes and moves control to the UI thread, and showLicenseError
 * chooses between a dedicated confirm dialog and the generic error display.
 */
package com.torvodor.app.ui.common;

import android.app.AlarmManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;

import com.freestylelibre.app.br.R;
import com.torvodor.app.core.App;
import com.torvodor.app.security.CpLicenseCheck;

import unnamed.AlertDialogs;
import unnamed.AppComponent;
import unnamed.AppSettingsManager;
import unnamed.ComponentHolder;
import unnamed.ConfirmClickHandler;
import unnamed.DialogClickHandler;
import unnamed.DialogClickHandler3;
import unnamed.DispatchRunnable;
import unnamed.ErrorCodes;
import unnamed.ErrorResources;
import unnamed.LicenseCheckCallback;
import unnamed.Logger2;
import unnamed.ObservableValue;
import unnamed.Provider2;

/**
 * Runs the CP license check.
 */
public class LicenseCheckActivity extends BaseActivity implements LicenseCheckCallback
{
    public static final int DEFAULT_FLAG = 0;

    public Provider2<Intent> nextIntentSupplier;
    public ObservableValue<Boolean> licenseResultSubject;

    /**
     * Created only when verify returns true; it stays null after an immediate failure.
     */
    public ProgressDialog progressDialog3;

    /**
     * Both codes are set on the callback thread before runOnUiThread, so the posted runnable reads
     * the pair from this call.
     */
    public int errorCode;
    public int statusCode;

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
        nextIntentSupplier = appComponent.nextIntentProvider;
        licenseResultSubject = appComponent.licenseResultProvider.get();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        CpLicenseCheck pendingRequestCode = CpLicenseCheck.getInstance(this);
        // A false return skips the progress dialog and goes directly to the invalid-license error.
        if (!pendingRequestCode.verify(App.featureToggles.isEnabled(37))) {
            Logger2.error("Unable to run CP license check");
            showLicenseError(new ErrorCodes(ErrorCodes.ErrorCode.SYS_INVALID_LICENSE));
        } else {
            progressDialog3 = ProgressDialog.show(this, null, getString(R.string.torvodorLicenseCheck), true);
            progressDialog3.setCancelable(false);
        }
    }

    public final void showLicenseError(Throwable throwable)
    {
        // This local enum shadows the int field errorCode, which stays untouched here. Only
        // SYS_INVALID_LICENSE gets the confirm dialog with title, message, details and OK/Cancel
        // handlers; any other code goes to AppSettingsManager.showError.
        ErrorCodes.ErrorCode errorCode = ErrorCodes.Companion.fromThrowable(throwable);
        if (errorCode == ErrorCodes.ErrorCode.SYS_INVALID_LICENSE) {
            AlertDialogs.createConfirmDialog(this, ErrorResources.getTitle(errorCode),
                    ErrorResources.getMessage(errorCode, false), ErrorResources.getDetails(errorCode),
                    R.string.ok, R.string.cancel, new ConfirmClickHandler(1, this),
                    new DialogClickHandler3(5, this)).show();
        } else {
            AppSettingsManager.showError(this, throwable, new DialogClickHandler(8, this));
        }
    }

    /** The licence check's answer arrives on its own thread; DispatchRunnable(1) decides on the UI thread. */
    @Override
    public final void onLicenseCheckResult(int statusCode, int errorCode) {
        this.statusCode = statusCode;
        this.errorCode = errorCode;
        runOnUiThread(new DispatchRunnable(1, this));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }
}
