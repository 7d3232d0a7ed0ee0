/*
 * One Function2 class serves ten dialog and list click callbacks, and lambdaIndex, fixed at
 * construction, chooses which one. target holds the screen the callback acts on and is cast to the
 * type that index expects. invoke receives a dialog and an Integer button value (for index 9, a
 * PenData and a View), runs that branch's action, and returns Unit.INSTANCE or null depending on
 * the branch. Any index outside 0 to 9 falls to the default branch, which finishes a
 * NotesEntryActivity.
 */
package unnamed;

import androidx.navigation.NavController;
import kotlin.Unit;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.freestylelibre.app.br.R;
import com.freestylelibre.penabstractionservice.nfc.results.PenData;
import com.torvodor.app.core.App;
import com.torvodor.app.services.SensorAlarmService;
import com.torvodor.app.ui.HomeActivity;
import com.torvodor.app.ui.account.AccountLoginActivity;
import com.torvodor.app.ui.agreements.AgreementBottomSheetFragment;
import com.torvodor.app.ui.common.DataMigrationActivity;
import com.torvodor.app.ui.common.LicenseCheckActivity;
import com.torvodor.app.ui.common.VersionCheckActivity;
import com.torvodor.app.ui.insulinpens.agreements.IPAgreementFragment;
import com.torvodor.app.ui.insulinpens.penlist.InsulinPenListFragment;
import com.torvodor.app.ui.notes.NotesEntryActivity;

import java.util.regex.Pattern;

public final class DialogClickHandler3 implements Function2 {
    /**
     * Must be an instance of the type that lambdaIndex's branch casts to, otherwise invoke throws
     * ClassCastException.
     */
    public final Object target;
    public final int lambdaIndex;

    public DialogClickHandler3(int i, Object obj) {
        this.lambdaIndex = i;
        this.target = obj;
    }

    @Override
    public final kotlin.Unit invoke(Object obj, Object obj2) {
        switch (this.lambdaIndex) {
            // Reached for every index not matched by a case below; it only closes the notes
            // screen.
            default:
                NotesEntryActivity this$0 = (NotesEntryActivity) this.target;
                DialogInterface dialog = (DialogInterface) obj;
                Integer num0 = (Integer) obj2;
                Pattern pattern = NotesEntryActivity.decimalPattern;
                this$0.finish();
                return null;
            case 0:
                HomeActivity this$02 = (HomeActivity) this.target;
                DialogInterface dialog2 = (DialogInterface) obj;
                int intValue2 = ((Integer) obj2).intValue();
                HomeActivity.Companion homeIntents = HomeActivity.Companion;
                // Index 0 handles the sensor-terminated dialog: it clears the home notification
                // setting and starts the alarm service with the terminated-cleared intent.
                AppSettingsManager.setSensorTerminatedNotificationOnHome(this$02, false);
                Logger2.debug("Dismissing the terminated dialog");
                SensorAlarmService.startSensorAlarmService(this$02, SensorAlarmService.createTerminatedClearedIntent(this$02, false));
                // Resetting the flag and dropping the dialog reference lets a later termination
                // show a new dialog.
                this$02.sensorTerminatedDialogShown = false;
                this$02.sensorTerminatedDialog = null;
                HomeActivity.Companion.getClass();
                // Relaunches the home screen, then dismisses the dialog.
                this$02.startActivity(HomeActivity.Companion.getHomeIntent(this$02));
                dialog2.dismiss();
                return Unit.INSTANCE;
            case 1:
                AccountLoginActivity this$03 = (AccountLoginActivity) this.target;
                DialogInterface dialog3 = (DialogInterface) obj;
                int intValue3 = ((Integer) obj2).intValue();
                AccountLoginActivity.Companion companion = AccountLoginActivity.Companion;
                this$03.logDebug(null, "change logged in user");
                // The user-changed flag and cleared agreements are set before performLogin, so the
                // new login starts with no stored agreements.
                this$03.userChanged = true;
                App.agreementManager.clear();
                this$03.performLogin(R.string.networkNotConnectedSetup, false, true, false);
                return Unit.INSTANCE;
            case 2:
                AgreementBottomSheetFragment this$04 = (AgreementBottomSheetFragment) this.target;
                DialogInterface dialogInterface = (DialogInterface) obj;
                Integer num = (Integer) obj2;
                Activity activity = this$04.getActivity();
                // getActivity returns null once the fragment is detached; in that case the click
                // does nothing.
                if (activity != null) {
                    activity.finish();
                }
                return Unit.INSTANCE;
            case 3:
                DataMigrationActivity this$05 = (DataMigrationActivity) this.target;
                DialogInterface dialogInterface2 = (DialogInterface) obj;
                Integer num2 = (Integer) obj2;
                int i = DataMigrationActivity.DEFAULT_FLAG;
                // Index 3 closes the data migration screen.
                this$05.finish();
                return null;
            case 4:
                DataMigrationActivity.MigrationDialogListener this$06 = (DataMigrationActivity.MigrationDialogListener) this.target;
                DialogInterface dialogInterface3 = (DialogInterface) obj;
                Integer num3 = (Integer) obj2;
                // Index 4 reaches the same activity through the listener's activity field and
                // finishes it.
                DataMigrationActivity dataMigrationActivity = this$06.activity;
                dataMigrationActivity.finish();
                return null;
            case 5:
                LicenseCheckActivity this$07 = (LicenseCheckActivity) this.target;
                DialogInterface dialogInterface4 = (DialogInterface) obj;
                Integer num4 = (Integer) obj2;
                int i2 = LicenseCheckActivity.DEFAULT_FLAG;
                this$07.finish();
                return null;
            case 6:
                ScanSensorFragment this$08 = (ScanSensorFragment) this.target;
                DialogInterface dialog4 = (DialogInterface) obj;
                Integer num5 = (Integer) obj2;
                int i3 = ScanSensorFragment.DEFAULT_FLAGS;
                this$08.getClass();
                // The dialog is dismissed before the alarm settings open, and the NFC scan flag is
                // cleared afterwards.
                dialog4.dismiss();
                AlarmNavigator.openAlarmSettings(this$08.getActivity());
                App.nfcScanOpen = false;
                return null;
            case 7:
                VersionCheckActivity this$09 = (VersionCheckActivity) this.target;
                DialogInterface dialogInterface5 = (DialogInterface) obj;
                Integer num6 = (Integer) obj2;
                int i4 = VersionCheckActivity.DEFAULT_FLAG;
                this$09.finish();
                return null;
            case 8:
                IPAgreementFragment this$010 = (IPAgreementFragment) this.target;
                DialogInterface dialog5 = (DialogInterface) obj;
                int intValue4 = ((Integer) obj2).intValue();
                dialog5.dismiss();
                // Index 8 dismisses the dialog and reports the consent as declined by passing
                // false.
                IPAgreementFragment.handleConsentResponse(this$010, false);
                return Unit.INSTANCE;
            case 9:
                InsulinPenListFragment this$011 = (InsulinPenListFragment) this.target;
                // Index 9 is a pen list item click; the pen and the view are ignored, and it
                // always navigates to the scan help screen with an empty bundle.
                PenData penData = (PenData) obj;
                View unused = (View) obj2;
                NavController navController = NavigationHelper.findNavController(this$011);
                navController.navigate(R.id.action_insulinPenListFragment_to_IPScanHelpFragment, new Bundle());
                return Unit.INSTANCE;
        }
    }
}
