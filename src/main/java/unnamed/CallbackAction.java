/*
 * Packs three unrelated callbacks into one ResultCallback. switchId chooses the branch, and first
 * and second hold the captured values, which each branch casts to its own types. invoke receives
 * the callback argument, but only branch 0 uses it. The caller must pair each id with matching
 * captured types, or invoke throws ClassCastException.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;

import com.freestylelibre.penabstractionservice.nfc.results.PenData;
import com.torvodor.app.core.App;
import com.torvodor.app.jobs.AccountProfileUpdateJob;
import com.torvodor.app.ui.common.AppConfigurationDownloadActivity;
import com.torvodor.app.ui.insulinpens.penlist.settings.IPSettingsFragment;

public final class CallbackAction implements ResultCallback {
    /**
     * 0 wires dialog buttons, 1 queues a profile update and publishes a configuration event, and
     * any other value navigates to the pen settings help destination.
     */
    public final int switchId;
    public final Object first;
    public final Object second;

    public CallbackAction(int n, Object obj, Object obj2) {
        this.switchId = n;
        this.first = obj;
        this.second = obj2;
    }

    @Override
    public final kotlin.Unit invoke(Object obj) {
        return switch (this.switchId) {
            case 0 -> {
                DialogAction positiveAction = (DialogAction) this.first;
                DialogAction negativeAction = (DialogAction) this.second;
                // obj must be the AlertDialog being set up; first becomes its positive action and
                // second its negative action.
                AlertDialog dialog = (AlertDialog) obj;
                UiHelpers.setPositiveAction(dialog, positiveAction);
                UiHelpers.setNegativeAction(dialog, negativeAction);
                yield UnitValue.INSTANCE;
            }
            case 1 -> {
                Context activity = (AppConfigurationDownloadActivity) this.first;
                ConfigurationEvent event = (ConfigurationEvent) this.second;
                Context applicationContext = activity.getApplicationContext();
                Logger.log("Queueing job...");
                // The job is only scheduled when an application context exists, but the event is
                // published either way.
                if (applicationContext != null) {
                    WorkScheduler.schedule(applicationContext, AccountProfileUpdateJob.class, "account_profile_update_job", "Couldn't update profile data", null, null);
                }
                App.configurationEvents.accept(event);
                // This branch returns null instead of UnitValue.INSTANCE.
                yield null;
            }
            default -> {
                IPSettingsFragment fragment = (IPSettingsFragment) this.first;
                PenData penData = (PenData) this.second;
                androidx.navigation.NavController navController = UiHelpers.findNavController(fragment);
                // A null penData puts a null serial number into the bundle instead of failing.
                String serialNumber = penData != null ? penData.serialNumber : null;
                Bundle bundle = new Bundle();
                bundle.putString("penSerialNumber", serialNumber);
                navController.navigate(com.freestylelibre.app.br.R.id.action_IPSettingsFragment_to_IPSettingsHelpFragment, bundle);
                yield UnitValue.INSTANCE;
            }
        };
    }
}
