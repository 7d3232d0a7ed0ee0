/*
 * Groups several unrelated result callbacks behind one class. switchId selects the branch, first
 * and second hold the two captured objects that branch casts, and the callback argument supplies
 * the third value. Ids 0 to 2 have their own branches, and any other id runs the setup-wizard
 * agreements branch. A mismatched id and payload therefore fails with a ClassCastException.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;

import com.freestylelibre.app.br.R;
import com.freestylelibre.penabstractionservice.nfc.results.PenData;
import com.torvodor.app.ui.agreements.AgreementBottomSheetActivity;
import com.torvodor.app.ui.common.BaseActivity;
import com.torvodor.app.ui.insulinpens.penlist.settings.IPSettingsFragment;
import com.torvodor.app.ui.settings.SetupWizardActivity;

import java.util.List;

public final class SwitchingFunctionWithArgs implements ResultCallback {

    /**
     * 0 reports a progress failure, 1 attaches dialog button actions, 2 opens pen details, and any
     * other value handles pending agreements.
     */
    public final int switchId;

    public final Object first;

    public final Object second;

    public SwitchingFunctionWithArgs(int i, Object obj, Object obj2) {
        this.switchId = i;
        this.first = obj;
        this.second = obj2;
    }

    @Override
    public final kotlin.Unit invoke(Object obj) {
        String str = null;
        int i = this.switchId;
        if (i == 0) {
            ProgressState progressState = (ProgressState) this.first;
            ProgressState progressState2 = (ProgressState) this.second;
            Throwable th = (Throwable) obj;
            // Lack of storage gets its own info dialog, kept in errorDialog. Every other throwable
            // shows the generic network error dialog with a retry handler built from both states.
            // Both paths pass a null context.
            if (th instanceof InsufficientSpaceException) {
                progressState.getClass();
                progressState.errorDialog = AlertDialogs.createInfoDialog(null, 0, R.string.insufficientSpaceMessage, new DialogClickHandler(0, progressState)).build();
            } else {
                progressState.getClass();
                AppSettingsManager.showDefaultNetworkErrorDialog(null, new ErrorCodes(ErrorCodes.ErrorCode.NS_UNEXPECTED, th), new RetryClickHandler(0, progressState2, progressState));
            }
            return UnitResult.INSTANCE;
        } else if (i == 1) {
            kotlin.jvm.functions.Function2 positiveAction = (kotlin.jvm.functions.Function2) this.first;
            kotlin.jvm.functions.Function2 negativeAction = (kotlin.jvm.functions.Function2) this.second;
            AlertDialog alertDialog = (AlertDialog) obj;
            // A null dialog fails this check before either action is attached.
            RuntimeChecks.checkNotNullParameter(alertDialog, "alertDialog");
            FlowUtils.setPositiveAction(alertDialog, positiveAction);
            FlowUtils.setNegativeAction(alertDialog, negativeAction);
            return UnitResult.INSTANCE;
        } else if (i == 2) {
            IPSettingsFragment iPSettingsFragment = (IPSettingsFragment) this.first;
            PenData penData = (PenData) this.second;
            View view = (View) obj;
            androidx.navigation.NavController navigationHost = FlowUtils.findNavController(iPSettingsFragment);
            IPSettingsDirections.Companion.getClass();
            // A null pen gives null for all five values; the bundle then holds five null strings
            // and navigation still happens.
            String str2 = penData != null ? penData.model : null;
            String str3 = penData != null ? penData.serialNumber : null;
            String str4 = penData != null ? penData.manufacturer : null;
            String str5 = penData != null ? penData.softwareRevision : null;
            if (penData != null) {
                str = penData.specification;
            }
            // str6 and str7 are aliases of the software revision and the manufacturer, matching
            // the keys below.
            String str6 = str5;
            String str7 = str4;
            Bundle bundle = new Bundle();
            bundle.putString("penModel", str2);
            bundle.putString("penSerialNumber", str3);
            bundle.putString("penManufacturer", str7);
            bundle.putString("penSWRevision", str6);
            bundle.putString("penSpecification", str);
            navigationHost.navigate(R.id.action_IPSettingsFragment_to_IPSettingsAboutFragment, bundle);
            return UnitResult.INSTANCE;
        } else {
            BaseActivity activity = (SetupWizardActivity) this.first;
            ProgressDialog progressDialog = (ProgressDialog) this.second;
            List list = (List) obj;
            int i2 = SetupWizardActivity.REQUEST_CODE;
            activity.getClass();
            Logger2.debug("[ROBIN] %s", list);
            // With a null or empty list the progress dialog is dismissed. Otherwise it is not
            // dismissed here and is passed to the agreement screen's intent together with the
            // list.
            if (list == null || list.isEmpty()) {
                progressDialog.dismiss();
            } else {
                AgreementBottomSheetActivity.Companion.getClass();
                activity.startActivity(AgreementBottomSheetActivity.Companion.createIntent(activity, false, false, false, false, list, progressDialog));
            }
            return UnitResult.INSTANCE;
        }
    }
}
