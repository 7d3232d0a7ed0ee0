/*
 * Routes clicks from many unrelated screens through one listener: the constructor stores a case
 * number and a target object, and onClick switches on that number, casts the target to the screen
 * type that branch expects and runs that screen's action. The pairing of case number and target
 * type must match, because a mismatched target fails with a ClassCastException at click time. Case
 * numbers 0 through 18 each have their own branch, and any other number falls to the default
 * branch, which treats the target as a StreamingFeatureUpdateActivity. Each branch returns when it
 * is done, so no click runs more than one action.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.freestylelibre.app.br.R;
import com.freestylelibre.penabstractionservice.nfc.results.PenScanResults;
import com.torvodor.app.database.pas.PenDoseEntity;
import com.torvodor.app.insulinpens.models.PenInfo;
import com.torvodor.app.ui.account.AccountBenefitsActivity;
import com.torvodor.app.ui.account.AccountLoginActivity;
import com.torvodor.app.ui.account.AccountProfileUpdateActivity;
import com.torvodor.app.ui.alarm.activity.AlarmSignalLossSettingsActivity;
import com.torvodor.app.ui.alarm.activity.SetGlucoseAlarmValueActivity;
import com.torvodor.app.ui.help.AlarmTutorialActivity;
import com.torvodor.app.ui.help.AutomaticGlucoseTutorialActivity;
import com.torvodor.app.ui.help.SendTroubleshootingDataActivity;
import com.torvodor.app.ui.help.SendTroubleshootingDataOptInActivity;
import com.torvodor.app.ui.insulinpens.InsulinPenWizardActivity;
import com.torvodor.app.ui.insulinpens.agreements.IPAgreementFragment;
import com.torvodor.app.ui.insulinpens.penlist.InsulinPenListFragment;
import com.torvodor.app.ui.insulinpens.penlist.settings.insulin.IPSettingsInsulinFragment;
import com.torvodor.app.ui.insulinpens.scanresult.IPScanResultFragment;
import com.torvodor.app.ui.notes.NotesEntryActivity;
import com.torvodor.app.ui.streaming.StreamingFeatureUpdateActivity;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.joda.time.LocalTime;

/**
 * A single listener type that covers many click handlers, chosen per instance by caseId.
 */
