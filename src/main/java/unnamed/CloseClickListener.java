/*
 * One click listener class shared by many screens. The kind fixed at construction picks which
 * branch onClick runs, and target is cast to the screen type that branch expects, so a kind paired
 * with the wrong target fails with ClassCastException only when clicked. The branches dismiss
 * dialogs and bottom sheets, step the logbook back a day, toggle an alarm, open activities or go
 * back, and log events.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.freestylelibre.app.br.R;
import com.torvodor.app.core.App;
import com.torvodor.app.ui.account.AccountBenefitsActivity;
import com.torvodor.app.ui.alarm.activity.AlarmGlucoseSettingsActivity;
import com.torvodor.app.ui.alarm.activity.AlarmSignalLossSettingsActivity;
import com.torvodor.app.ui.alarm.activity.SetGlucoseAlarmValueActivity;
import com.torvodor.app.ui.common.SwitchSensorActivity;
import com.torvodor.app.ui.insulinpens.penlist.settings.insulin.IPSettingsInsulinFragment;
import com.torvodor.app.ui.logbook.LogbookListFragment;
import com.torvodor.app.ui.scanresult.ScanResultActivity;
import com.torvodor.app.ui.settings.AgreementFragment;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.SimpleDateFormat;

import org.joda.time.LocalDate;
import org.joda.time.Minutes;

public final class CloseClickListener implements View.OnClickListener {
	public final Object target;
	/**
	 * Kinds 0 to 14 have branches except 10. Any other value, including 10, falls into the default
	 * branch, which treats target as a DatePickerDialog.
	 */
	public final int kind;

	public CloseClickListener(int kind, Object target) {
		this.kind = kind;
		this.target = target;
	}

	@Override
	public final void onClick(View view) {
		switch (this.kind) {
			case 14: {
				AgreementFragment fragment = (AgreementFragment) this.target;
				int flag = AgreementFragment.DEFAULT_FLAG;
				Preconditions.checkNotNull(fragment, "this$0");
				// The accept branch only logs the click through two loggers and changes no state
				// here.
				SharedUtils.logAgreementMessage(null, "AgreementAcceptance.onClickAccept()");
				Logger2.debug("User clicked Accept button");
				return;
			}
			case 13: {
				ScanResultActivity activity = (ScanResultActivity) this.target;
				Minutes timeout = ScanResultActivity.TIMEOUT_DURATION;
				// Shows an info dialog and passes a GlucoseFormatterListener of kind 1 as its
				// button listener.
				AlertDialogs.createInfoDialog(activity, R.string.checkBloodGlucoseTitle, R.string.checkBloodGlucoseMessage, R.drawable.ic_nonactionable_result_default, new GlucoseFormatterListener(1)).show();
				return;
			}
			case 12: {
				AlarmConfigFragment.handleDoneOrCancel((AlarmConfigFragment) this.target, view);
				return;
			}
			case 11: {
				LogbookListFragment fragment = (LogbookListFragment) this.target;
				LogbookListFragment.Companion companion = LogbookListFragment.Companion;
				Preconditions.checkNotNull(fragment, "this$0");
				// A null selectedDate stays null. Otherwise it moves back one day, for example
				// from the 15th to the 14th, before the list is refreshed for the new date.
				LocalDate displayDate = fragment.selectedDate;
				fragment.selectedDate = displayDate != null ? displayDate.minusDays(1) : null;
				Logger2.info(new StringBuilder().append("Moving logbook display to ").append((Object) fragment.selectedDate).toString());
				fragment.refreshList();
				return;
			}
			case 3: {
				((BaseNavigationActivity) this.target).openDrawer();

				return;
			}
			case 9: {
				// Both views are late-initialised; a missing one is reported through
				// throwUninitializedProperty before any toggle happens.
				IPSettingsInsulinFragment fragment = (IPSettingsInsulinFragment) this.target;
				RecyclerView recyclerViewOther = fragment.recyclerViewOther;
				if (recyclerViewOther == null) {
					Preconditions.throwUninitializedProperty("recyclerViewOther");
					throw null;
				}
				ImageView arrowOther = fragment.arrowOther;
				if (arrowOther == null) {
					Preconditions.throwUninitializedProperty("arrowOther");
					throw null;
				}
				IPSettingsInsulinFragment.toggleSection(fragment, recyclerViewOther, arrowOther);
				return;
			}
			case 8: {
				IPBottomSheetDialogFragment fragment = (IPBottomSheetDialogFragment) this.target;
				IPBottomSheetDialogFragment.Companion companion = IPBottomSheetDialogFragment.Companion;
				fragment.dismiss();
				return;
			}
			case 7: {
				NewSensorStartFragment fragment = (NewSensorStartFragment) this.target;
				// The animations are set before the child changes, so the return to child 0 slides
				// in from the left and out to the right.
				fragment.viewFlipper.setOutAnimation(fragment.getActivity(), R.anim.move_out_to_right);
				fragment.viewFlipper.setInAnimation(fragment.getActivity(), R.anim.move_in_from_left);
				fragment.viewFlipper.setDisplayedChild(0);
				return;
			}
			case 6: {
				BottomSheetController controller = (BottomSheetController) this.target;
				Preconditions.checkNotNull(controller, "this$0");
				Preconditions.checkNotNull(view, "v");
				Logger2.debug("Manually closing scan to new info bottom sheet");
				BottomSheetController.Companion companion = BottomSheetController.Companion;
				Context context = controller.hostActivity.getBaseContext();
				// Clears the new-info state, then hides the sheet and overlay if they exist (8 is
				// View.GONE).
				companion.clearNewInfo(context, true);
				CoordinatorLayout bottomSheetLayout = controller.bottomSheetLayout;
				if (bottomSheetLayout != null) {
					bottomSheetLayout.setVisibility(8);
				}
				View overlayView = controller.overlayView;
				if (overlayView != null) {
					overlayView.setVisibility(8);
				}
				// Resets the app-wide pending flag and sends a local "update_bottom_sheet"
				// broadcast so receivers in this process can refresh.
				App.pendingFlag = false;
				Intent intent = new Intent("update_bottom_sheet");
				androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(view.getContext()).sendBroadcast(intent);

				return;
			}
			case 5: {
				DialogBoxFragment fragment = (DialogBoxFragment) this.target;
				int flag = DialogBoxFragment.DEFAULT_FLAG;
				Preconditions.checkNotNull(fragment, "this$0");
				// The cancel callback is optional and runs before the dialog is dismissed.
				Action<VoidResult> onCancel = fragment.dialogConfig.onCancel;
				if (onCancel != null) {
					onCancel.invoke();
				}
				fragment.dismiss();

				return;
			}
			case 4: {
				SwitchSensorActivity activity = (SwitchSensorActivity) this.target;
				int flag = SwitchSensorActivity.DEFAULT_FLAG;
				activity.startActivity(AppUtil.scanSensorIntent(activity));
				return;
			}
			case 2: {
				AlarmSignalLossSettingsActivity activity = (AlarmSignalLossSettingsActivity) this.target;
				// The alarm is switched to the opposite of its current state. menuItem.enabled is
				// read again afterwards, so the saved alarm state 5 and the reported "on" or "off"
				// follow whatever the toggle left.
				if (activity.menuItem.enabled) {
					activity.disableAlarm();
				} else {
					activity.enableAlarm();
				}
				activity.alarmSettings.setAlarmState(5, activity.menuItem.enabled);
				String state = activity.menuItem.enabled ? "on" : "off";
				AnalyticsEvent event = activity.analyticsReporter.event("didToggle_signalLossAlarm");
				event.addParam("toggled_to", state);
				event.log();
				activity.analyticsReporter.setUserProperty("signal_loss_alarm", state);
				return;
			}
			case 1: {
				AlarmGlucoseSettingsActivity activity = (AlarmGlucoseSettingsActivity) this.target;
				int flag = AlarmGlucoseSettingsActivity.DEFAULT_INT;
				// The logged event name depends on whether this is the low or high alarm. The menu
				// item goes to SetGlucoseAlarmValueActivity as the "MenuItem" extra, with request
				// code 1.
				activity.analyticsReporter.event(activity.isLowGlucose ? "didPress_lowGlucoseAlarmThreshold" : "didPress_highGlucoseAlarmThreshold").log();
				AlarmMenuItem menuItem = activity.menuItem;
				ActivityLauncher.startForResult(new Intent(activity, SetGlucoseAlarmValueActivity.class).putExtra("MenuItem", menuItem), activity, 1);
				return;
			}
			case 0: {
				AccountBenefitsActivity activity = (AccountBenefitsActivity) this.target;
				AccountBenefitsActivity.Companion companion = AccountBenefitsActivity.Companion;
				Preconditions.checkNotNull(activity, "this$0");
				activity.onBackPressed();
				return;
			}
			default: {
				DatePickerDialog picker = (DatePickerDialog) this.target;
				// Vibrates first, then cancels the dialog only if the picker currently has one.
				picker.tryVibrate();
				Dialog dialog = picker.getDialog();

				if (dialog != null) {
					dialog.cancel();
				}
				return;
			}
		}
	}
}
