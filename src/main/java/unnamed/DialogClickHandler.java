/*
 * Holds many dialog button callbacks in one Function2 class: the constructor stores a kind and a
 * target object, and invoke casts the target to the type that kind expects and acts on it. The
 * dialog and which arguments are cast per case, and some cases read which only for the cast. The
 * cases reset sensor-ended state, register a device, restore a date, finish screens, open
 * notification channel settings, decide what follows a sensor scan, or run a positive action.
 * Kinds 0 to 4 and the default return Unit.INSTANCE, while kinds 5 to 9 return null.
 */
package unnamed;

import kotlin.Unit;

import android.app.Activity;
import android.content.DialogInterface;

import com.freestylelibre.app.br.R;
import com.torvodor.app.core.App;
import com.torvodor.app.core.alarms.AlarmSettings;
import com.torvodor.app.services.SensorAlarmService;
import com.torvodor.app.ui.HomeActivity;
import com.torvodor.app.ui.account.AccountLoginActivity;
import com.torvodor.app.ui.account.AccountProfileUpdateActivity;
import com.torvodor.app.ui.agreements.webview.AgreementBottomSheetWebViewFragment;
import com.torvodor.app.ui.common.AppConfigurationDownloadActivity;
import com.torvodor.app.ui.common.BaseActivity;
import com.torvodor.app.ui.common.LicenseCheckActivity;

public final class DialogClickHandler implements Function2 {
    /**
     * Selects the branch in invoke: 0 to 9 are handled explicitly, and any other value falls to
     * the positive-action default.
     */
    public final int kind;
    /**
     * Its runtime type must match the kind, because each case casts it without checking.
     */
    public final Object target;

