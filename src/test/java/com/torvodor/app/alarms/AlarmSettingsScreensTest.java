/*
 * Walks the alarm settings screens the way a user would. The list screen starts a detail screen
 * for a row, the detail screen starts the value picker or tone list, and saving there writes into
 * the static AlarmSettings.config that the tests read. Intents are taken from each screen's
 * started-activity record and passed to the next buildActivity call, so extras such as MenuItem
 * reach the detail screens unchanged. Several tests rebuild a screen after saving to check that it
 * shows the stored value. One test also feeds readings to the engine to check that a new threshold
 * is used.
 */
package com.torvodor.app.alarms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.freestylelibre.app.br.R;
import com.torvodor.app.core.App;
import com.torvodor.app.core.Gates;
import com.torvodor.app.core.alarms.AlarmSettings;
import com.torvodor.app.ui.alarm.activity.AlarmGlucoseSettingsActivity;
import com.torvodor.app.ui.alarm.activity.AlarmsSettingsActivity;
import com.torvodor.app.ui.alarm.activity.AlarmSignalLossSettingsActivity;
import com.torvodor.app.ui.alarm.activity.AlarmSetupGlucoseSoundActivity;
import com.torvodor.app.ui.alarm.activity.SetGlucoseAlarmValueActivity;
import com.torvodor.app.ui.help.AlarmTutorialActivity;

import java.util.Arrays;
import com.torvodor.app.ui.streaming.StreamingFeatureUpdateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import unnamed.AlarmType;
import unnamed.GlucoseReadingRecord;
import unnamed.GlucoseUnit;
import unnamed.MenuItemKey;

/** G7 alarm settings list and detail; G8 feature-update page. */
@RunWith(RobolectricTestRunner.class)
public class AlarmSettingsScreensTest {

