/*
 * Routes clicks from many screens through one listener class. The action number picks a branch,
 * and the target object is cast to the screen type that branch expects. Branches record events,
 * start activities, show agreements, dialogs or pickers, or launch coroutines, each acting only on
 * its own target. A target of the wrong type for its action fails with ClassCastException at click
 * time. Every action value outside 0 to 11 falls to the time picker branch.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.freestylelibre.app.br.R;
import com.torvodor.app.agreements.models.AgreementModel;
import com.torvodor.app.core.App;
import com.torvodor.app.ui.account.AccountActivity;
import com.torvodor.app.ui.account.AccountBenefitsActivity;
import com.torvodor.app.ui.account.AccountLoginActivity;
import com.torvodor.app.ui.account.RegistrationActivity;
import com.torvodor.app.ui.agreements.AgreementBottomSheetFragment;
import com.torvodor.app.ui.alarm.activity.AlarmGlucoseSettingsActivity;
import com.torvodor.app.ui.alarm.activity.AlarmsSettingsActivity;
import com.torvodor.app.ui.common.KtBaseActivity;
import com.torvodor.app.ui.help.AlarmTutorialActivity;
import com.torvodor.app.ui.insulinpens.InsulinPenBenefitsActivity;
import com.torvodor.app.ui.insulinpens.penlist.settings.insulin.IPSettingsInsulinFragment;
import com.torvodor.app.ui.setup.CountrySelectionActivity;
import com.torvodor.app.ui.setup.NameAndBirthDateActivity;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.ArrayList;

public final class ViewClickRouter implements View.OnClickListener {
    public final int action;
    /**
     * The screen, fragment or dialog the chosen branch acts on. Its runtime type must match what
     * that action's branch casts it to.
     */
    public final Object target;

    public ViewClickRouter(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        final int action = this.action;
        switch (action) {
            case 0:
                {
                    AccountBenefitsActivity this$0 = (AccountBenefitsActivity) this.target;
                    Preconditions.checkParameter(this$0, "this$0");
                    // Records the accountless-create event before navigating. The country code
                    // from toggle 20 and the screen's activity type both travel with the intent to
                    // the name and birth date screen, started through startActivityLogged with 1.
                    App.statusMonitor.record(EventType.ACCOUNTLESS_CREATE);
                    CountryConfig config = App.featureToggles;
                    String countryCode = config.getString(20);
                    ActivityType on = this$0.activityType;
                    Intent intent = new Intent(this$0, NameAndBirthDateActivity.class).putExtra("country_code", countryCode);
                    Intent wrapped = ActivityType.Helper.withType(intent, on);
                    CommonUtils.startActivityLogged(wrapped, this$0, 1);
                    return;
                }
            case 1:
                {
                    AccountActivity this$0 = (AccountLoginActivity) this.target;
                    Preconditions.checkParameter(this$0, "this$0");
                    // The list holds at most the single privacy notice the checker returns. The
                    // agreement is shown only when one exists; otherwise the click does nothing.
                    ArrayList agreements = new ArrayList<>();
                    AgreementChecker checker = App.agreementManager;
                    final AgreementType type = AgreementType.PRIVACY_NOTICE;
                    AgreementModel result = checker.getAgreement(type);
                    if (result != null) {
                        agreements.add(result);
                    }
                    if (!agreements.isEmpty()) {
                        this$0.showAgreement(type);
                    }
                    return;
                }
            case 2:
                {
                    AccountActivity this$0 = (RegistrationActivity) this.target;
                    Preconditions.checkParameter(this$0, "this$0");
                    // Same privacy-notice check as action 1, here applied to the registration
                    // screen.
                    ArrayList agreements = new ArrayList<>();
                    AgreementChecker checker = App.agreementManager;
                    final AgreementType type = AgreementType.PRIVACY_NOTICE;
                    AgreementModel result = checker.getAgreement(type);
                    if (result != null) {
                        agreements.add(result);
                    }
                    if (!agreements.isEmpty()) {
                        this$0.showAgreement(type);
                    }
                    return;
                }
            case 3:
                {
                    AgreementBottomSheetFragment this$0 = (AgreementBottomSheetFragment) this.target;
                    Preconditions.checkParameter(this$0, "this$0");
                    Context context = this$0.getContext();
                    Context context2 = this$0.getContext();
                    // When the fragment has no context the loading text is null, so the
                    // indeterminate progress dialog shows no message.
                    String loading = context2 != null ? context2.getString(R.string.loading) : null;
                    ProgressDialog dialog = ProgressDialog.show(context, null, loading, true);
                    final ProgressDialogCallback cb = new ProgressDialogCallback(dialog, this$0);
                    AgreementChecker checker = App.agreementManager;
                    // While the checker is not ready, the dialog stays open until the checker calls
                    // cb back. Otherwise notifyReady runs and cb is completed at once.
                    if (!checker.isReady()) {
                        checker.addListener(cb);
                    } else {
                        checker.notifyReady();
                        cb.notifyDone();
                    }
                    return;
                }
            case 4:
                {
                    AlarmGlucoseSettingsActivity this$0 = (AlarmGlucoseSettingsActivity) this.target;
                    // The menu item's label and the package name are used to open the app's
                    // notification channel settings.
                    String label = this$0.menuItem.describe(this$0);
                    Intent i = new Intent();
                    final String packageName = this$0.getPackageName();
                    Preconditions.checkNotNullExpressionValue(packageName, "packageName");
                    AppSettingsManager.openChannelNotificationSettings(this$0, packageName, label);
                    return;
                }
            case 5:
                {
                    AlarmsSettingsActivity this$0 = (AlarmsSettingsActivity) this.target;
                    // Logs the learn-more press first, then opens the alarm tutorial with the
                    // flags true, false, true through startActivityLogged with 1.
                    this$0.eventTracker.logEvent("didPress_learnMore");
                    Intent intent = AlarmTutorialActivity.createIntent(this$0, true, false, true);
                    CommonUtils.startActivityLogged(intent, this$0, 1);
                    return;
                }
            case 6:
                {
                    KtBaseActivity this$0 = (KtBaseActivity) this.target;
                    Preconditions.checkParameter(this$0, "this$0");
                    HostNavigationController navigationHost = this$0.navController;
                    // A missing navController ends this click in an exception rather than closing
                    // the screen.
                    if (navigationHost == null) {
                        Preconditions.throwUninitialized("navController");
                        throw null;
                    }
                    // The activity finishes only when navigation cannot go back; otherwise this
                    // click does nothing.
                    if (!navigationHost.canGoBack()) {
                        this$0.finish();
                    }
                    return;
                }
            case 7:
                {
                    InsulinPenBenefitsActivity this$0 = (InsulinPenBenefitsActivity) this.target;
                    Preconditions.checkParameter(this$0, "this$0");
                    BenefitsLoader load = new BenefitsLoader(this$0, null);
                    // The benefits loader runs inside a coroutine launched in the activity's
                    // lifecycle scope, so its lifetime follows that activity.
                    CoroutineLauncher.launch(CommonHelpers.getLifecycleScope(this$0), null, new BenefitsCoroutine(load, null), 3);
                    return;
                }
            case 8:
                // Delegated to the fragment's static save handler, which also receives the clicked
                // view.
                IPSettingsInsulinFragment.handleSaveClick((IPSettingsInsulinFragment) this.target, view);
                return;
            case 9:
                {
                    CountrySelectionActivity this$0 = (CountrySelectionActivity) this.target;
                    Preconditions.checkParameter(this$0, "this$0");
                    AlarmNavigator.open(this$0);
                    return;
                }
            case 10:
                {
                    NameAndBirthDateActivity this$0 = (NameAndBirthDateActivity) this.target;
                    this$0.showDatePicker();
                    return;
                }
            case 11:
                {
                    ReminderFragment this$0 = (ReminderFragment) this.target;
                    // Builds a choice dialog from the reminder's range label, range strings and
                    // default range, with IntOptionListener(4) as its listener, and shows it at
                    // once.
                    AlertDialogs.createDialogFromResources(this$0.getActivity(), this$0.getRangeLabelResId(), this$0.getRangeStringResId(), this$0.getDefaultRangeId(), new IntOptionListener(4)).show();
                    return;
                }
            default:
                {
                    // Every unmatched action value lands here, so the target must be a
                    // TimePickerDialog. The click only asks it to vibrate.
                    TimePickerDialog this$0 = (TimePickerDialog) this.target;
                    this$0.tryVibrate();

                    return;
                }
        }
    }
}
