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

import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

/**
 * Switching function with two captured objects. switchId picks the branch, and first and second
 * must match that branch's casts.
 */
public final class SwitchingFunctionWithArgs implements Function1<Object, Unit> {

    public final int switchId;

    public final Object first;

    public final Object second;

    public SwitchingFunctionWithArgs(int i, Object obj, Object obj2) {
        this.switchId = i;
        this.first = obj;
        this.second = obj2;
    }

    @Override
    public final Unit invoke(Object obj) {
        String str = null;
        int i = this.switchId;
        if (i == 0) {
            ProgressState progressState = (ProgressState) this.first;
            ProgressState progressState2 = (ProgressState) this.second;
            Throwable th = (Throwable) obj;
            // Lack of storage gets its own message, kept in errorDialog. Any other error shows the
            // generic network error with a retry handler that holds both states.
            if (th instanceof InsufficientSpaceException) {
                progressState.getClass();
                progressState.errorDialog = AlertDialogs.createInfoDialog(null, 0, R.string.insufficientSpaceMessage, new DialogClickHandler(0, progressState)).show();
            } else {
                progressState.getClass();
                AppSettingsManager.showDefaultNetworkErrorDialog(null, new ErrorCodes(ErrorCodes.ErrorCode.NS_UNEXPECTED, th), new RetryClickHandler(0, progressState2, progressState));
            }
            return Unit.INSTANCE;
        } else if (i == 1) {
            Function2 positiveAction = (Function2) this.first;
            Function2 negativeAction = (Function2) this.second;
            AlertDialog alertDialog = (AlertDialog) obj;
            // The dialog must be non-null. Both actions are attached to it.
            Intrinsics.checkNotNullParameter(alertDialog, "alertDialog");
            UiHelpers.setPositiveAction(alertDialog, positiveAction);
            UiHelpers.setNegativeAction(alertDialog, negativeAction);
            return Unit.INSTANCE;
        } else if (i == 2) {
            IPSettingsFragment iPSettingsFragment = (IPSettingsFragment) this.first;
            PenData penData = (PenData) this.second;
            View view = (View) obj;
            NavController navigationHost = NavHostFragment.findNavController(iPSettingsFragment);
            String str2 = penData != null ? penData.model : null;
            String str3 = penData != null ? penData.serialNumber : null;
            String str4 = penData != null ? penData.manufacturer : null;
            String str5 = penData != null ? penData.softwareRevision : null;
            // A null penData still navigates, with all five arguments null.
            if (penData != null) {
                str = penData.specification;
            }
            String str6 = str5;
            String str7 = str4;
            Bundle bundle = new Bundle();
            // These keys must match the argument names the about screen reads.
            bundle.putString("penModel", str2);
            bundle.putString("penSerialNumber", str3);
            bundle.putString("penManufacturer", str7);
            bundle.putString("penSWRevision", str6);
            bundle.putString("penSpecification", str);
            navigationHost.navigate(R.id.action_IPSettingsFragment_to_IPSettingsAboutFragment, bundle);
            return Unit.INSTANCE;
        } else {
            BaseActivity activity = (SetupWizardActivity) this.first;
            ProgressDialog progressDialog = (ProgressDialog) this.second;
            List list = (List) obj;
            int i2 = SetupWizardActivity.REQUEST_CODE;
            activity.getClass();
            Logger2.debug("[ROBIN] %s", list);
            // With a null or empty list, the progress dialog is only dismissed. Otherwise it is
            // passed, still open, to the agreement screen.
            if (list == null || list.isEmpty()) {
                progressDialog.dismiss();
            } else {
                AgreementBottomSheetActivity.Companion.getClass();
                activity.startActivity(AgreementBottomSheetActivity.Companion.createIntent(activity, false, false, false, false, list, progressDialog));
            }
            return Unit.INSTANCE;
        }
    }
}