    @Test
    public void alarmListShowsThreeAlarmsAndOpensTheLowAlarmScreen() {
        // The low alarm is switched on first, so the first row is expected to show as enabled.
        AlarmSettings alarms = App.appComponent.alarmSettingsProvider.get();
        alarms.setAlarmEnabled(AlarmType.LOW_GLUCOSE.code, true);
        AlarmsSettingsActivity activity = Robolectric.buildActivity(AlarmsSettingsActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.alarmMenuList);
        // Three rows, low, high and signal loss, in the order openFromList relies on.
        assertEquals(3, activity.menuItems.size());
        assertTrue(activity.menuItems.get(0).enabled);

        // Invokes the row listener directly rather than through a RecyclerView tap.
        activity.menuItemListener.invoke(activity.menuItems.get(0));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AlarmGlucoseSettingsActivity.class.getName(), next.getComponent().getClassName());
        // The detail screen gets the chosen row as a parcelable extra, and its title resolves to
        // the low glucose string.
        MenuItemKey item = next.getParcelableExtra("MenuItem");
        assertEquals(activity.getString(R.string.alarm_low_glucose), item.getTitle(activity));
    }

    @Test
    public void featureUpdatePageIsMarkedSeenAndLeftByItsButton() {
        StreamingFeatureUpdateActivity activity = Robolectric.buildActivity(StreamingFeatureUpdateActivity.class).setup().get();
        View button = activity.findViewById(R.id.streaming_update_button);
        button.performClick();
        // Preferences named after the package, mode 0 (MODE_PRIVATE), where the page records that
        // it was seen.
        SharedPreferences prefs = ApplicationProvider.getApplicationContext()
                .getSharedPreferences(activity.getPackageName(), 0);
        assertTrue(prefs.getBoolean("seen_new_feature_page_during_update", false));
        assertTrue(shadowOf(activity).getNextStartedActivity() != null);
    }

    /**
     * Rows used below are 0 for low glucose, 1 for high glucose and 2 for signal loss. Returns the
     * intent the list screen started, for building a detail screen or picker from it.
     */
    private static Intent openFromList(int row) {
        AlarmsSettingsActivity list = Robolectric.buildActivity(AlarmsSettingsActivity.class).setup().get();
        list.menuItemListener.invoke(list.menuItems.get(row));
        return shadowOf(list).getNextStartedActivity();
    }

    private static void pick(Intent valueScreen, String shown) {
        SetGlucoseAlarmValueActivity picker = Robolectric.buildActivity(SetGlucoseAlarmValueActivity.class, valueScreen).setup().get();
        // The label must match a displayed value exactly, including the unit label and the default
        // locale's decimal separator; that is why callers format numbers with Locale.getDefault().
        // indexOf gives -1 for a label the picker does not offer.
        picker.valuePicker.setValue(Arrays.asList(picker.valuePicker.getDisplayedValues()).indexOf(shown));
        picker.saveAction.performClick();
        // Saving is expected to close the picker.
        assertTrue(picker.isFinishing());
    }

    @Test
    public void lowThresholdIsSetInEitherUnitAndUsedByTheEngine() {
        App app = ApplicationProvider.getApplicationContext();
        AlarmSettings alarms = App.appComponent.alarmSettingsProvider.get();
        alarms.setAlarmEnabled(AlarmType.LOW_GLUCOSE.code, true);
        // The unit is set before the screens are built, so the picker labels are whole numbers
        // followed by the unit label, such as 85.
        App.appComponent.glucoseUnitPreferenceProvider.get().set(GlucoseUnit.MG_PER_DECILITER);
        Intent low = openFromList(0);
        AlarmGlucoseSettingsActivity settings = Robolectric.buildActivity(AlarmGlucoseSettingsActivity.class, low).setup().get();
        settings.setupAlarmAction.performClick();
        Intent valueScreen = shadowOf(settings).getNextStartedActivity();
        assertEquals(SetGlucoseAlarmValueActivity.class.getName(), valueScreen.getComponent().getClassName());

        pick(valueScreen, "85 " + GlucoseUnit.MG_PER_DECILITER.getUnitLabel(app));
        // In mg/dL the picked label maps straight to the stored threshold: 85 shown, 85 stored.
        assertEquals(85f, AlarmSettings.config.lowThreshold, 0.01f);
        // Rebuilding the detail screen checks that it now shows the stored value.
        settings = Robolectric.buildActivity(AlarmGlucoseSettingsActivity.class, low).setup().get();
        assertTrue(settings.glucoseValueText.getText().toString().startsWith("85 "));

        // After the unit switch the same value-screen intent is reused, and the picker built from
        // it now lists mmol/L labels with one decimal.
        App.appComponent.glucoseUnitPreferenceProvider.get().set(GlucoseUnit.MMOL_PER_LITER);
        pick(valueScreen, String.format(java.util.Locale.getDefault(), "%.1f %s", 4.0, GlucoseUnit.MMOL_PER_LITER.getUnitLabel(app)));
        // 4.0 mmol/L is stored in mg/dL as about 4.0 × 18 = 72; the 0.5 tolerance allows for the
        // exact conversion factor.
        assertEquals(72f, AlarmSettings.config.lowThreshold, 0.5f);
        settings = Robolectric.buildActivity(AlarmGlucoseSettingsActivity.class, low).setup().get();
        assertTrue(settings.glucoseValueText.getText().toString().startsWith(String.format(java.util.Locale.getDefault(), "%.1f ", 4.0)));

        // a reading under the new threshold, above the old default (70), starts a low episode
        alarms.saveRealTimeReading(new GlucoseReadingRecord(System.currentTimeMillis(), 71, 1, true), null);
        // 71 lies under the new threshold of about 72 but above the old 70, so the episode can
        // only come from the value just saved.
        assertTrue(AlarmSettings.currentState.isLowEpisodeOngoing);

        // High switched on on its own screen (which switches signal loss on too) still sets the high threshold
        settings = Robolectric.buildActivity(AlarmGlucoseSettingsActivity.class, openFromList(1)).setup().visible().get();
        // High is switched on from its own screen, and the picker opened next must still write
        // highThreshold, not the low one.
        settings.alarmOnOffAction.performClick();
        settings.setupAlarmAction.performClick();
        pick(shadowOf(settings).getNextStartedActivity(),
                String.format(java.util.Locale.getDefault(), "%.1f %s", 12.0, GlucoseUnit.MMOL_PER_LITER.getUnitLabel(app)));
        // 12.0 mmol/L × 18 = 216 mg/dL.
        assertEquals(216f, AlarmSettings.config.highThreshold, 0.5f);
    }

    @Test
    public void signalLossSwitchAndToneAreStoredAndAlarmTutorialOpens() {
        Intent signalLossItem = openFromList(2);
        AlarmSignalLossSettingsActivity signalLoss = Robolectric.buildActivity(AlarmSignalLossSettingsActivity.class, signalLossItem).setup().get();
        // Reads the current switch state rather than assuming it, because the static config keeps
        // whatever earlier saves left.
        boolean before = AlarmSettings.config.signalLossEnabled;
        signalLoss.signalOnOffAction.performClick();
        assertEquals(!before, AlarmSettings.config.signalLossEnabled);

        // Built with the signal-loss row's intent, so the saved tone belongs to the signal-loss
        // alarm.
        AlarmSetupGlucoseSoundActivity tones = Robolectric.buildActivity(AlarmSetupGlucoseSoundActivity.class, signalLossItem).setup().get();
        // the preview of tone 1 plays the phone's notification sound
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(tones, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)),
                new ShadowMediaPlayer.MediaInfo());
        // Choosing item 1 starts its preview, and saving then stores index 1, which the rebuilt
        // signal-loss screen shows as the standard sound label.
        tones.soundListener.invoke(tones.soundItems.get(1));
        tones.onClickSave(null);
        assertEquals(1, AlarmSettings.config.signalLossToneIndex);
        signalLoss = Robolectric.buildActivity(AlarmSignalLossSettingsActivity.class, signalLossItem).setup().visible().get();
        assertEquals(tones.getString(R.string.standard_sound), signalLoss.alarmToneText.getText().toString());

        App app = ApplicationProvider.getApplicationContext();
        // The three flags are passed as given; the tutorial is expected to open and not finish
        // straight away.
        AlarmTutorialActivity tutorial = Robolectric.buildActivity(AlarmTutorialActivity.class,
                AlarmTutorialActivity.createIntent(app, false, true, false)).setup().get();
        assertFalse(tutorial.isFinishing());
    }

    @Test
    public void lowAlarmScreenShowsTheChosenTone() {
        App.appComponent.alarmSettingsProvider.get().setAlarmEnabled(AlarmType.LOW_GLUCOSE.code, true);
        App.appComponent.glucoseUnitPreferenceProvider.get().set(GlucoseUnit.MG_PER_DECILITER);
        Intent low = openFromList(0);
        // Same tone flow as the signal-loss test, this time from the low row, checked on the low
        // alarm screen.
        AlarmSetupGlucoseSoundActivity tones = Robolectric.buildActivity(AlarmSetupGlucoseSoundActivity.class, low).setup().visible().get();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(tones, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)),
                new ShadowMediaPlayer.MediaInfo());
        tones.soundListener.invoke(tones.soundItems.get(1));
        tones.onClickSave(null);

        AlarmGlucoseSettingsActivity settings = Robolectric.buildActivity(AlarmGlucoseSettingsActivity.class, low).setup().visible().get();
        Gates.idleUntil(() -> true);
        assertEquals(settings.getString(R.string.standard_sound), settings.alarmToneText.getText().toString());
    }

    @Test
    public void lowThresholdSetInMmolIsKeptAfterSwitchingToMgPerDl() {
        App app = ApplicationProvider.getApplicationContext();
        App.appComponent.alarmSettingsProvider.get().setAlarmEnabled(AlarmType.LOW_GLUCOSE.code, true);
        App.appComponent.glucoseUnitPreferenceProvider.get().set(GlucoseUnit.MMOL_PER_LITER);
        Intent low = openFromList(0);
        // The low row's intent goes straight to the picker here without the detail screen in
        // between, and 4.0 mmol/L is stored as about 72.
        pick(low, String.format(java.util.Locale.getDefault(), "%.1f %s", 4.0, GlucoseUnit.MMOL_PER_LITER.getUnitLabel(app)));
        assertEquals(72f, AlarmSettings.config.lowThreshold, 0.5f);

        // Back in mg/dL, the stored value near 72 is expected to preselect 70, not 72, and saving
        // then writes exactly 70.
        App.appComponent.glucoseUnitPreferenceProvider.get().set(GlucoseUnit.MG_PER_DECILITER);
        SetGlucoseAlarmValueActivity picker = Robolectric.buildActivity(SetGlucoseAlarmValueActivity.class, low).setup().visible().get();
        Gates.idleUntil(() -> true);
        assertEquals("70 " + GlucoseUnit.MG_PER_DECILITER.getUnitLabel(app),
                picker.valuePicker.getDisplayedValues()[picker.valuePicker.getValue()]);
        picker.saveAction.performClick();
        assertEquals(70f, AlarmSettings.config.lowThreshold, 0.01f);
    }

    @Test
    public void alarmsScreenOpenedFromANotificationDoesNotAcknowledgeLaterAlarms() {
        App app = ApplicationProvider.getApplicationContext();
        AlarmSettings alarms = App.appComponent.alarmSettingsProvider.get();
        alarms.setAlarmEnabled(AlarmType.LOW_GLUCOSE.code, true);
        alarms.setThreshold(AlarmType.LOW_GLUCOSE.code, 70f);
        App.appComponent.glucoseUnitPreferenceProvider.get().set(GlucoseUnit.MG_PER_DECILITER);
        // 64 is under 70, so a low alarm is presented before the screen opens.
        alarms.saveRealTimeReading(new GlucoseReadingRecord(System.currentTimeMillis(), 64, 1, true), null);

        // The notification-type extra marks this as opening from the low alarm's notification,
        // which is expected to mark the alarm cleared.
        Intent fromNotification = new Intent(app, AlarmsSettingsActivity.class)
                .putExtra("com.freestylelibre.app.br.extras.NOTIFICATION_TYPE", AlarmType.LOW_GLUCOSE.code);
        ActivityController<AlarmsSettingsActivity> screen = Robolectric.buildActivity(AlarmsSettingsActivity.class, fromNotification).setup().visible();
        Gates.idleUntil(() -> true);
        assertTrue(AlarmSettings.currentState.isLowAlarmCleared);

        // the episode ends, then a new low alarm fires while the screen is in the background
        alarms.saveRealTimeReading(new GlucoseReadingRecord(System.currentTimeMillis(), 100, 2, true), null);
        // 100 ends the episode, and the screen is then stopped so the next low alarm arrives while
        // it is in the background.
        screen.pause().stop();
        alarms.saveRealTimeReading(new GlucoseReadingRecord(System.currentTimeMillis(), 64, 3, true), null);
        assertTrue(AlarmSettings.currentState.isLowAlarmPresented);
        screen.restart().start().resume();
        Gates.idleUntil(() -> true);
        // After the screen returns with the same intent, the new alarm is expected to stay
        // uncleared.
        assertFalse(AlarmSettings.currentState.isLowAlarmCleared);
    }
}
