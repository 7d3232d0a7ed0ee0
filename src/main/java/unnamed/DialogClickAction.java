/*
 * Dialog button callback shaped as a Kotlin Function2. The type value chosen at construction
 * selects one of twelve numbered actions, and any other value falls to a default. Each branch
 * casts target to the class it expects, so type and target must be paired correctly, or invoke
 * fails with ClassCastException. p1 is treated as the DialogInterface in case 0 and is passed
 * through unchanged in case 11. Most branches return Unit, but cases 4 and 9 return null.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.activity.ComponentActivity;

import com.torvodor.app.core.App;
import com.torvodor.app.ui.account.AccountBenefitsActivity;
import com.torvodor.app.ui.account.AccountLoginActivity;
import com.torvodor.app.ui.account.AccountProfileUpdateActivity;
import com.torvodor.app.ui.account.RegistrationActivity;
import com.torvodor.app.ui.agreements.webview.AgreementBottomSheetWebViewFragment;
import com.torvodor.app.ui.common.AppConfigurationDownloadActivity;
import com.torvodor.app.ui.common.WebViewActivity;
import com.torvodor.app.ui.help.DoNotDisturbTutorialActivity;
import com.torvodor.app.ui.insulinpens.penlist.settings.IPInstructionForUseFragment;
import com.torvodor.app.ui.settings.SetupWizardActivity;
import com.torvodor.app.ui.setup.NameAndBirthDateActivity;

public final class DialogClickAction implements kotlin.jvm.functions.Function2<Object, Object, kotlin.Unit> {

    /**
     * The object the selected action works on. Its required class depends on type.
     */
    public final Object target;
    public final int type;

    /**
     * This constructor leaves second null, so type 11 then only opens the sign-in screen.
     */
    public DialogClickAction(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    /** The caller's own button action, run before type 11 opens the sign-in screen. */
    public Object second;

    public DialogClickAction(int type, Object target, Object second) {
        this(type, target);
        this.second = second;
    }

    @Override
    public final kotlin.Unit invoke(Object p1, Object p2) {
        switch (type) {
            // Dismisses the dialog and records the skip in analytics, the status monitor and
            // settings. It then runs the optional skip callback and restarts into the setup
            // wizard.
            case 0: {
                AccountBenefitsActivity activity = (AccountBenefitsActivity) target;
                DialogInterface dialog = (DialogInterface) p1;
                AccountBenefitsActivity.Companion companion = AccountBenefitsActivity.Companion;
                dialog.dismiss();
                activity.trackEvent("account_skipped");

                App.statusMonitor.setAccountSkipped(true);
                AppSettingsManager.setReportSignout(activity, false);
                Action<kotlin.Unit> skipCallback = activity.skipCallback;
                if (skipCallback != null) {
                    skipCallback.invoke();
                }

                int i = SetupWizardActivity.MARKER;
                Intent intent = new Intent(activity, SetupWizardActivity.class);
                intent.setFlags(268468224);
                ActivityLauncher.start(intent, activity, 1);
                return UnitResult.INSTANCE;
            }
            case 1: {
                Activity activity = (AccountProfileUpdateActivity) target;
                AccountProfileUpdateActivity.Companion companion = AccountProfileUpdateActivity.Companion;
                activity.finish();
                return UnitResult.INSTANCE;
            }
            // The wipe flag is set before performRegister so that call already sees it. The
            // completion signal runs afterward, and only if one is set.
            case 2: {
                RegistrationActivity activity = (RegistrationActivity) target;
                RegistrationActivity.Companion companion = RegistrationActivity.Companion;
                activity.shouldWipeData = true;
                activity.performRegister();
                Action<kotlin.Unit> wipeCompleteSignal = activity.wipeCompleteSignal;
                if (wipeCompleteSignal != null) {
                    wipeCompleteSignal.invoke();
                }
                return UnitResult.INSTANCE;
            }
            // getActivity returns null once the fragment is detached, in which case nothing
            // happens.
            case 3: {
                androidx.fragment.app.Fragment fragment = (AgreementBottomSheetWebViewFragment) target;
                Activity hostActivity = fragment.getActivity();
                if (hostActivity != null) {
                    hostActivity.finish();
                }
                return UnitResult.INSTANCE;
            }
            // Finishes the outer activity through the callbacks' this$0 reference. This branch
            // returns null rather than Unit.
            case 4: {
                DialogCallbackBase callbacks = (AppConfigurationDownloadActivity.DialogCallbacks) target;
                callbacks.this$0.finish();
                return null;
            }
            // Opens the login screen showing the already-registered message, with request code 0.
            case 5: {
                Activity activity = (Activity) target;
                AccountLoginActivity.Companion companion = AccountLoginActivity.Companion;
                ActivityType activityType = ActivityType.NONE;
                Intent intent = AccountLoginActivity.Companion.createIntent(activity,
                        com.freestylelibre.app.br.R.string.accountAlreadyRegisteredErrorMessage, activityType);
                Logger.debug("StartingActivity: %s", intent);
                if (activity != null) {
                    activity.startActivityForResult(intent, 0);
                }
                return UnitResult.INSTANCE;
            }
            case 6: {
                Activity activity = (WebViewActivity) target;
                activity.finish();
                return UnitResult.INSTANCE;
            }
            // The do-not-disturb request is recorded before the notification-policy settings
            // screen opens. Its result comes back under request code 45429.
            case 7: {
                ComponentActivity activity = (DoNotDisturbTutorialActivity) target;
                DoNotDisturbTutorialActivity.Companion companion = DoNotDisturbTutorialActivity.Companion;
                AppSettingsManager.setDoNotDisturbRequested(activity, true);
                Logger.debug("Alarm Preference: " + AppHelper.getAlarmPreference(activity));
                Intent intent = new Intent("android.settings.NOTIFICATION_POLICY_ACCESS_SETTINGS");
                Logger.debug("StartingActvity: %s", intent);
                activity.startActivityForResult(intent, 45429);
                return UnitResult.INSTANCE;
            }
            // Moves up one destination in the navigation graph that contains the fragment.
            case 8: {
                IPInstructionForUseFragment fragment = (IPInstructionForUseFragment) target;
                ViewUtils.findNavController(fragment).navigateUp();
                return UnitResult.INSTANCE;
            }
            // Submits the entered details and returns null.
            case 9: {
                NameAndBirthDateActivity activity = (NameAndBirthDateActivity) target;
                int i = NameAndBirthDateActivity.DEFAULT_REQUEST_CODE;
                activity.submitDetails();
                return null;
            }
            // Asks the system to exempt this app's package from battery optimizations. The result
            // comes back under request code 13579.
            case 10: {
                AlertDialogs.GenericDialog alertDialogs = (AlertDialogs.GenericDialog) target;
                Activity activity = alertDialogs.getActivity();

                String s = null;
                if (activity != null) {
                    s = activity.getPackageName();
                }
                Intent intent = new Intent("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS");
                // For package name p, the data URI is "package:p". If the activity is null, the
                // intent is built but never started.
                Uri data = Uri.parse("package:" + s);
                intent.setData(data);
                Logger.debug("StartingActvity: %s", intent);
                if (activity != null) {
                    activity.startActivityForResult(intent, 13579);
                }
                return UnitResult.INSTANCE;
            }
            case 11: {
                // Log in again after an authentication failure: the caller's button action runs
                // first, then the sign-in screen opens.
                Activity activity = (Activity) target;
                // Runs the caller's action with the same two arguments and discards its result.
                if (second != null) {
                    ((kotlin.jvm.functions.Function2) second).invoke(p1, p2);
                }
                if (activity != null) {
                    activity.startActivity(AccountLoginActivity.Companion.createIntent(activity,
                            com.freestylelibre.app.br.R.string.normal_user_login_text, ActivityType.NONE));
                }
                return kotlin.Unit.INSTANCE;
            }
            // Any type outside 0 to 11, negative values included, lands here and must come with a
            // ConnectedAppsWebClient target.
            default: {
                ConnectedAppsWebClient client = (ConnectedAppsWebClient) target;
                int i = ConnectedAppsWebClient.MARKER;
                Activity activity = client.getActivity();
                if (activity != null) {
                    activity.finish();
                }
                return UnitResult.INSTANCE;
            }
        }
    }

}
