/*
 * Handles clicks for many unrelated screens through one listener, with id picking the behaviour
 * and target holding the object it acts on. Ids 0 to 14 each cast target to the type that branch
 * expects, and any other id is treated as a time picker dialog. Most branches forward to the
 * target: they open another activity with request code 1, show a dialog, log an analytics event,
 * change pager or sheet visibility, or subscribe an Rx chain. State lives only in the target, so
 * the id and target type must match when the listener is created.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.freestylelibre.app.br.R;
import com.torvodor.app.ui.account.AccountBenefitsActivity;
import com.torvodor.app.ui.account.AccountLoginActivity;
import com.torvodor.app.ui.account.ParentPasswordActivity;
import com.torvodor.app.ui.agreements.AgreementBottomSheetActivity;
import com.torvodor.app.ui.alarm.activity.SetGlucoseAlarmValueActivity;
import com.torvodor.app.ui.apptour.AppTourActivity;
import com.torvodor.app.ui.common.BaseActivity;
import com.torvodor.app.ui.help.AlarmTutorialActivity;
import com.torvodor.app.ui.help.AutomaticGlucoseTutorialActivity;
import com.torvodor.app.ui.help.SendTroubleshootingDataOptInActivity;
import com.torvodor.app.ui.insulinpens.penlist.settings.IPSettingsAboutFragment;
import com.torvodor.app.ui.logbook.LogbookListFragment;
import com.torvodor.app.ui.notes.ManualBgEntryActivity;
import com.torvodor.app.ui.settings.SetupWizardActivity;
import com.torvodor.app.ui.setup.CountrySelectionActivity;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;
import io.reactivex.schedulers.Schedulers;
import kotlin.jvm.internal.Intrinsics;

public final class MultiClickListener implements View.OnClickListener {

    /**
     * Selects the switch branch. Values outside 0 to 14 fall to the default branch, which needs
     * target to be a TimePickerDialog.
     */
    public final int id;
    /**
     * Must be an instance of the type the chosen id casts to, otherwise onClick throws
     * ClassCastException.
     */
    public final Object target;

    public MultiClickListener(int i, Object target) {
        this.id = i;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        // Serves as the comparison value in case 1 and as the source passed to the login screen in
        // case 4.
        ActivityType activityTypeValue = ActivityType.APP_TOUR_ACTIVITY;

        switch (this.id) {
            case 0:
                ProgressState progressState = (ProgressState) this.target;
                // Fails fast if the target is null, before the dialog helper is called.
                Intrinsics.checkNotNullParameter(progressState, "$po");
                DialogHelper.cancelDialog(progressState);
                return;
            case 1:
                AccountLoginActivity loginActivity = (AccountLoginActivity) this.target;
                AccountLoginActivity.Companion companion = AccountLoginActivity.Companion;
                Intrinsics.checkNotNullParameter(loginActivity, "this$0");
                Intent createAccountIntent = null;
                loginActivity.logDebug(null, "create account clicked");
                // Three routes. A login reached from the app tour goes to country selection. A
                // login started with createAccountSignin just goes back. Any other login opens the
                // benefits screen with back-button and sign-in extras.
                if (loginActivity.activitySource == activityTypeValue) {
                    CountrySelectionActivity.IntentFactory intentFactory = CountrySelectionActivity.Companion;
                    ActivityType loginSource = ActivityType.ACCOUNT_LOGIN_ACTIVITY;
                    intentFactory.getClass();
                    CommonUtils.startActivityLogged(CountrySelectionActivity.IntentFactory.createIntent(loginActivity, loginSource), loginActivity, 1);
                    return;
                } else if (loginActivity.getIntent().getBooleanExtra("createAccountSignin", false)) {
                    loginActivity.onBackPressed();
                    return;
                } else {
                    AccountBenefitsActivity.Companion benefitsCompanion = AccountBenefitsActivity.Companion;
                    ActivityType source = loginActivity.activitySource;
                    benefitsCompanion.getClass();
                    Intent resultIntent = AccountBenefitsActivity.Companion.newIntent(loginActivity, source);
                    if (resultIntent != null) {
                        Intent withBackButton = resultIntent.putExtra("extra_back_button_finish", true);
                        if (withBackButton != null) {
                            // If newIntent or either putExtra returns null, createAccountIntent
                            // stays null and null is what gets passed on.
                            createAccountIntent = withBackButton.putExtra("signinCreateAccount", true);
                        }
                    }
                    CommonUtils.startActivityLogged(createAccountIntent, loginActivity, 1);
                    return;
                }
            case 2:
                ParentPasswordActivity passwordActivity = (ParentPasswordActivity) this.target;
                ParentPasswordActivity.Companion passwordCompanion = ParentPasswordActivity.Companion;
                Intrinsics.checkNotNullParameter(passwordActivity, "this$0");
                // Builds the password reset dialog from the activity's stored password data,
                // account API, connectivity state and lifecycle scope, then keeps the b() result
                // in resultDialog.
                passwordActivity.resultDialog = AlertDialogs.createPasswordResetDialog(passwordActivity, passwordActivity.passwordStore, passwordActivity.accountApi, passwordActivity.connectivityState, CommonHelpers.getLifecycleScope(passwordActivity)).b();
                return;
            case 3:
                SetGlucoseAlarmValueActivity alarmValueActivity = (SetGlucoseAlarmValueActivity) this.target;
                // The analytics event name depends on whether the screen edits the low or the high
                // threshold. The event is logged before finish().
                alarmValueActivity.eventTracker.event(alarmValueActivity.isLowGlucose ? "didPress_CancelLowGlucoseAlarmThreshold" : "didPress_CancelHighGlucoseAlarmThreshold").log();
                alarmValueActivity.finish();
                return;
            case 4:
                AppTourActivity appTourActivity = (AppTourActivity) this.target;
                // While the agreements screen is pending, sign-in clicks are dropped so two
                // screens do not open on top of each other.
                if (appTourActivity.agreementShown) {
                    Logger2.debug("Waiting for agreements screen to be presented so ignore sign in request");
                    return;
                }
                Logger2.debug("Sending them to account login activity");
                AccountLoginActivity.Companion loginCompanion = AccountLoginActivity.Companion;
                int normalUserLoginText = R.string.normal_user_login_text;
                ActivityType activitySource = activityTypeValue;
                loginCompanion.getClass();
                // Passes APP_TOUR_ACTIVITY as the source, the same value that case 1 compares
                // against to route account creation to country selection.
                CommonUtils.startActivityLogged(AccountLoginActivity.Companion.newIntent(appTourActivity, normalUserLoginText, activitySource), appTourActivity, 1);
                return;
            case 5:
                AlarmTutorialActivity alarmTutorialActivity = (AlarmTutorialActivity) this.target;
                int startIndex = AlarmTutorialActivity.START_INDEX;
                alarmTutorialActivity.onBackPressed();
                return;
            case 6:
                AutomaticGlucoseTutorialActivity tutorialActivity = (AutomaticGlucoseTutorialActivity) this.target;
                int initialIndex = AutomaticGlucoseTutorialActivity.INITIAL_INDEX;
                tutorialActivity.logPageState("isOnLastPage");
                // True only on the final page, for example item 2 of a 3-page adapter. The check
                // only logs and does not stop the advance below.
                boolean isOnLastPage = tutorialActivity.pager.getCurrentItem() == tutorialActivity.pagerAdapter.getItemCount() - 1;
                if (isOnLastPage && !tutorialActivity.finishOnDone) {
                    Logger2.debug("Hit the last page");
                }
                tutorialActivity.logPageState("incrementCurrentPageIndex");
                ViewPager2 pager = tutorialActivity.pager;
                // Always advances by one page. ViewPager2 clamps the index to the last page, so a
                // click on the final page leaves the pager where it is.
                pager.setCurrentItem(pager.getCurrentItem() + 1);
                return;
            case 7:
                BaseActivity optInActivity = (SendTroubleshootingDataOptInActivity) this.target;
                int defaultIndex = SendTroubleshootingDataOptInActivity.DEFAULT_INDEX;
                optInActivity.getClass();
                AgreementType agreementType = AgreementType.PRIVACY_NOTICE;
                AgreementBottomSheetActivity.Companion.getClass();
                // Opens the privacy notice as a standalone agreement sheet, started directly
                // rather than through startActivityLogged.
                Intent intent = AgreementBottomSheetActivity.IntentFactory.createStandAloneIntent(optInActivity, agreementType);
                Logger2.debug("StartingActivity: %s", intent);
                optInActivity.startActivity(intent);
                return;
            case 8:
                BottomSheetController bottomSheetController = (BottomSheetController) this.target;
                Intrinsics.checkNotNullParameter(bottomSheetController, "this$0");
                Intrinsics.checkNotNullParameter(view, "v");
                Logger2.debug("Manually closing scan to late join bottom sheet");
                Context context = view.getContext();
                Intrinsics.checkNotNullExpressionValue(context, "v.context");
                // Uses the clicked view's context to open sensor details before hiding the sheets.
                bottomSheetController.openSensorDetails(context);
                CoordinatorLayout coordinatorLayout = bottomSheetController.lateJoinSheet;
                if (coordinatorLayout != null) {
                    // 8 is View.GONE. Each sheet is hidden only if it exists, so either one may be
                    // absent.
                    coordinatorLayout.setVisibility(8);
                }
                View bottomSheet = bottomSheetController.bottomSheet;
                if (bottomSheet != null) {
                    bottomSheet.setVisibility(8);
                    return;
                }
                return;
            case 9:
                NewSensorStartFragment sensorStartFragment = (NewSensorStartFragment) this.target;
                int initialView = NewSensorStartFragment.INITIAL_VIEW;
                sensorStartFragment.analytics.event("didPress_howToApplyNewSensor").log();
                // applySensorIntent is called twice, once for the log line and once for the intent
                // that is actually started.
                Logger2.debug("StartingActivity: %s", AppUtil.applySensorIntent(sensorStartFragment.getActivity()));
                sensorStartFragment.startActivity(AppUtil.applySensorIntent(sensorStartFragment.getActivity()));
                return;
            case 10:
                IPSettingsAboutFragment aboutFragment = (IPSettingsAboutFragment) this.target;
                int aboutIndex = IPSettingsAboutFragment.INITIAL_INDEX;
                Intrinsics.checkNotNullParameter(aboutFragment, "this$0");
                // The forget-pen confirmation gets a ForgetPenListener bound to this fragment and
                // the clicked view, plus a BackgroundScanErrorListener with code 2, and the b()
                // result is kept in forgetPenDialog.
                aboutFragment.forgetPenDialog = AlertDialogs.createConfirmDialogFromIds(aboutFragment.getActivity(), R.string.novo_insulinPenSettings_dialogForgetPen_forget, R.string.novo_insulinPenSettings_dialogForgetPen_cancel, R.string.novo_insulinPenSettings_dialogForgetPen_title, R.string.novo_insulinPenSettings_dialogForgetPen_message, new ForgetPenListener(aboutFragment, view), new BackgroundScanErrorListener(2)).b();
                return;
            case 11:
                LogbookListFragment logbookFragment = (LogbookListFragment) this.target;
                LogbookListFragment.Companion logbookCompanion = LogbookListFragment.Companion;
                Intrinsics.checkNotNullParameter(logbookFragment, "this$0");
                // The parental-settings check decides whether the ActionHandler2 action with code
                // 5 runs for this fragment.
                logbookFragment.shouldHideFragmentForParentalSettings(new ActionHandler2(5, logbookFragment));
                return;
            case 12:
                ManualBgEntryActivity bgEntryActivity = (ManualBgEntryActivity) this.target;
                // Input is trimmed, so surrounding spaces do not affect the pattern match.
                String inputString = bgEntryActivity.numberInput.getText().toString().trim();
                // The && short-circuits, so parseInt only sees text that already matched
                // numberPattern.
                boolean inputValueIsValid = ManualBgEntryActivity.numberPattern.matcher(inputString).matches() && ((InputValidation.ValidationConfig) null).range.contains(Integer.valueOf(Integer.parseInt(inputString)));
                if (inputValueIsValid) {
                    // Saves the entry through SaveBgEntryCallable on the io scheduler and delivers
                    // the result on db.a(). TaskDispatcher receives success and j51.e receives
                    // errors.
                    ar2 glucoseObservable = ar2.q(bgEntryActivity.pendingEntry).n(new SaveBgEntryCallable(bgEntryActivity, inputString)).x(Schedulers.io()).t(db.a()).l(new SubscribeOnTransform(0));
                    TaskDispatcher entryObserver = new TaskDispatcher(1, bgEntryActivity);
                    j51.l errorConsumer = j51.e;
                    glucoseObservable.a(new q32<>(entryObserver, errorConsumer));
                    return;
                }
                TextView textView = bgEntryActivity.numberInput;
                Object[] objArr = new Object[2];
                RangeValues range = ((InputValidation.ValidationConfig) null).range;
                objArr[0] = Integer.toString(((Integer) range.min).intValue());
                objArr[1] = Integer.toString(((Integer) range.max).intValue());
                // The error text is filled with the range minimum and maximum as decimal strings,
                // in that order.
                textView.setError(bgEntryActivity.getString(R.string.manualBgError, objArr));
                return;
            case 13:
                ((TimerConfigFragment) this.target).onClickCancel(view);
                return;
            case 14:
                SetupWizardActivity setupWizardActivity = (SetupWizardActivity) this.target;
                // Combines the current fragment's change stream with clicks on the next button
                // through j(...).
                ar2 changes = setupWizardActivity.currentFragment.observeChanges().j(AppUtil.fromView(setupWizardActivity.nextButton));
                SetupSuccessAction successAction = new SetupSuccessAction(1, setupWizardActivity);
                j51.l setupErrorConsumer = j51.e;
                q32 observer = new q32<>(successAction, setupErrorConsumer);
                changes.a(observer);
                // Each click builds a new subscription and overwrites disposables with it.
                setupWizardActivity.disposables = observer;
                return;
            default:
                TimePickerDialog timePickerDialog = (TimePickerDialog) this.target;
                // Vibrates first. The dialog is cancelled only if the fragment currently has one.
                timePickerDialog.tryVibrate();
                Dialog dialog = timePickerDialog.getDialog();

                if (dialog != null) {
                    dialog.cancel();
                    return;
                }
                return;
        }
    }
}
