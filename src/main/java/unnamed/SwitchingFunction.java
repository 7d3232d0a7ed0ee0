/*
 * Packs several unrelated one-argument callbacks into one class. switchId picks the branch, and
 * target holds the object that branch casts and acts on. Each creator must pair an id with the
 * matching target and argument types, or a ClassCastException follows.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.freestylelibre.app.br.R;
import com.torvodor.app.database.pas.PenDoseEntity;
import com.torvodor.app.insulinpens.models.PenColor;
import com.torvodor.app.ui.account.AccountActivity;
import com.torvodor.app.ui.account.AccountChangePasswordActivity;
import com.torvodor.app.ui.common.AppConfigurationDownloadActivity;
import com.torvodor.app.ui.insulinpens.penlist.settings.IPSettingsColorFragment;
import com.torvodor.app.ui.widget.LoadingLayout;

import java.util.List;

public final class SwitchingFunction implements OneArgFunction {

    /**
     * 0 tests pen doses, 1 shows a password-change error, 2 handles a configuration download
     * failure, 3 saves a chosen pen color, 4 navigates to delete-account info, and any other value
     * forwards a click to a LoadingLayout.
     */
    public final int switchId;

    public final Object target;

    public SwitchingFunction(int i, Object obj) {
        this.switchId = i;
        this.target = obj;
    }

    @Override
    public final Object invoke(Object obj) {
        boolean z = false;
        int i = this.switchId;
        if (i == 0) {
            List list = (List) this.target;
            PenDoseEntity penDoseEntity = (PenDoseEntity) obj;
            // Returns true when the dose has an error in one of the listed categories or is not
            // invalid. For example, a dose that is invalid and has no category error gives false.
            return penDoseEntity.hasErrorInCategories(list) || !penDoseEntity.isInvalid() ? true : z;
        } else if (i == 1) {
            // The target must be an AccountChangePasswordActivity, so any other AccountActivity
            // fails the cast.
            AccountActivity accountActivity = (AccountChangePasswordActivity) this.target;
            accountActivity.showError(accountActivity, (Throwable) obj);
            return UnitResult.INSTANCE;
        } else if (i == 2) {
            AppConfigurationDownloadActivity appConfigurationDownloadActivity = (AppConfigurationDownloadActivity) this.target;
            Throwable th = (Throwable) obj;
            // The progress dialog is closed before the error dialog appears; a null dialog is
            // skipped.
            Dialog dialog = appConfigurationDownloadActivity.progressDialog2;
            if (dialog != null) {
                dialog.dismiss();
            }
            // Every throwable is wrapped with NS_UNEXPECTED, whatever its type.
            AppSettingsManager.showDefaultNetworkErrorDialog(appConfigurationDownloadActivity, new ErrorCodes(ErrorCodes.ErrorCode.NS_UNEXPECTED, th), new DialogClickHandler(6, appConfigurationDownloadActivity));
            return null;
        } else if (i == 3) {
            IPSettingsColorFragment iPSettingsColorFragment = (IPSettingsColorFragment) this.target;
            View view2 = (View) obj;
            PenColor penColor = iPSettingsColorFragment.selectedPen2;
            String str;
            // The label stays null when no color is selected, and also when the fragment has no
            // context.
            if (penColor != null) {
                Context context = iPSettingsColorFragment.getContext();
                // Fall back to a blank label when the color has no localized name
                if (context == null || (str = CommonHelpers.getLocalizedString(context, penColor.getNameKey())) == null) {
                    if (context != null) {
                        str = context.getString(R.string.blank);
                    } else {
                        str = null;
                    }
                }
            } else {
                str = null;
            }
            StringBuilder builder = StringBuilders.startWith("Selected color: ");
            builder.append(iPSettingsColorFragment.selectedPen2);
            Logger2.info(builder.toString());
            // The save is only launched, not awaited, so navigateUp runs right after it starts.
            CoroutineLauncher.launch(iPSettingsColorFragment.getViewModel().getScope(), null, new SaveColorBlock(iPSettingsColorFragment, str, view2, null), 3);
            FlowUtils.findNavController(iPSettingsColorFragment).navigateUp();
            return UnitResult.INSTANCE;
        } else if (i == 4) {
            BaseViewModel viewModel = (AccountOptionsViewModel) this.target;
            View view3 = (View) obj;
            RuntimeChecks.checkNotNullParameter(viewModel, "this$0");
            RuntimeChecks.checkNotNullParameter(view3, "it");
            EventStream<NavigationCommand> navigationEvents = viewModel.navigationEvents;
            AccountOptionsDirections.Companion.getClass();
            // The action has no arguments; it is wrapped in a Navigate command and posted on the
            // view model's navigation stream for an observer to carry out.
            NavigationAction action = new NavigationAction(R.id.action_accountOptionsFragment_to_deleteAccountInfoFragment);
            navigationEvents.post(new NavigationCommand.Navigate(action));
            return UnitResult.INSTANCE;
        } else {
            LoadingLayout loadingLayout = (LoadingLayout) this.target;
            View view4 = (View) obj;
            int defaultValue = LoadingLayout.DEFAULT_VALUE;
            // Returns whatever onChildClicked gives for the clicked child view.
            return loadingLayout.onChildClicked(view4);
        }
    }
}