public final class DispatchingClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick; values outside 0 to 18 reach the default branch.
     */
    public final int caseId;
    /**
     * The object the selected branch acts on; its runtime type must be the one that branch casts
     * to.
     */
    public final Object target;

    public DispatchingClickListener(int caseId, Object target) {
        this.caseId = caseId;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (this.caseId) {
            case 0: {
                AlertDialog alertDialog = (AlertDialog) this.target;
                Intrinsics.checkNotNullParameter(alertDialog, "$it");
                alertDialog.dismiss();
                return;
            }
            // The target handles the clicked view itself, so this branch forwards v unchanged.
            case 1:
                ((ViewCallback) this.target).onView(v);
                return;
            case 2: {
                AccountBenefitsActivity activity = (AccountBenefitsActivity) this.target;
                AccountBenefitsActivity.Companion companion = AccountBenefitsActivity.Companion;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.onBackPressed();
                return;
            }
            // Before the reset dialog opens, the email typed so far is copied into savedEmail so
            // the dialog can show it. Surrounding whitespace is trimmed, a missing field or
            // missing text stores an empty string, and nothing is stored when savedEmail is null.
            case 3: {
                AccountLoginActivity activity = (AccountLoginActivity) this.target;
                AccountLoginActivity.Companion companion = AccountLoginActivity.Companion;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.logDebug(null, "forgot password clicked");
                ObservableValue<String> observableValue = activity.savedEmail;
                if (observableValue != null) {
                    String email;
                    EditText editText = activity.emailField;
                    if (editText != null) {
                        Editable text = editText.getText();
                        if (text != null) {
                            email = text.toString().trim();
                        } else {
                            email = "";
                        }
                        observableValue.set(email);
                    } else {
                        observableValue.set("");
                    }
                }
                // The shown dialog is kept in forgotPasswordDialog so the activity can refer to it
                // after this handler returns.
                activity.forgotPasswordDialog = AlertDialogs.createPasswordResetDialog(activity, activity.savedEmail, activity.passwordValidator, activity.accountlessFlow, CommonHelpers.getLifecycleScope(activity)).show();
                return;
            }
            case 4: {
                AccountProfileUpdateActivity activity = (AccountProfileUpdateActivity) this.target;
                AccountProfileUpdateActivity.Companion companion = AccountProfileUpdateActivity.Companion;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.showDatePicker();
                return;
            }
            // The action name of the activity's menu item is passed along with the package name
            // when storage permissions are requested.
            case 5: {
                AlarmSignalLossSettingsActivity activity = (AlarmSignalLossSettingsActivity) this.target;
                String string = activity.menuItem.getActionName(activity);
                AppSettingsManager.requestStoragePermissions(activity, activity, activity.getPackageName(), string);
                return;
            }
            // Saves the picked alarm threshold and closes the screen, logging first which of the
            // low or high save buttons was pressed.
            case 6: {
                SetGlucoseAlarmValueActivity activity = (SetGlucoseAlarmValueActivity) this.target;
                String eventName;
                if (activity.isLowGlucose) {
                    eventName = "didPress_SaveLowGlucoseAlarmThreshold";
                } else {
                    eventName = "didPress_SaveHighGlucoseAlarmThreshold";
                }
                activity.eventTracker.track(eventName).send();
                boolean isMgPerDeciliter;
                if (activity.glucoseUnitProvider.get() == GlucoseUnit.MG_PER_DECILITER) {
                    isMgPerDeciliter = true;
                } else {
                    isMgPerDeciliter = false;
                }
                // The picker index counts from the end of the value list, so index 0 selects the
                // last entry; with five integer values and a picker value of 1, the entry at
                // position 5 - 1 - 1 = 3 is used.
                int value = activity.valuePicker.getValue();
                Pattern pattern = ResourceText.PATTERN;
                double d;
                if (isMgPerDeciliter) {
                    d = (double) ((Integer) activity.integerValues.get((activity.integerValues.size() - 1) - value)).intValue();
                } else {
                    GlucoseUnit mgPerDeciliter = GlucoseUnit.MG_PER_DECILITER;
                    double doubleValue = ((Double) activity.decimalValues.get((activity.decimalValues.size() - 1) - value)).doubleValue();
                    d = mgPerDeciliter.convert(doubleValue, GlucoseUnit.MMOL_PER_LITER_APPROXIMATE);
                }
                // The threshold slot is chosen by isLowGlucose (3 for low, 2 for high), and the
                // value is narrowed to float for storage.
                activity.alarmSettings.setThreshold(activity.isLowGlucose ? 3 : 2, (float) d);
                activity.finish();
                return;
            }
            case 7: {
                DialogBoxFragment fragment = (DialogBoxFragment) this.target;
                int defaultFlag = DialogBoxFragment.DEFAULT_FLAG;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                // The dialog's callback, when set, runs before the dialog is closed, so it acts
                // while the dialog is still present.
                Action<ActionResult> action = fragment.dialogBoxData.callback;
                if (action != null) {
                    action.run();
                }
                fragment.closeDialog(false, false, false);
                fragment.closeDialog(false, false, true);
                return;
            }
            case 8: {
                AlarmTutorialActivity activity = (AlarmTutorialActivity) this.target;
                int initialIndex = AlarmTutorialActivity.INITIAL_INDEX;
                activity.onBackPressed();
                return;
            }
            case 9: {
                AutomaticGlucoseTutorialActivity activity = (AutomaticGlucoseTutorialActivity) this.target;
                int initialIndex = AutomaticGlucoseTutorialActivity.INITIAL_INDEX;
                activity.onBackPressed();
                return;
            }
            // The opt-in screen finishes itself and then opens the troubleshooting data screen
            // with a VIEW action, logging the intent first.
            case 10: {
                SendTroubleshootingDataOptInActivity activity = (SendTroubleshootingDataOptInActivity) this.target;
                int defaultIndex = SendTroubleshootingDataOptInActivity.DEFAULT_INDEX;
                activity.finish();
                Intent intent = new Intent(activity, SendTroubleshootingDataActivity.class).setAction("android.intent.action.VIEW");
                Logger.log("StartingActivity: %s", intent);
                activity.startActivity(intent);
                return;
            }
            // The tutorial intent is built first. The sensor details are then opened, the new-info
            // marker is cleared through the companion using the activity's base context, and only
            // then does the hosting activity start the tutorial.
            case 11: {
                LateJoinBottomSheet bottomSheet = (LateJoinBottomSheet) this.target;
                Intrinsics.checkNotNullParameter(bottomSheet, "this$0");
                Intrinsics.checkNotNullParameter(v, "v");
                Logger.log("Navigating to tutorial from late join bottom sheet");
                Intent createIntent = AutomaticGlucoseTutorialActivity.createIntent(v.getContext(), false);
                Intrinsics.checkNotNullExpressionValue(createIntent, "defaultIntent(v.context, true, false, false)");
                Context context = v.getContext();
                Intrinsics.checkNotNullExpressionValue(context, "v.context");
                bottomSheet.openSensorDetails(context);
                LateJoinBottomSheet.Companion companion = LateJoinBottomSheet.Companion;
                companion.clearNewInfo(bottomSheet.activity.getBaseContext(), true);
                bottomSheet.activity.startActivity(createIntent);
                return;
            }
            // Both animations are set before the child changes, so the move to child 1 slides out
            // to the left and in from the right.
            case 12: {
                NewSensorStartFragment fragment = (NewSensorStartFragment) this.target;
                fragment.flipper.setOutAnimation(fragment.getHostActivity(), R.anim.move_out_to_left);
                fragment.flipper.setInAnimation(fragment.getHostActivity(), R.anim.move_in_from_right);
                fragment.flipper.setDisplayedChild(1);
                return;
            }
            case 13:
                IPAgreementFragment.onAgreementAnswered((IPAgreementFragment) this.target, false);
                return;
            // Starts the pen wizard with a copy of the pen list the adapter currently shows, plus
            // a flag to return to the pen list on back. Nothing happens when the adapter or its
            // list is null.
            case 14: {
                InsulinPenListFragment fragment = (InsulinPenListFragment) this.target;
                androidx.recyclerview.widget.ListAdapter adapter = fragment.adapter;
                if (adapter != null) {
                    List list = adapter.getCurrentList();
                    if (list != null) {
                        ArrayList penList = DialogUtils.copyList(list);
                        InsulinPenWizardActivity.Launcher launcher = InsulinPenWizardActivity.Companion;
                        androidx.fragment.app.FragmentActivity context2 = fragment.getHostActivityOrThrow();
                        Intent intent = new Intent(context2, InsulinPenWizardActivity.class).putExtra("EXTRA_GO_IP_LIST_ON_BACK", true).putExtra("EXTRA_PEN_DATA_LIST", penList);
                        CommonUtils.startActivityLogged(intent, context2, 2);
                    }
                }
                return;
            }
            // Expands or collapses the rapid-acting insulin list and its arrow. Either view still
            // unset raises the uninitialized-property exception that names it, so this branch must
            // only run after both views are bound.
            case 15: {
                IPSettingsInsulinFragment fragment = (IPSettingsInsulinFragment) this.target;
                RecyclerView recyclerView = fragment.recyclerViewRapidActing;
                if (recyclerView != null) {
                    ImageView imageView = fragment.arrowRapidActing;
                    if (imageView != null) {
                        IPSettingsInsulinFragment.toggleExpansion(fragment, recyclerView, imageView);
                        return;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("arrowRapidActing");
                        throw null;
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("recyclerViewRapidActing");
                    throw null;
                }
            }
            // Navigates onward from the scan result screen, carrying the scan results and pen info
            // held in the shared view model.
            case 16: {
                IPScanResultFragment fragment = (IPScanResultFragment) this.target;
                int initialIndex = IPScanResultFragment.initialIndex;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                androidx.navigation.NavController navHost = FlowUtils.getNavHost(fragment);
                InsulinPenScanResultFragmentDirections.Companion scanResultDirections = InsulinPenScanResultFragmentDirections.Companion;
                PenScanResults scanResults = ((ScanResultArgs) fragment.sharedViewModel.getValue()).penScanResults;
                PenInfo penInfo = ((ScanResultArgs) fragment.sharedViewModel.getValue()).penInfo;
                navHost.navigate(new InsulinPenScanResultFragmentDirections.ScanResultAction(scanResults, penInfo));
                return;
            }
            // Shows the pen error dialog for the note's dose. A missing dose entity, a missing
            // error code or a dialog that cannot be built is logged as an error and the branch
            // returns without showing anything.
            case 17: {
                NotesEntryActivity notesEntryActivity = (NotesEntryActivity) this.target;
                Pattern pattern = NotesEntryActivity.decimalPattern;
                Logger.log("Display error dialog");
                PenDoseEntity penDoseEntity = notesEntryActivity.note.penDoseEntity;
                if (penDoseEntity == null) {
                    Logger.logError("Odd, failed to find pen dose entity when banner tapped");
                    return;
                }
                String penErrorCode = penDoseEntity.getPenErrorCode();
                if (penErrorCode == null) {
                    Logger.logError("Unable to find prefix in dose error");
                    return;
                }
                ArrayList arrayList = notesEntryActivity.note.penDoseEntity.getErrorList();
                AlertDialogs.GenericDialog createPenErrorDialog = AlertDialogs.createPenErrorDialog(notesEntryActivity, CommonHelpers.getLifecycleScope(notesEntryActivity), arrayList, penErrorCode, null, null);
                if (createPenErrorDialog != null) {
                    // The shown dialog is kept in errorDialog on the activity.
                    notesEntryActivity.errorDialog = createPenErrorDialog.show();
                    return;
                } else {
                    Logger.logError("Unable to build dialog");
                    return;
                }
            }
            // Opens a cancelable time picker that starts at the alarm's current time, uses the
            // device's 24-hour setting and reports back to the fragment. When the fragment has no
            // fragment manager, no picker is shown.
            case 18: {
                AlarmConfigFragment fragment = (AlarmConfigFragment) this.target;
                LocalTime localTime = fragment.alarm.alarmTime;
                TimePickerDialog dialog = TimePickerDialog.newInstance(fragment, localTime.getHourOfDay(), localTime.getMinuteOfHour(), DateFormat.is24HourFormat(fragment.getHostActivity()));
                dialog.setCancelable(true);
                FragmentManager fragmentManager = fragment.getFragmentManager();
                if (fragmentManager != null) {
                    dialog.show(fragmentManager, "time_picker");
                    return;
                }
                return;
            }
            // Records that the new-feature page was seen and then launches the intent from
            // activityLauncher. A null editor skips only the preference write, while a null
            // provider or null intent means nothing is launched.
            default: {
                StreamingFeatureUpdateActivity activity = (StreamingFeatureUpdateActivity) this.target;
                int defaultIndex = StreamingFeatureUpdateActivity.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                SharedPreferences.Editor editor = CommonUtils2.getEditor(v.getContext(), false);
                if (editor != null) {
                    editor.putBoolean("seen_new_feature_page_during_update", true);
                    editor.apply();
                }
                Provider2<Intent> provider2 = activity.activityLauncher;
                if (provider2 != null) {
                    Intent intent2 = provider2.get();
                    if (intent2 != null) {
                        // setFlags replaces any flags the provided intent already carried with
                        // this combined value.
                        intent2.setFlags(268468224);
                        CommonUtils.startActivityLogged(intent2, activity, 1);
                        return;
                    }
                    return;
                }
                return;
            }
        }
    }
}
