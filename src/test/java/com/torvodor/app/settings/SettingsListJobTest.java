package com.torvodor.app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.freestylelibre.app.br.R;
import com.torvodor.app.core.App;
import com.torvodor.app.ui.settings.CarbUnitsSetting;
import com.torvodor.app.ui.settings.SettingsActivity;
import com.torvodor.app.ui.settings.SettingsItem;
import com.torvodor.app.ui.settings.SettingsListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.CarbohydrateUnit;
import unnamed.ScanSoundFragment;
import unnamed.ScanSoundMode;

/** S1: the settings list shows each setting with its summary and opens its page. */
@RunWith(RobolectricTestRunner.class)
public class SettingsListJobTest {

    @Test
    public void rowOpensItsPageAndSummaryFollowsSavedValue() {
        App.appComponent.scanSoundPreferenceProvider.get().set(ScanSoundMode.VIBE_ONLY);
        SettingsListActivity activity = Robolectric.buildActivity(SettingsListActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.appSettingsList);

        int row = -1;
        for (int i = 0; i < activity.settingItems.size(); i++) {
            if (activity.settingItems.get(i).getTargetClass() == ScanSoundFragment.class) {
                row = i;
            }
        }
        SettingsItem scanSounds = activity.settingItems.get(row);
        assertEquals(activity.getString(R.string.scanSoundsVibeOnly), scanSounds.getSummary(activity));

        list.getAdapter().getView(row, null, list).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(ScanSoundFragment.class.getName(), next.getStringExtra("fragment"));
    }

    @Test
    public void carbohydrateSummaryShowsServingSize() {
        App.appComponent.carbohydrateUnitProvider.get().set(CarbohydrateUnit.SERVINGS);
        App.appComponent.servingSizeProvider.get().set(15f);
        CarbUnitsSetting setting = new CarbUnitsSetting();
        setting.unitsSource = App.appComponent.carbohydrateUnitProvider.get();
        setting.servingSizeSource = App.appComponent.servingSizeProvider.get();
        App app = (App) App.appComponent.application();
        assertEquals(app.getString(R.string.servingsWithGramsEquivalent, 15f), setting.getSummary(app));
    }

    @Test
    public void settingPageIsShownWithItsActionTitle() {
        Intent intent = new Intent().putExtra("fragment", ScanSoundFragment.class.getName())
                .putExtra("title", R.string.scanSoundsTitle);
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("settingFragment"));
        assertEquals(activity.getString(R.string.save), activity.doneButton.getText().toString());
    }
}