    public DialogClickHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final kotlin.Unit invoke(Object dialog, Object which) {
        int i = 0;
        switch (this.kind) {
            case 0:
                // Kind 0 only casts its arguments and has no other effect.
                ProgressState progressState = (ProgressState) this.target;
                DialogInterface dialogInterface = (DialogInterface) dialog;
                ((Integer) which).intValue();
                progressState.getClass();
                return Unit.INSTANCE;
            case 1:
                HomeActivity homeActivity = (HomeActivity) this.target;
                DialogInterface homeDialog = (DialogInterface) dialog;
                ((Integer) which).intValue();
                HomeActivity.Companion homeCompanion = HomeActivity.Companion;
                Preconditions.checkNotNullParameter(homeActivity, "this$0");
                Preconditions.checkNotNullParameter(homeDialog, "dialog");
                // Clears the stored sensor-ended flag and sends the alarm service a
                // terminated-cleared intent before the activity's own dialog fields are reset.
                AppSettingsManager.setSensorEnded(homeActivity, false);
                SensorAlarmService.startSensorAlarmService(homeActivity, SensorAlarmService.createTerminatedClearedIntent(homeActivity, Boolean.FALSE));
                homeActivity.sensorEndedDialogShown = false;
                homeActivity.sensorEndedDialog = null;
                homeDialog.dismiss();
                homeActivity.sensorEndedExtra = false;
                // Runs after the dialog is dismissed and the flags are cleared.
                homeActivity.checkNetworkTimeAndAgreements();
                return Unit.INSTANCE;
            case 2:
                AccountLoginActivity accountLoginActivity = (AccountLoginActivity) this.target;
                DialogInterface loginDialog = (DialogInterface) dialog;
                ((Integer) which).intValue();
                AccountLoginActivity.Companion loginCompanion = AccountLoginActivity.Companion;
                Preconditions.checkNotNullParameter(accountLoginActivity, "this$0");
                Preconditions.checkNotNullParameter(loginDialog, "<anonymous parameter 0>");
                accountLoginActivity.registerActiveDevice();
                return Unit.INSTANCE;
            case 3:
                AccountProfileUpdateActivity dateOfBirthClickListener = (AccountProfileUpdateActivity) this.target;
                DialogInterface profileDialog = (DialogInterface) dialog;
                ((Integer) which).intValue();
                AccountProfileUpdateActivity.Companion profileCompanion = AccountProfileUpdateActivity.Companion;
                Preconditions.checkNotNullParameter(dateOfBirthClickListener, "this$0");
                Preconditions.checkNotNullParameter(profileDialog, "<anonymous parameter 0>");
                // Puts the date of birth back to the value kept in previousDate, so a cancelled
                // edit leaves the earlier date in place.
                dateOfBirthClickListener.setDateOfBirth(dateOfBirthClickListener.previousDate);
                return Unit.INSTANCE;
            case 4:
                AgreementBottomSheetWebViewFragment agreementBottomSheetWebViewFragment = (AgreementBottomSheetWebViewFragment) this.target;
                DialogInterface agreementDialog = (DialogInterface) dialog;
                Integer agreementWhich = (Integer) which;
                Preconditions.checkNotNullParameter(agreementBottomSheetWebViewFragment, "this$0");
                // getActivity is null when the fragment is not attached, and then nothing is
                // finished.
                Activity it = agreementBottomSheetWebViewFragment.getActivity();
                if (it != null) {
                    it.finish();
                }
                return Unit.INSTANCE;
            case 5:
                AlarmChannelActivity alarmActivity = (AlarmChannelActivity) this.target;
                DialogInterface alarmDialog = (DialogInterface) dialog;
                Integer alarmWhich = (Integer) which;
                int alarmFlag = AlarmChannelActivity.DEFAULT_FLAG;
                // Opens the system notification channel settings for this app's package, passing
                // the localized serious low glucose alarm string.
                AppSettingsManager.openChannelNotificationSettings(alarmActivity, alarmActivity.getPackageName(), alarmActivity.getString(R.string.alarm_serious_low_glucose));
                return null;
            case 6:
                AppConfigurationDownloadActivity appConfigurationDownloadActivity = (AppConfigurationDownloadActivity) this.target;
                DialogInterface downloadDialog = (DialogInterface) dialog;
                Integer downloadWhich = (Integer) which;
                int downloadFlag = AppConfigurationDownloadActivity.DEFAULT_FLAG;
                appConfigurationDownloadActivity.finish();
                return null;
            case 7:
                ((BaseActivity) this.target).finish();
                return null;
            case 8:
                LicenseCheckActivity licenseCheckActivity = (LicenseCheckActivity) this.target;
                int licenseFlag = LicenseCheckActivity.DEFAULT_FLAG;
                licenseCheckActivity.finish();
                return null;
            case 9:
                ScanSensorFragment scanSensorFragment = (ScanSensorFragment) this.target;
                DialogInterface scanDialog = (DialogInterface) dialog;
                Integer scanWhich = (Integer) which;
                int scanFlags = ScanSensorFragment.DEFAULT_FLAGS;
                scanSensorFragment.getClass();
                // Clears the app-wide NFC scan flag before choosing what follows the scan.
                App.nfcScanOpen = false;
                boolean isFsl2 = scanSensorFragment.isFsl2Sensor();
                scanSensorFragment.alarmSettings.getClass();
                boolean alarmsEnabled = AlarmSettings.current.enabled;
                int messageId = R.string.late_join_fsl2_sensor;
                // With an isFsl2Sensor sensor and alarms enabled, the dialog uses the fsl2
                // late-join message. Otherwise the dialog appears only if alarms are enabled and
                // some alarm (hasEnabledAlarm or otherAlarmEnabled) is on, using the fsl message.
                // For example, an isFsl2Sensor sensor with alarms disabled takes the else path,
                // fails the alarmsEnabled test and goes to the home screen.
                if (!isFsl2 || !alarmsEnabled) {
                    scanSensorFragment.alarmSettings.getClass();
                    boolean hasAlarm = AlarmSettings.current.hasEnabledAlarm();
                    scanSensorFragment.alarmSettings.getClass();
                    AlarmState alarmState = AlarmSettings.current;
                    if ((hasAlarm || alarmState.otherAlarmEnabled) && alarmsEnabled) {
                        messageId = R.string.late_join_fsl_sensor;
                        i = 1;
                    }
                } else {
                    i = 1;
                }
                if (i != 0) {
                    scanSensorFragment.showAlarmsUnavailableDialog(messageId);
                } else {
                    scanSensorFragment.openHomeScreen();
                }
                return null;
            default:
                Action positiveAction = (Action) this.target;
                DialogInterface nextDialog = (DialogInterface) dialog;
                ((Integer) which).intValue();
                Preconditions.checkNotNullParameter(positiveAction, "$positiveAction");
                Preconditions.checkNotNullParameter(nextDialog, "dialog");
                Logger2.info("User selected positive action on next dialog");
                // The action runs before the dialog is dismissed.
                positiveAction.perform();
                nextDialog.dismiss();
                return Unit.INSTANCE;
        }
    }
}
