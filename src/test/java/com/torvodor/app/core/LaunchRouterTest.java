/*
 * Tests the order in which the launch router picks the first screen, by changing one input at a
 * time and reading the class of the intent router.get() returns. Licence and version state come
 * through mutable holders, the account repository and wizard pages through suppliers, and
 * migration and feature-update state through shared preferences. Each test sets every earlier gate
 * as passed, then checks that the next gate is chosen.
 */
package com.torvodor.app.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import androidx.test.core.app.ApplicationProvider;

import com.torvodor.app.network.AccountRepository;
import com.torvodor.app.ui.HomeActivity;
import com.torvodor.app.ui.common.DataMigrationActivity;
import com.torvodor.app.ui.common.LicenseCheckActivity;
import com.torvodor.app.ui.common.VersionCheckActivity;
import com.torvodor.app.ui.settings.SettingsItem;
import com.torvodor.app.ui.settings.SetupWizardActivity;
import com.torvodor.app.ui.streaming.StreamingFeatureUpdateActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import unnamed.LaunchRouter;
import unnamed.ValueHolder;
import unnamed.AccountPreference;

/** The order of the launch gates: migration, licence, version, app tour, setup wizard, feature-update page, Home. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LaunchRouterTest {
    private Context context;
    /**
     * Starts true so the licence gate is open until a test clears it.
     */
    private final ValueHolder<Boolean> licenseNeeded = new ValueHolder<>(true);
    /**
     * Starts false, so the version gate comes next once the licence is done.
     */
    private final ValueHolder<Boolean> versionChecked = new ValueHolder<>(false);
    private final AccountRepository accounts = new AccountRepository();
    /**
     * Filled by a test; an empty list lets the setup wizard be skipped.
     */
    private final List<SettingsItem> wizardPages = new ArrayList<>();
    private LaunchRouter router;

    @Before
    public void setUp() {
        context = ApplicationProvider.getApplicationContext();
        // The repository gets its flag stored in a test-only preferences file, starting false.
        accounts.invalidVersionFlag = new AccountPreference<>(context.getSharedPreferences("launch_router_test", Context.MODE_PRIVATE), "invalidVersionFlag", Boolean.class, false);
        // Cleared so no status monitor from an earlier test affects routing.
        App.statusMonitor = null;
        // A non-empty token stands for a signed-in user; an empty one sends the router to the app
        // tour.
        App.userTokenStatus = "token-1";
        // The router reads the holders and suppliers on each get(), so a test can change them
        // between calls and ask again.
        router = new LaunchRouter(context, licenseNeeded, versionChecked, () -> accounts, () -> wizardPages);
    }

    private void migrationDone() {
        // The key the router reads to decide that data migration is finished; commit() writes it
        // before the next get().
        context.getSharedPreferences("DataMigrationActivityPrefs", Context.MODE_PRIVATE).edit().putBoolean("done", true).commit();
    }

    private String next() {
        Intent intent = router.get();
        return intent.getComponent().getClassName();
    }

    @Test
    public void migrationComesFirst() {
        Intent intent = router.get();
        assertEquals(DataMigrationActivity.class.getName(), intent.getComponent().getClassName());
        // The migration screen is opened with the "initialCopy" action.
        assertEquals("initialCopy", intent.getAction());
    }

    @Test
    public void licenceBeforeVersion() {
        migrationDone();
        assertEquals(LicenseCheckActivity.class.getName(), next());
    }

    @Test
    public void versionAfterLicence() {
        migrationDone();
        licenseNeeded.set(false);
        assertEquals(VersionCheckActivity.class.getName(), next());
        // Even after a version check, a set invalidVersionFlag sends the router back to the
        // version screen.
        versionChecked.set(true);
        accounts.invalidVersionFlag.set(true);
        assertEquals(VersionCheckActivity.class.getName(), next());
    }

    @Test
    public void appTourWithoutAccount() {
        migrationDone();
        licenseNeeded.set(false);
        versionChecked.set(true);
        App.userTokenStatus = "";
        assertEquals("com.torvodor.app.ui.apptour.AppTourActivity", next());
    }

    @Test
    public void wizardThenHome() {
        migrationDone();
        licenseNeeded.set(false);
        versionChecked.set(true);
        // A one-element array, because the anonymous item can only capture a final variable but
        // the test must flip its value later.
        final boolean[] set = {false};
        wizardPages.add(new SettingsItem() {
            @Override
            public boolean isEnabled() {
                // The router treats a page that is not enabled as still to be set up, so the
                // wizard is chosen.
                return set[0];
            }

            @Override
            public String getSummary(Context c) {
                return "";
            }

            @Override
            public Class<? extends SettingDetailFragment> getTargetClass() {
                return null;
            }

            @Override
            public int getTitle() {
                return 0;
            }
        });
        assertEquals(SetupWizardActivity.class.getName(), next());
        set[0] = true;
        assertEquals(HomeActivity.class.getName(), next());
        // once the app was updated, the feature-update page comes before Home until it was seen
        PackageInfo info = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName());
        // A last update time later than the first install time makes the app count as updated,
        // which puts the feature-update page before Home.
        info.lastUpdateTime = info.firstInstallTime + 1;
        assertEquals(StreamingFeatureUpdateActivity.class.getName(), next());
        // Once this flag is stored as seen, the router goes back to Home.
        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit()
                .putBoolean("seen_new_feature_page_during_update", true).commit();
        assertEquals(HomeActivity.class.getName(), next());
    }
}
