/*
 * Decides the launch screen from values read fresh on each get(): preferences, the licence and
 * version flags, the account repository, the wizard pages and the package's install times.
 * Accounts and pages come through providers, so they are fetched only when get() reaches their
 * gate. Each gate returns early, so later gates are never evaluated while an earlier one is open.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.torvodor.app.core.App;
import com.torvodor.app.ui.HomeActivity;
import com.torvodor.app.ui.common.DataMigrationActivity;
import com.torvodor.app.ui.common.LicenseCheckActivity;
import com.torvodor.app.ui.common.VersionCheckActivity;
import com.torvodor.app.ui.settings.SettingsItem;
import com.torvodor.app.ui.settings.SetupWizardActivity;
import com.torvodor.app.ui.streaming.StreamingFeatureUpdateActivity;

import java.util.List;

/**
 * The launch-intent provider: each get() names the first gate still open, in this order: data
 * migration from the older app, licence check, server version check, app tour (no account and not
 * accountless), setup wizard (a page not yet set), the feature-update page (once after an update),
 * else Home. Every gate ends by starting the screen this gives next.
 */
public final class LaunchRouter implements ValueWrapper<Intent> {
    private final Context context;
    /** True until a licence check has passed (LicenseCheckActivity sets false). */
    private final ObservableValue<Boolean> licenseCheckNeeded;
    /** Set once the version check has passed in this process. */
    private final ObservableValue<Boolean> versionChecked;
    private final Provider2<com.torvodor.app.network.AccountRepository> accounts;
    private final Provider2<List<SettingsItem>> wizardPages;

    public LaunchRouter(Context context, ObservableValue<Boolean> licenseCheckNeeded, ObservableValue<Boolean> versionChecked,
            Provider2<com.torvodor.app.network.AccountRepository> accounts, Provider2<List<SettingsItem>> wizardPages) {
        this.context = context;
        this.licenseCheckNeeded = licenseCheckNeeded;
        this.versionChecked = versionChecked;
        this.accounts = accounts;
        this.wizardPages = wizardPages;
    }

    @Override
    public Intent get() {
        // A missing preference reads as false, so a fresh install goes to migration first, with
        // the initialCopy action.
        if (!context.getSharedPreferences("DataMigrationActivityPrefs", Context.MODE_PRIVATE).getBoolean("done", false)) {
            return new Intent(context, DataMigrationActivity.class).setAction("initialCopy");
        }
        // Only an explicit FALSE skips the licence check; null counts as still needed.
        if (!Boolean.FALSE.equals(licenseCheckNeeded.get())) {
            return new Intent(context, LicenseCheckActivity.class);
        }
        ObservableValue<Boolean> invalidVersion = accounts.get().invalidVersionFlag;
        // The version screen opens when the check has not passed (null counts as not passed), or
        // when the repository marks the version invalid, even after a pass.
        if (!Boolean.TRUE.equals(versionChecked.get()) || Boolean.TRUE.equals(invalidVersion.get())) {
            return new Intent(context, VersionCheckActivity.class);
        }
        // With no status monitor, the user is treated as not accountless, so the login test
        // decides.
        boolean accountless = App.statusMonitor != null && App.statusMonitor.isAccountless();
        if (!accountless && !UserStateChecker.isLoggedIn(AppHelper.getUserToken(context))) {
            return new Intent().setClassName(context, "com.torvodor.app.ui.apptour.AppTourActivity");
        }
        // Any page whose isEnabled is false sends the user to the wizard; an empty page list
        // passes this gate.
        for (SettingsItem page : wizardPages.get()) {
            if (!page.isEnabled()) {
                return new Intent(context, SetupWizardActivity.class);
            }
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // A later update time means an update rather than a fresh install; the seen flag then
            // limits the page to once.
            if (info.lastUpdateTime > info.firstInstallTime
                    && !CommonUtils2.openPreferences(context, false).getBoolean("seen_new_feature_page_during_update", false)) {
                return new Intent(context, StreamingFeatureUpdateActivity.class);
            }
        } catch (PackageManager.NameNotFoundException ownPackage) {
            // If the lookup fails, the feature-update gate is skipped and launch goes on to Home.
            Logger2.warn(ownPackage, "No package info: no feature-update page");
        }
        return new Intent(context, HomeActivity.class);
    }
}
