/*
 * Writes preferences and settings through App's static component so that activities built
 * afterwards read the state a finished first run leaves. Call open before building HomeActivity,
 * or any screen that checks these settings.
 */
package com.torvodor.app.sensor;

import com.torvodor.app.core.App;

import java.util.Arrays;

import org.robolectric.RuntimeEnvironment;

import unnamed.CarbohydrateUnit;
import unnamed.GlucoseUnit;
import unnamed.PreferenceSetting;

/** Test set-up: the launch gates passed, as after a first run, so Home is the screen the app shows. */
public final class HomeGates {
    private HomeGates() {
    }

    /** Opens every launch gate (migration, licence, version, account, setup pages), so Home is the app's screen. */
    public static void open() {
        RuntimeEnvironment.getApplication().getSharedPreferences("DataMigrationActivityPrefs", 0).edit()
                .putBoolean("done", true).commit();
        App.appComponent.licenseResultProvider.get().set(false);
        App.appComponent.versionCheckedProvider.get().set(true);
        // a user without an account: no account server needed
        App.statusMonitor.setAccountless(true);
        // Units are fixed here, so tests that compare formatted readings and unit labels expect
        // mg/dL and grams.
        App.appComponent.glucoseUnitPreferenceProvider.get().set(GlucoseUnit.MG_PER_DECILITER);
        App.appComponent.carbohydrateUnitProvider.get().set(CarbohydrateUnit.GRAMS);
        // Arrays.asList infers PreferenceSetting<Boolean> for this list, so every provider listed
        // must yield that type for the loop to set it true.
        for (PreferenceSetting<Boolean> seen : Arrays.asList(App.appComponent.loginStateRelayProvider.get(),
                App.appComponent.dismissSignalProvider.get(), App.appComponent.settingSaverProvider.get(),
                App.appComponent.tutorialShownProvider.get(), App.appComponent.glucoseAreaInBackgroundToggleProvider.get(),
                App.appComponent.automaticReadingTutorialProvider.get())) {
            seen.set(true);
        }
    }
}
