/*
 * Handles a tap on one row of the settings list: invoke looks up the account option at the stored
 * position and opens the matching screen. When the app runs without an account, the three
 * account-related options lead to the account benefits screen instead; otherwise the option's
 * ordinal picks the target, and the password and profile screens are replaced by a
 * feature-unavailable dialog while a stored error timestamp is set.
 */
package unnamed;

import android.content.Intent;

import com.freestylelibre.app.br.R;
import com.torvodor.app.core.App;
import com.torvodor.app.ui.account.AccountBenefitsActivity;
import com.torvodor.app.ui.account.AccountChangePasswordActivity;
import com.torvodor.app.ui.account.AccountProfileUpdateActivity;
import com.torvodor.app.ui.common.KtBaseActivity;
import com.torvodor.app.ui.settings.SettingsListActivity;

public final class SettingsItemClickHandler implements ObjectFunction {

    public final SettingsListActivity settingsActivity;
    public final int position;

    public SettingsItemClickHandler(SettingsListActivity settingsListActivity, int n) {
        this.settingsActivity = settingsListActivity;
        this.position = n;
    }

    @Override
    public final Object invoke(Object v) {
        SettingsListActivity.AccountOption option = (SettingsListActivity.AccountOption) this.settingsActivity.accountOptions.get(Integer.valueOf(this.position).intValue());
        if (App.statusMonitor.isWithoutAccount() && (option == SettingsListActivity.AccountOption.ACCOUNT || option == SettingsListActivity.AccountOption.CHANGE_PASSWORD || option == SettingsListActivity.AccountOption.ACCOUNT_SETTING)) {
            Intent intent;
            AccountBenefitsActivity.Companion accountBenefitsActivity = AccountBenefitsActivity.Companion;
            ActivityType activityType = ActivityType.SETTINGS_LIST_ACTIVITY;
            accountBenefitsActivity.getClass();
            // If no intent comes back, nothing starts and the call returns the unit value.
            if ((intent = AccountBenefitsActivity.Companion.createIntent(this.settingsActivity, activityType)) == null) return UnitValue.INSTANCE;
            intent.putExtra("extra_back_button_finish", true);
            this.settingsActivity.startActivity(intent);
        } else {
            // Ordinals other than 0, 1 and 2 fall through with no action.
            switch (option.ordinal()) {
                case 2: {
                    KtBaseActivity.Companion.getClass();
                    // Opens the generic activity and passes the account settings navigation graph
                    // as the "navGraph" extra.
                    this.settingsActivity.startActivity((new Intent(this.settingsActivity, KtBaseActivity.class)).putExtra("navGraph", R.xml.nav_graph_account_settings));
                    break;
                }
                case 1: {
                    // Any nonzero stored timestamp blocks the screen with a feature-unavailable
                    // dialog; a missing key reads as 0 and lets it open.
                    if (App.appPreferences.getLong("last_newyu_error_stamp", 0L) != 0L) {
                        AlertDialogs.GenericDialog alertDialogBuilder = AlertDialogs.create(this.settingsActivity, 0, R.string.feature_unavailable, 0, AppUtil.noAction);
                        alertDialogBuilder.show();
                        break;
                    }
                    AccountChangePasswordActivity.Companion.getClass();
                    Intent intent = new Intent(this.settingsActivity, AccountChangePasswordActivity.class);
                    Logger.debug("StartingActivity: %s", intent);
                    this.settingsActivity.startActivity(intent);
                    break;
                }
                case 0: {
                    // Same error-timestamp check as the password case, here guarding the profile
                    // update screen.
                    if (App.appPreferences.getLong("last_newyu_error_stamp", 0L) != 0L) {
                        AlertDialogs.GenericDialog alertDialogBuilder = AlertDialogs.create(this.settingsActivity, 0, R.string.feature_unavailable, 0, AppUtil.noAction);
                        alertDialogBuilder.show();
                        break;
                    }
                    AccountProfileUpdateActivity.Companion.getClass();
                    Intent intent = new Intent(this.settingsActivity, AccountProfileUpdateActivity.class);
                    Logger.debug("StartingActivity: %s", intent);
                    this.settingsActivity.startActivity(intent);
                }
            }
        }
        // Every path returns the same unit value, so callers get nothing from the result.
        return UnitValue.INSTANCE;
    }
}
