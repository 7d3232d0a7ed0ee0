/*
 * Wraps one of four small callbacks in a single function object. The kind fixed at construction
 * picks the branch, and that branch casts both the stored target and the call's argument to the
 * types it expects. Three branches return VoidResult.INSTANCE, while kind 1 returns a Boolean, so
 * a caller must know which kind it built.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.freestylelibre.app.br.R;
import com.torvodor.app.database.pas.PenDoseEntity;
import com.torvodor.app.ui.insulinpens.InsulinPenBenefitsActivity;
import com.torvodor.app.ui.insulinpens.InsulinPenListActivity;
import com.torvodor.app.ui.insulinpens.InsulinPenWizardActivity;

public final class ActionHandler implements UnaryFunction {
    /**
     * Selects the branch in invoke; any value other than 0, 1 or 2 falls to the default branch.
     */
    public final int kind;
    public final Object target;

    public ActionHandler(final int kind, final Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke(final Object o) {
        final int kind = this.kind;
        final boolean b2 = true;
        switch (kind) {
            default: {
                // Every kind not listed below lands here, so the target must be an
                // AccountOptionsViewModel and the argument a View, or the casts throw
                // ClassCastException.
                final BaseViewModel accountOptionsViewModel = (AccountOptionsViewModel)this.target;
                final View view = (View)o;
                final EventChannel<AccountAction> navigation = accountOptionsViewModel.navigation;
                navigation.send(new AccountAction.Navigate(new NavAction(R.id.action_accountOptionsFragment_to_deleteAccountInfoFragment)));
                return VoidResult.INSTANCE;
            }
            case 2: {
                final InsulinPenWizardActivity insulinPenWizardActivity = (InsulinPenWizardActivity)this.target;
                final int intValue = (Integer)o;
                final InsulinPenWizardActivity.Launcher companion = InsulinPenWizardActivity.Companion;
                // A value of 0 opens the benefits screen marked as coming from the wizard; every
                // other value, such as 1, opens the pen list.
                if (intValue == 0) {
                    final Intent putExtra = new Intent(insulinPenWizardActivity, InsulinPenBenefitsActivity.class).putExtra("EXTRA_FROM_IP_WIZARD", true);
                    CommonUtils.startActivityLogged(putExtra, insulinPenWizardActivity, 2);
                }
                else {
                    final Intent intent = new Intent(insulinPenWizardActivity, InsulinPenListActivity.class);
                    CommonUtils.startActivityLogged(intent, insulinPenWizardActivity, 2);
                }
                return VoidResult.INSTANCE;
            }
            case 1: {
                boolean b3 = false;
                // True only when the argument dose is strictly earlier than the target dose; equal
                // timestamps give false.
                if (((PenDoseEntity)o).getRelativeTimeStamp() < ((PenDoseEntity)this.target).getRelativeTimeStamp()) {
                    b3 = b2;
                }
                return b3;
            }
            case 0: {
                final UnaryFunction function1 = (UnaryFunction)this.target;
                final AlertDialog alertDialog = (AlertDialog)o;
                // A null target makes this a no-op that still returns VoidResult.INSTANCE.
                if (function1 != null) {
                    function1.invoke(alertDialog);
                }
                return VoidResult.INSTANCE;
            }
        }
    }
}
