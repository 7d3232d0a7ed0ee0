/*
 * Handles clicks for several unrelated screens with one listener class: the id picked at
 * construction selects one branch of onClick, and that branch casts target to the type it expects.
 * Each branch works only on target's fields and the clicked view, then returns, so no state is
 * kept between clicks. The pairing of id and target type is the whole contract: a listener built
 * with an id whose branch casts to a different type throws ClassCastException when clicked. Any id
 * outside 0 to 9 falls to the default branch, which treats target as a TimePickerDialog.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.freestylelibre.app.br.R;
import com.torvodor.app.ui.HomeActivity;
import com.torvodor.app.ui.account.AccountBenefitsActivity;
import com.torvodor.app.ui.alarm.activity.AlarmGlucoseSettingsActivity;
import com.torvodor.app.ui.common.SwitchSensorActivity;
import com.torvodor.app.ui.help.DoNotDisturbTutorialActivity;
import com.torvodor.app.ui.insulinpens.InsulinPenListActivity;
import com.torvodor.app.ui.insulinpens.penlist.settings.insulin.IPSettingsInsulinFragment;
import com.torvodor.app.ui.insulinpens.setupcomplete.IPSetupCompleteFragment;
import com.torvodor.app.ui.logbook.LogbookListFragment;
import com.torvodor.app.ui.settings.AgreementFragment;
import com.torvodor.app.ui.setup.CountrySelectionActivity;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import org.joda.time.LocalDate;

import androidx.lifecycle.LifecycleOwnerKt;
import androidx.navigation.fragment.NavHostFragment;
import com.google.android.material.snackbar.Snackbar;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class ActivationCloseListener implements View.OnClickListener {
    /**
     * Selects the onClick branch and never changes for the listener's lifetime.
     */
    public final int id;
    /**
     * Object the chosen branch acts on; its runtime type must match the cast in the branch for id.
     */
    public final Object target;

    public ActivationCloseListener(int id, Object target) {
        this.id = id;
        this.target = target;
    }

    @Override  // android.view.View$OnClickListener
    public final void onClick(View view) {
        // Stays null unless case 6 builds an intent for an existing host activity.
        Intent confirmDatabaseResetIntent = null;
        int listenerId = this.id;
        // Stays null in case 7 when no date is selected, so the selected date is cleared rather
        // than advanced.
        LocalDate nextDate = null;
        switch(listenerId) {
            case 0: {
                AccountBenefitsActivity activity = (AccountBenefitsActivity) this.target;
                AccountBenefitsActivity.Companion companion = AccountBenefitsActivity.Companion;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // Stores the shown dialog on the activity so it keeps a reference to it. The
                // confirm button's listener is a DialogButtonListener with id 0 that wraps the
                // same activity.
                activity.accountSkipDialog = AlertDialogs.createConfirmDialogFromIds(activity, R.string.continueLabel, R.string.back, R.string.accountSkipDialog_title, R.string.accountSkipDialog_message, new DialogButtonListener(0, activity), new SkipDialogCancelListener()).show();
                return;
            }
            case 1: {
                AlarmGlucoseSettingsActivity activity1 = (AlarmGlucoseSettingsActivity) this.target;
                int defaultInt = AlarmGlucoseSettingsActivity.DEFAULT_INT;
                // The analytics event name depends on whether the screen is for the low or the
                // high glucose alarm.
                String eventName = activity1.isLowGlucose ? "didPress_lowGlucoseAlarmSound" : "didPress_highGlucoseAlarmSound";
                activity1.analytics.track(eventName).send();
                String label = activity1.menuItem.getLabel(activity1);
                // Passes the menu item's label along with the package name to the permission
                // request.
                AppSettingsManager.requestStoragePermissions(activity1, activity1, activity1.getPackageName(), label);
                return;
            }
            case 2: {
                SwitchSensorActivity activity2 = (SwitchSensorActivity) this.target;
                int defaultFlag = SwitchSensorActivity.DEFAULT_FLAG;
                activity2.getClass();
                Logger.debug("Cancel switching sensors B");
                // Clears the pending switch before going home, so the switch is not carried out.
                activity2.sensorSwitcher.setSwitchSensors(false);
                Logger.info("StartingActivity: %s", HomeActivity.getHomeIntent(activity2));
                activity2.startActivity(HomeActivity.getHomeIntent(activity2));
                return;
            }
            case 3: {
                DoNotDisturbTutorialActivity activity3 = (DoNotDisturbTutorialActivity) this.target;
                DoNotDisturbTutorialActivity.DoNotDisturbCompanion companion1 = DoNotDisturbTutorialActivity.Companion;
                Intrinsics.checkNotNullParameter(activity3, "this$0");
                String title = activity3.getString(R.string.dnd_override_permissions_title);
                Intrinsics.checkNotNullExpressionValue(title, "getString(R.string.dnd_override_permissions_title)");
                String message = activity3.getString(R.string.dnd_override_permissions_message);
                Intrinsics.checkNotNullExpressionValue(message, "getString(R.string.dnd_o\u2026ride_permissions_message)");
                // The option dialog's button listener uses id 7 on the same activity. The handle
                // is stored before show, so the activity holds the open dialog.
                activity3.alarmDialogHandle = AlertDialogs.createOptionDialog(activity3, title, message, false, new DialogButtonListener(7, activity3));
                activity3.alarmDialogHandle.show();
                return;
            }
            case 4: {
                SensorActivationSheet sheet = (SensorActivationSheet) this.target;
                Intrinsics.checkNotNullParameter(sheet, "this$0");
                Intrinsics.checkNotNullParameter(view, "v");
                Logger.info("Manually closing new sensor activation bottom sheet");
                // Records that the sheet was displayed, using the clicked view's context, before
                // hiding it.
                AppSettingsManager.Companion.setSensorActivationBottomSheetDisplayed(view.getContext());
                CoordinatorLayout activationSheet = sheet.streamingSensorActivationSheet;
                if(activationSheet != null) {
                    // 8 is View.GONE. Each view is hidden only if it exists, so a sheet with just
                    // one of the two views still closes.
                    activationSheet.setVisibility(8);
                }

                View bottomSheet = sheet.bottomSheet;
                if(bottomSheet != null) {
                    bottomSheet.setVisibility(8);
                }

                return;
            }
            case 5: {
                IPSettingsInsulinFragment fragment = (IPSettingsInsulinFragment) this.target;
                // Three exits are tried in priority order. While a note is being edited, the click
                // acts as Back. While the pen selection is being updated, the scan results go back
                // to the list activity. Otherwise the navigation stack pops. The cast assumes the
                // host activity is an InsulinPenListActivity, and a null activity makes the first
                // two exits do nothing.
                if(fragment.editingNote) {
                    InsulinPenListActivity penListActivity = (InsulinPenListActivity) fragment.getActivity();
                    if(penListActivity != null) {
                        penListActivity.onBackPressed();
                    }
                }
                else if(fragment.updatingPenSelection) {
                    InsulinPenListActivity penListActivity = (InsulinPenListActivity) fragment.getActivity();
                    if(penListActivity != null) {
                        penListActivity.finishWithScanResults(fragment.scanResults);
                    }
                }
                else {
                    NavHostFragment.findNavController(fragment).navigateUp();
                }

                return;
            }
            case 6: {
                IPSetupCompleteFragment setupFragment = (IPSetupCompleteFragment) this.target;
                int defaultPosition = IPSetupCompleteFragment.DEFAULT_POSITION;
                Intrinsics.checkNotNullParameter(setupFragment, "this$0");
                ActionBarController actionBarController = setupFragment.getActionBarController();
                if(actionBarController != null) {
                    // Disables the home button before leaving, if an action bar controller exists.
                    actionBarController.setHomeButtonEnabled(false);
                }

                SharedPreferences preferences = CommonUtils2.openPreferences(setupFragment.getContext(), false);
                if(preferences != null) {
                    SharedPreferences.Editor editor = preferences.edit();
                    Intrinsics.checkNotNullExpressionValue(editor, "editor");
                    // Removes the stored pen selection; apply writes to disk asynchronously, so
                    // the removal may not be on disk yet when the next activity starts.
                    editor.remove("selected_pen");
                    editor.apply();
                }

                Intrinsics.checkNotNullExpressionValue(view, "it");
                Snackbar.make(view, "TODO adding to db & going home/pen list", Snackbar.LENGTH_SHORT).show();
                InsulinPenListActivity.Companion penListCompanion = InsulinPenListActivity.Companion;
                Activity hostActivity = setupFragment.getActivity();
                penListCompanion.getClass();
                // No intent is built when the fragment has no activity, so the intent passed to
                // startActivityLogged below stays null.
                Intent penListIntent = hostActivity != null ? new Intent(hostActivity, InsulinPenListActivity.class) : null;
                if(penListIntent != null) {
                    // setFlags replaces any existing flags and returns the same intent.
                    confirmDatabaseResetIntent = penListIntent.setFlags(268468224);
                }
                CommonUtils.startActivityLogged(confirmDatabaseResetIntent, setupFragment.getActivity(), 1);
                return;
            }
            case 7: {
                LogbookListFragment logbookFragment = (LogbookListFragment) this.target;
                LogbookListFragment.Companion companion2 = LogbookListFragment.Companion;
                Intrinsics.checkNotNullParameter(logbookFragment, "this$0");
                LocalDate selectedDate = logbookFragment.selectedDate;
                if(selectedDate != null) {
                    // Moves forward one day; for example, day 14 of a month becomes day 15, and
                    // month ends roll over as LocalDate handles them.
                    nextDate = selectedDate.plusDays(1);
                }

                logbookFragment.selectedDate = nextDate;
                Logger.trace(new StringBuilder("Moving logbook display to ").append(logbookFragment.selectedDate).toString());
                // The reload runs after the field update, so it reads the new date.
                logbookFragment.reloadLogbook();
                return;
            }
            case 8: {
                AgreementFragment agreementFragment = (AgreementFragment) this.target;
                int defaultCode = AgreementFragment.DEFAULT_CODE;
                Intrinsics.checkNotNullParameter(agreementFragment, "this$0");
                agreementFragment.getClass();
                // Only logs the decline; nothing else changes here.
                Logger.tag("AGREEMENTS").debug("AgreementAcceptance.onClickDecline()");
                return;
            }
            case 9: {
                CountrySelectionActivity activity4 = (CountrySelectionActivity) this.target;
                CountrySelectionActivity.IntentFactory intentFactory = CountrySelectionActivity.Companion;
                Intrinsics.checkNotNullParameter(activity4, "this$0");
                // Runs CountrySelectionLauncherBlock on the activity's lifecycle scope, so the
                // coroutine is cancelled when the activity is destroyed.
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity4), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new CountrySelectionLauncherBlock(activity4, null));
                return;
            }
            default: {
                // Reached for every id other than 0 to 9, including negative ids.
                TimePickerDialog dialog = (TimePickerDialog) this.target;
                int dialogConstant = TimePickerDialog.HOUR_INDEX;
                dialog.tryVibrate();
            }
        }
    }
}
