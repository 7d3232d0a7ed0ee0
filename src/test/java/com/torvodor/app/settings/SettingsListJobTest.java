/*
 * Robolectric tests that drive the settings list and the per-setting page through real activities.
 * Each test seeds saved values through the App.appComponent providers, builds SettingsListActivity
 * or SettingsActivity, runs the main looper, and then reads back views, fragment fields or the
 * providers. The list builds one SettingsActivity intent per item through
 * SettingItemBinder.createIntent. The page's settingFragment is cast to the fragment type that
 * item targets. Values are seeded before an activity is built because rows and pages read them
 * during setup.
 */
package com.torvodor.app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.RadioButton;

import com.freestylelibre.app.br.R;
import com.torvodor.app.core.App;
import com.torvodor.app.ui.settings.CarbUnitsSetting;
import com.torvodor.app.ui.settings.ReportSetting;
import com.torvodor.app.ui.settings.SettingsActivity;
import com.torvodor.app.ui.settings.SettingsItem;
import com.torvodor.app.ui.settings.SettingsListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import unnamed.CarbohydrateUnit;
import unnamed.GlucoseUnit;
import unnamed.SelectionFragment;
import unnamed.SettingItemBinder;
import unnamed.SettingsListItemBinding;
import unnamed.TargetRangeFragment;
import unnamed.ScanSoundFragment;
import unnamed.ScanSoundMode;

/** S1: the settings list shows each setting with its summary and opens its page. */
@RunWith(RobolectricTestRunner.class)
public class SettingsListJobTest {

    @Test
    public void rowOpensItsPageAndSummaryFollowsSavedValue() {
        // Set before the activity is built, so the scan sound row's summary is computed from
        // VIBE_ONLY while the list sets up.
        App.appComponent.scanSoundPreferenceProvider.get().set(ScanSoundMode.VIBE_ONLY);
        SettingsListActivity activity = Robolectric.buildActivity(SettingsListActivity.class).setup().visible().get();
        // Runs tasks posted to the main looper, so adapter work queued during setup has laid out
        // the rows before getChildAt is used.
        ShadowLooper.idleMainLooper();
        ListView list = activity.findViewById(R.id.appSettingsList);

        // Finds the index of the item whose target is ScanSoundFragment, and a later match
        // overwrites an earlier one. If none matches, row stays -1, getChildAt(-1) gives null and
        // the lines below throw NullPointerException. The index is used as a child index, which
        // equals the adapter position only while the list sits at its top with that row laid out.
        int row = -1;
        for (int i = 0; i < activity.settingItems.size(); i++) {
            if (activity.settingItems.get(i).getTargetClass() == ScanSoundFragment.class) {
                row = i;
            }
        }
        // The laid-out rows show their title and summary, and a click on one opens its page.
        SettingsListItemBinding shown = ((SettingsListActivity.SettingItemViewHolder) list.getChildAt(row).getTag()).binding;
        // The row view's tag holds its SettingItemViewHolder, whose binding gives the title and
        // subtitle views. The title is compared with the string resource the item itself declares.
        assertEquals(activity.getString(activity.settingItems.get(row).getTitle()), shown.title.getText().toString());
        // The subtitle is the summary: the saved VIBE_ONLY mode must show as the
        // scanSoundsVibeOnly string.
        assertEquals(activity.getString(R.string.scanSoundsVibeOnly), shown.subtitle.getText().toString());
        // The account section is a separate ListView, and its first row must be the account
        // details entry.
        ListView account = activity.findViewById(R.id.accountSettingsList);
        assertEquals(activity.getString(R.string.accountDetails), ((SettingsListActivity.SettingItemViewHolder) account.getChildAt(0).getTag()).binding.title.getText().toString());

        // Clicks the row view itself. getNextStartedActivity then takes the intent the click
        // started off the queue, so a second call would not return it again.
        list.getChildAt(row).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        // The page is a generic SettingsActivity. The setting it shows is named by the "fragment"
        // extra, which must hold the target fragment's class name.
        assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(ScanSoundFragment.class.getName(), next.getStringExtra("fragment"));
    }

    @Test
    public void carbohydrateSummaryShowsServingSize() {
        // Servings unit with a serving size of 15: the expected summary is the
        // servingsWithGramsEquivalent format filled with the float 15f.
        App.appComponent.carbohydrateUnitProvider.get().set(CarbohydrateUnit.SERVINGS);
        App.appComponent.servingSizeProvider.get().set(15f);
        // Built with new rather than through the app component, so the test assigns both sources
        // itself before getSummary reads them.
        CarbUnitsSetting setting = new CarbUnitsSetting();
        setting.unitsSource = App.appComponent.carbohydrateUnitProvider.get();
        setting.servingSizeSource = App.appComponent.servingSizeProvider.get();
        // The application from the component is the Context for both the expected string and
        // getSummary, so both resolve against the same resources.
        App app = (App) App.appComponent.application();
        assertEquals(app.getString(R.string.servingsWithGramsEquivalent, 15f), setting.getSummary(app));
    }

