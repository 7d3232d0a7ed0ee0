package com.torvodor.app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;

import com.freestylelibre.app.br.R;
import com.torvodor.app.core.App;
import com.torvodor.app.ui.alarm.activity.AlarmGlucoseSettingsActivity;
import com.torvodor.app.ui.alarm.activity.AlarmsSettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.AppSettingsManager;
import unnamed.GlucoseUnit;

/** C8: the alarm sound row opens the OS channel settings of that alarm; the nearby-device permission is asked for. */
@RunWith(RobolectricTestRunner.class)
public class PermissionPromptsTest {

    @Test
    public void alarmSoundOpensItsNotificationChannelSettings() {
        // The unit is set by the setup wizard before alarms can be reached.
        App.appComponent.glucoseUnitPreferenceProvider.get().set(GlucoseUnit.MG_PER_DECILITER);
        AlarmsSettingsActivity list = Robolectric.buildActivity(AlarmsSettingsActivity.class).setup().get();
        list.menuItemListener.invoke(list.menuItems.get(0));
        Intent lowAlarm = shadowOf(list).getNextStartedActivity();
        AlarmGlucoseSettingsActivity screen = Robolectric.buildActivity(AlarmGlucoseSettingsActivity.class, lowAlarm).setup().get();
        screen.findViewById(R.id.setupSoundAction).performClick();
        Intent settings = shadowOf(screen).getNextStartedActivity();
        assertEquals(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals(screen.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
        assertEquals("lowGlucoseAlarmChannelId", settings.getStringExtra(Settings.EXTRA_CHANNEL_ID));
    }

    @Test
    public void nearbyDevicePermissionIsRequested() {
        AlarmsSettingsActivity screen = Robolectric.buildActivity(AlarmsSettingsActivity.class).setup().get();
        shadowOf(screen.getApplication()).denyPermissions("android.permission.BLUETOOTH_CONNECT");
        assertTrue(AppSettingsManager.requestBluetoothConnectPermission(screen, 7));
        assertEquals(7, shadowOf(screen).getLastRequestedPermission().requestCode);
        assertEquals("android.permission.BLUETOOTH_CONNECT", shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
    }
}
