/*
 * Routes clicks from many screens through one View.OnClickListener. Each instance pairs an integer
 * action code with a target object, and onClick switches on that code, casts the target to the
 * type the case expects, and runs that screen's action. The cases cover sign-in and agreement
 * prompts, glucose alarm toggling, sign-out, closing a bottom sheet, navigation, adding a logbook
 * note, saving settings, checking a name and birth date, and stepping a daily report back one day.
 * Any other code vibrates a time picker. Both fields are final and set only in the constructor, so
 * an instance always performs the same action.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.freestylelibre.app.br.R;
import com.torvodor.app.agreements.models.AgreementModel;
import com.torvodor.app.core.App;
import com.torvodor.app.core.alarms.AlarmSettings;
import com.torvodor.app.ui.HomeActivity;
import com.torvodor.app.ui.account.AccountBenefitsActivity;
import com.torvodor.app.ui.account.AccountLoginActivity;
import com.torvodor.app.ui.account.RegistrationActivity;
import com.torvodor.app.ui.alarm.activity.AlarmGlucoseSettingsActivity;
import com.torvodor.app.ui.common.LogoutActivity;
import com.torvodor.app.ui.help.DoNotDisturbTutorialActivity;
import com.torvodor.app.ui.insulinpens.InsulinPenListActivity;
import com.torvodor.app.ui.logbook.LogbookListFragment;
import com.torvodor.app.ui.scanresult.ScanResultActivity;
import com.torvodor.app.ui.settings.SettingsActivity;
import com.torvodor.app.ui.setup.NameAndBirthDateActivity;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.ArrayList;

import org.joda.time.Minutes;
import org.joda.time.Years;

public final class ClickHandler implements View.OnClickListener {
    /**
     * Selects the branch of the switch. Codes 0 to 13 have their own cases, and every other value,
     * including negatives, goes to the default.
     */
    public final int clickAction;
    /**
     * Must be an instance of the type the chosen case casts to, or onClick throws
     * ClassCastException.
     */
    public final Object target;

    @Override
    public final void onClick(View view) {
        switch (this.clickAction) {
            case 0:
                {
                    AccountBenefitsActivity activity = (AccountBenefitsActivity) target;
                    AccountBenefitsActivity.Companion companion = AccountBenefitsActivity.Companion;
                    Preconditions.checkNotNullParameter(activity, "this$0");
                    App.statusMonitor.reportEvent(EventType.SIGNIN_ACCOUNTLESS);
                    // When the screen was opened with signinCreateAccount set, the click goes back
                    // instead of starting a new login screen.
                    if (activity.getIntent().getBooleanExtra("signinCreateAccount", false)) {
                        activity.onBackPressed();
                    } else {
                        AccountLoginActivity.Companion loginCompanion = AccountLoginActivity.Companion;
                        ActivityType activityType = ActivityType.NONE;
                        loginCompanion.getClass();
                        // The login intent uses the normal login text, no follow-up activity type,
                        // and the createAccountSignin extra.
                        Intent intent = AccountLoginActivity.Companion.newIntent(activity, R.string.normal_user_login_text, activityType)
                                .putExtra("createAccountSignin", true);
                        CommonUtils.startActivityLogged(intent, activity, 1);
                    }
                    break;
                }
            case 1:
                {
                    AccountLoginActivity activity = (AccountLoginActivity) target;
                    AccountLoginActivity.Companion companion = AccountLoginActivity.Companion;
                    Preconditions.checkNotNullParameter(activity, "this$0");
                    // The list can only ever hold the terms-of-use model. It is therefore
                    // non-empty exactly when the agreement manager returns one, and otherwise the
                    // click does nothing.
                    ArrayList<AgreementModel> agreements = new ArrayList<>();
                    AgreementChecker checker = App.agreementManager;
                    AgreementType agreementType = AgreementType.TERMS_OF_USE;
                    AgreementModel agreementModel = checker.getAgreement(agreementType);
                    if (agreementModel != null) {
                        agreements.add(agreementModel);
                    }
                    boolean isAgreementRequired = !agreements.isEmpty();
                    if (isAgreementRequired) {
                        activity.showAgreement(agreementType);
                    }
                    break;
                }
            case 2:
                {
                    // Runs the same terms-of-use check as case 1, on the registration screen.
                    RegistrationActivity activity = (RegistrationActivity) target;
                    RegistrationActivity.Companion companion = RegistrationActivity.Companion;
                    Preconditions.checkNotNullParameter(activity, "this$0");
                    ArrayList<AgreementModel> agreements = new ArrayList<>();
                    AgreementChecker checker = App.agreementManager;
                    AgreementType agreementType = AgreementType.TERMS_OF_USE;
                    AgreementModel agreementModel = checker.getAgreement(agreementType);
                    if (agreementModel != null) {
                        agreements.add(agreementModel);
                    }
                    boolean isAgreementRequired = !agreements.isEmpty();
                    if (isAgreementRequired) {
                        activity.showAgreement(agreementType);
                    }
                    break;
                }
            case 3:
                {
                    AlarmGlucoseSettingsActivity activity = (AlarmGlucoseSettingsActivity) target;
                    // The alarm is toggled first and menuItem.enabled is read afterwards, so the
                    // toggle text and the stored setting both reflect the new state. For example,
                    // a previously enabled alarm becomes disabled, toggle is "off", and
                    // setAlarmEnabled receives false.
                    if (activity.menuItem.enabled) {
                        activity.disableAlarm();
                    } else {
                        activity.enableAlarm();
                    }
                    String title = activity.getString(activity.titleIds[0]);
                    String toggle = activity.menuItem.enabled ? "on" : "off";

                    // The alarm id depends on isLowGlucose: 3 for low, 2 for high.
                    activity.alarmSettings.setAlarmEnabled(activity.isLowGlucose ? 3 : 2, activity.menuItem.enabled);

                    // Analytics
                    AnalyticsEvent toggleGlucoseAlarmEvent = activity.analytics.createEvent(
                            activity.isLowGlucose ? "didToggle_lowGlucoseAlarm" : "didToggle_highGlucoseAlarm"
                    );
                    // The same on or off value is sent both as an event parameter and as a
                    // recorded event.
                    toggleGlucoseAlarmEvent.addParam("toggled_to", toggle);
                    toggleGlucoseAlarmEvent.send();
                    activity.analytics.recordEvent(activity.isLowGlucose ? "low_glucose_alarm" : "high_glucose_alarm", toggle);

                    // Auto-enable the signal loss alarm once, if it is not already on
                    boolean canSwitchOn = activity.flagProvider.get();
                    // This branch runs only while the flag is true and the signal loss alarm is
                    // off. It switches on alarm id 5, then sets the flag to FALSE, so the
                    // automatic enable and its dialog do not repeat while the flag stays false. If
                    // the alarm is already on, the flag is left unchanged.
                    if (canSwitchOn && !AlarmSettings.signalLossAlarm.enabled) {
                        activity.alarmSettings.setAlarmEnabled(5, true);

                        // Analytics
                        activity.analytics.recordEvent("signal_loss_alarm", String.valueOf(true));
                        activity.flagProvider.set(Boolean.FALSE);

                        // Set menu item text and display dialog
                        activity.menuItem.title = title;
                        // The dialog built here is kept in activity.dialog. It uses only a message
                        // resource and AppUtil.NO_ACTION as its action.
                        activity.dialog = AlertDialogs.createDialogFromResources(
                                activity,
                                0,
                                R.string.alarm_config_signal_loss_auto_on,
                                0,
                                AppUtil.NO_ACTION
                        ).build();
                    }

                    break;
                }
            case 4:
                {
                    LogoutActivity activity = (LogoutActivity) target;
                    Preconditions.checkNotNullParameter(activity, "this$0");
                    // The sign-out is logged, stored agreements are cleared and the status monitor
                    // is marked signed out, all before the confirmation dialog is built. The
                    // dialog's action is a SignOutAction with code 3.
                    activity.logEvent("account_signout");
                    App.agreementManager.clear();
                    App.statusMonitor.setSignedOut(true);
                    activity.logoutDialog = AlertDialogs.createInfoDialog(
                            activity,
                            R.string.signOutDialog_title,
                            R.string.signOutDialog_message,
                            new SignOutAction(3, activity)
                    ).build();
                    break;
                }
            case 5:
                ((DoNotDisturbTutorialActivity) target).onBackPressed();
                break;
            case 6:
                {
                    final BottomSheetController controller = (BottomSheetController) target;
                    Preconditions.checkNotNullParameter(controller, "this$0");
                    Preconditions.checkNotNullParameter(view, "v");
                    Logger2.log("Manually closing scan to back fill bottom sheet");
                    Context context = controller.activity.getBaseContext();
                    Preconditions.checkNotNullExpressionValue(context, "context");
                    // The prompted gap end is reset to 0 before the display flag is read.
                    AppSettingsManager.setScanToBackfillPromptedForGapEnd(0L, context);
                    SharedPreferences appPreferences = CommonUtils2.openPreferences(context, false);
                    boolean scanToBackfillShouldDisplay =
                            appPreferences != null ? appPreferences.getBoolean("scan_to_backfill_should_display", false) : false;

                    if (scanToBackfillShouldDisplay) {
                        controller.logScanToBackfillViewed();
                    }
                    AppSettingsManager.setScanToBackfillShouldDisplay(context, false);

                    // The scan-to-backfill sheet is hidden only when the controller reports having
                    // one and it is non-null. The main bottom sheet is hidden whenever it exists.
                    if (controller.hasScanToBackfillSheet) {
                        View sheet = controller.scanToBackfillSheet;
                        if (sheet != null) {
                            sheet.setVisibility(View.GONE);
                        }
                    }

                    View view2 = controller.bottomSheet;
                    if (view2 != null) {
                        view2.setVisibility(View.GONE);
                    }

                    break;
                }
            case 7:
                {
                    SensorStatusFragment fragment = (SensorStatusFragment) target;
                    int zeroCount = SensorStatusFragment.ZERO_COUNT;
                    // Starts whatever intent AppUtil.applySensorIntent builds from the fragment's
                    // activity.
                    fragment.startActivity(
                            AppUtil.applySensorIntent(
                                    fragment.getActivity()
                            )
                    );
                    break;
                }
            case 8:
                InsulinPenListActivity.Companion companion = InsulinPenListActivity.Companion;
                NavigationHost host = (NavigationHost) target;
                // A null target makes the click a no-op.
                if (host != null) {
                    host.onUpClick();
                }
                break;
            case 9:
                {
                    LogbookListFragment logbookFragment = (LogbookListFragment) target;
                    // The analytics event is sent before the note editor opens. The editor gets a
                    // LogbookAction with code 3.
                    logbookFragment.analytics.createEvent("didPress_addNote_add").send();
                    logbookFragment.startAddNote(new LogbookAction(3, logbookFragment));
                    break;
                }
            case 10:
                {
                    ScanResultActivity activity = (ScanResultActivity) target;
                    Minutes minutes = ScanResultActivity.TIMEOUT_DURATION;
                    activity.startActivity(HomeActivity.getHomeIntent(activity));
                    break;
                }
            case 11:
                {
                    SettingsActivity activity2 = (SettingsActivity) target;
                    // Changes are delivered on the main thread. The observer replaces
                    // activity2.disposables, so that field holds only the latest subscription.
                    final RxSingle single = activity2.settingFragment.observeChanges().observeOn(RxSchedulers.mainThread());
                    final SettingsConsumer consumer = new SettingsConsumer(3, activity2);
                    final RxErrorHandlers.ErrorHandlerFunction errorHandler = RxErrorHandlers.DEFAULT_HANDLER;
                    RxSingleObserver observer =
                            new RxSingleObserver<>(consumer, errorHandler);
                    single.subscribe(observer);
                    activity2.disposables = observer;
                    break;
                }
            case 12:
                {
                    NameAndBirthDateActivity activity3 = (NameAndBirthDateActivity) target;
                    // The names are trimmed and written back to the fields, so the fields hold the
                    // trimmed text before submitDetails runs.
                    String firstName = activity3.firstNameField.getText().toString().trim();
                    String lastName = activity3.lastNameField.getText().toString().trim();
                    activity3.firstNameField.setText(firstName);
                    activity3.lastNameField.setText(lastName);
                    // Counts whole years between the birth date and the current local date from
                    // timeFunctions. With a minimumAge of 18, someone one day short of their 18th
                    // birthday gets 17, so the warning dialog appears and submitDetails is not
                    // called.
                    Years age = Years.yearsBetween(activity3.birthDate,
                            TimeUtilsKt.toDateTime(activity3.timeFunctions).toLocalDate());
                    Years minAge = Years.years(activity3.dataHelper.minimumAge);
                    if (age.isLessThan(minAge)) {
                        // The dialog's positive action is a DialogClickAction with code 9 on the
                        // same activity.
                        AlertDialogs.createTwoButtonDialog(
                                activity3,
                                0,
                                R.string.tooYoungWarningMessage,
                                0,
                                R.string.ok,
                                R.string.cancel,
                                new DialogClickAction(9, activity3),
                                null
                        ).build();
                    } else {
                        activity3.submitDetails();
                    }
                    break;
                }
            case 13:
                ReportFragment fragment = (DailySummaryFragment) target;
                // Moves the report one day earlier. The target must be a DailySummaryFragment.
                fragment.setCurrentDate(fragment.currentDate.getDate().minusDays(1));
                break;
            default:
                TimePickerDialog dialog = (TimePickerDialog) target;
                dialog.tryVibrate();

        }
    }

    /**
     * No check is done here: a mismatch between the code and the target type shows up only when
     * the click happens.
     */
    public ClickHandler(int clickAction, Object target) {
        this.clickAction = clickAction;
        this.target = target;
    }
}