    /** S1: a unit picked on its page from the list is saved and read by the screens. */
    @Test
    public void unitChosenOnItsPageIsReadByTheScreens() {
        // The list is needed here only as a Context and for its settingItems. Its first item must
        // be the glucose unit setting, since its summary is later expected to read mmol.
        SettingsListActivity list = Robolectric.buildActivity(SettingsListActivity.class).setup().get();
        Intent intent = SettingItemBinder.createIntent(list, list.settingItems.get(0));
        // Built from the same intent the list would start for item 0, so the page hosts that
        // item's selection fragment.
        SettingsActivity page = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        ((RadioButton) ((SelectionFragment<?>) page.settingFragment).radioGroup.getChildAt(1)).performClick();
        // Radio child 1 was clicked just above; Done saves it. The looper is run afterwards so the
        // work that follows the click completes before the checks.
        page.doneButton.performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(page.isFinishing());
        // Choice index 1 maps to MMOL_PER_LITER, read back both from unitSettingsProvider and from
        // item 0's summary.
        assertEquals(GlucoseUnit.MMOL_PER_LITER, App.appComponent.unitSettingsProvider.get());
        assertEquals(list.getString(R.string.mmol), list.settingItems.get(0).getSummary(list));
        // The target range page reads it: its pickers are in mmol/L.
        Intent rangeIntent = SettingItemBinder.createIntent(list, new ReportSetting());
        // A ReportSetting intent opens TargetRangeFragment on a new page. Because that page is
        // built after the save, it must show the new unit.
        TargetRangeFragment range = (TargetRangeFragment) Robolectric.buildActivity(SettingsActivity.class, rangeIntent)
                .setup().get().settingFragment;
        assertEquals(list.getString(R.string.mmol), range.unitsText.getText().toString());
        // The first low label is compared as text, so the check covers the unit conversion and its
        // formatting together.
        assertEquals("3.9", range.lowLabels[0]);
    }

    /** S1: after the high end of the target range is raised, the low end can move up below it. */
    @Test
    public void lowTargetCanFollowARaisedHighTarget() {
        // Seeds mg/dL and a high target of 140 before the page is built, so the high picker's int
        // value starts at 140.
        App.appComponent.glucoseUnitPreferenceProvider.get().set(GlucoseUnit.MG_PER_DECILITER);
        App.appComponent.targetRangeHighProvider.get().set(140f);
        SettingsListActivity list = Robolectric.buildActivity(SettingsListActivity.class).setup().get();
        Intent intent = SettingItemBinder.createIntent(list, new ReportSetting());
        SettingsActivity page = Robolectric.buildActivity(SettingsActivity.class, intent).setup().visible().get();
        ShadowLooper.idleMainLooper();
        TargetRangeFragment range = (TargetRangeFragment) page.settingFragment;
        assertEquals(140, range.rangeHighPicker.getValue());

        // The user scrolls the high end up to 160, then the low end up to 150.
        range.rangeHighPicker.setValue(160);
        // NumberPicker.setValue does not call the OnValueChangeListener. The test therefore calls
        // the listener the page registered itself, passing old 140 and new 160.
        shadowOf(range.rangeHighPicker).getOnValueChangeListener().onValueChange(range.rangeHighPicker, 140, 160);
        range.rangeLowPicker.setValue(150);
        // The low listener receives 150, with 70 passed as the old value.
        shadowOf(range.rangeLowPicker).getOnValueChangeListener().onValueChange(range.rangeLowPicker, 70, 150);
        ShadowLooper.idleMainLooper();
        // Worked case: once high moved to 160, the low picker's maximum became 159, one below the
        // high end. So 150 fits and is kept as set.
        assertEquals(159, range.rangeLowPicker.getMaxValue());
        assertEquals(150, range.rangeLowPicker.getValue());
    }

    /** S1: every row of the list opens its page, and Save stores it and closes the page. */
    @Test
    public void everySettingPageOpensAndSaves() {
        // mg/dL is seeded so pages that show glucose values, such as the target range, open in a
        // known unit.
        App.appComponent.glucoseUnitPreferenceProvider.get().set(GlucoseUnit.MG_PER_DECILITER);
        SettingsListActivity list = Robolectric.buildActivity(SettingsListActivity.class).setup().get();
        // Each item's intent is built and its page opened in turn. The hosted fragment must be
        // exactly the item's target class.
        for (SettingsItem item : list.settingItems) {
            Intent intent = SettingItemBinder.createIntent(list, item);
            SettingsActivity page = Robolectric.buildActivity(SettingsActivity.class, intent).setup().visible().get();
            ShadowLooper.idleMainLooper();
            assertEquals(item.getTargetClass(), page.settingFragment.getClass());
            // Done is pressed without changing anything, so every page must accept the value it
            // opened with. A page that does not finish fails with its target class name as the
            // message.
            page.doneButton.performClick();
            ShadowLooper.idleMainLooper();
            assertTrue(item.getTargetClass().getName(), page.isFinishing());
        }
        // The vitamin C page's Save records that the warning was acknowledged.
        assertTrue(App.appComponent.vitaminCWarningAcknowledged.get().get());
    }
}
