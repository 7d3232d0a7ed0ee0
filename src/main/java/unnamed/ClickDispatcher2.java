/*
 * Single-argument callback whose action is picked by a kind code, with the stored target cast to
 * the type that kind expects. Kind 0 passes an error to the account profile update activity. Kind
 * 1 styles or walks navigation menu items, and kind 2 closes the web view screen and its dialog.
 * Kind 3 opens contact support for a pen, and any other kind confirms an insulin type choice.
 * Every branch returns the shared no-result instance, and a target that does not match its kind
 * fails with a ClassCastException.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.MenuItem;
import android.view.View;

import com.freestylelibre.penabstractionservice.nfc.results.PenScanResults;
import com.torvodor.app.insulinpens.models.InsulinBrand;
import com.torvodor.app.insulinpens.models.InsulinType;
import com.torvodor.app.insulinpens.models.PenInfo;
import com.torvodor.app.ui.account.AccountActivity;
import com.torvodor.app.ui.account.AccountProfileUpdateActivity;
import com.torvodor.app.ui.common.WebViewActivity;
import com.torvodor.app.ui.insulinpens.penlist.settings.IPSettingsHelpFragment;
import com.torvodor.app.ui.insulinpens.selection.insulin.type.IPInsulinTypeSelectionFragment;

public final class ClickDispatcher2 implements ArgumentFunction {
    public final int kind;
    public final Object target;

    public ClickDispatcher2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final kotlin.Unit invoke(Object argument) {
        switch (this.kind) {
            case 0: {
                // The target must be the profile update activity, and it is passed both as the
                // receiver and as the first argument.
                AccountActivity activity = (AccountProfileUpdateActivity) this.target;
                activity.handleError(activity, (Throwable) argument);
                return NoResult.INSTANCE;
            }
            case 1: {
                BaseNavigationActivity activity = (BaseNavigationActivity) this.target;
                MenuItem menuItem = (MenuItem) argument;
                int code = BaseNavigationActivity.NO_FLAGS;
                activity.getClass();
                // A leaf item gets the hanging indent span over its whole title. An item with a
                // submenu is not styled itself, and its children go through forEachMenuItem
                // instead.
                if (menuItem.getSubMenu() == null) {
                    SpannableStringBuilder span = new SpannableStringBuilder(menuItem.getTitle());
                    span.setSpan(activity.hangingIndentSpan, 0, span.length(), 0);
                    menuItem.setTitle(span);
                } else {
                    activity.forEachMenuItem(menuItem.getSubMenu());
                }
                return NoResult.INSTANCE;
            }
            case 2: {
                WebViewActivity activity = (WebViewActivity) this.target;
                View view = (View) argument;
                WebViewActivity.Companion companion = WebViewActivity.Companion;
                Checks.checkParameterNotNull(activity, "this$0");
                Checks.checkParameterNotNull(view, "it");
                // Back navigation runs first. The dialog is read from a shared reference that can
                // hold null, so it is dismissed only if present.
                activity.onBackPressed();
                AlertDialogs.GenericDialog genericDialog = WebViewActivity.dialogRef.get();
                if (genericDialog != null) {
                    genericDialog.dismiss();
                }
                return NoResult.INSTANCE;
            }
            case 3: {
                IPSettingsHelpFragment fragment = (IPSettingsHelpFragment) this.target;
                View view = (View) argument;
                androidx.navigation.NavController navigationHost = FlowUtils.findNavigation(fragment);
                // The serial number comes from the fragment's lazily built arguments and is sent
                // under the key "penSerialNumber".
                String serialNumber = ((IPSettingsHelpArgs) fragment.viewModelLazy.getValue()).penSerialNumber;
                IPSettingsHelpDirections.Companion.getClass();
                Bundle arguments = new Bundle();
                arguments.putString("penSerialNumber", serialNumber);
                navigationHost.navigate(com.freestylelibre.app.br.R.id.action_IPSettingsHelpFragment_to_ContactSupport, arguments);
                return NoResult.INSTANCE;
            }
            default: {
                IPInsulinTypeSelectionFragment fragment = (IPInsulinTypeSelectionFragment) this.target;
                View view = (View) argument;
                // The choice is flagged as made even when no type is selected; in that case
                // nothing is saved and no navigation happens.
                fragment.selectionMade = true;
                InsulinType type = fragment.selectedInsulinType;
                if (type != null) {
                    Context context = fragment.getContext();
                    PenInfo penInfo = fragment.penInfo;
                    AppSettingsManager.savePenInfo(context, penInfo);
                    // Choosing a type that differs from the current one clears the chosen brand,
                    // so the action below carries a null brand.
                    if (!Checks.areEqual(fragment.selectedInsulinType, fragment.insulinType)) {
                        fragment.insulinBrand = null;
                    }
                    androidx.navigation.NavController navigationHost = FlowUtils.findNavigation(fragment);
                    PenFlowDirections.Companion companion2 = PenFlowDirections.Companion;
                    PenScanResults penScanResults = fragment.scanResults;
                    PenInfo penInfo2 = fragment.penInfo;
                    InsulinBrand insulinBrand = fragment.insulinBrand;
                    String serialNumber = fragment.serialNumber;
                    companion2.getClass();
                    // The action carries the scan results, the brand (possibly cleared), the
                    // selected type, the pen info and the serial number.
                    PenFlowDirections.IPTypeToBrandDirections action = new PenFlowDirections.IPTypeToBrandDirections(
                            penScanResults, insulinBrand, type, penInfo2, serialNumber);
                    navigationHost.navigate(action);
                }
                return NoResult.INSTANCE;
            }
        }
    }
}
