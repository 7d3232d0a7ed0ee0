/*
 * Checks two permission paths. From the alarm list, the low alarm's sound row opens the system
 * notification channel settings for that alarm's channel. The alarm tutorial started from the
 * setup wizard asks for notifications, then nearby devices, and after a denial offers the battery
 * optimisation exemption; a result from that screen finishes the tutorial and opens the launch
 * screen. Permission results are fed in by hand, as if the user had answered the system prompts.
 */
package com.torvodor.app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.freestylelibre.app.br.R;
import com.torvodor.app.core.App;
import com.torvodor.app.ui.alarm.activity.AlarmGlucoseSettingsActivity;
import com.torvodor.app.ui.alarm.activity.AlarmsSettingsActivity;
import com.torvodor.app.ui.help.AlarmTutorialActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import unnamed.GlucoseUnit;

/** C8: the alarm sound row opens the OS channel settings of that alarm; the wizard's alarm tutorial asks for nearby devices and battery. */
@RunWith(RobolectricTestRunner.class)
public class PermissionPromptsTest {

    @Test
    public void alarmSoundOpensItsNotificationChannelSettings() {
        // The unit is set by the setup wizard before alarms can be reached.
        App.appComponent.glucoseUnitPreferenceProvider.get().set(GlucoseUnit.MG_PER_DECILITER);
        AlarmsSettingsActivity list = Robolectric.buildActivity(AlarmsSettingsActivity.class).setup().get();
        // Taps the first alarm in the list; the intent it starts is used to build the alarm's own
        // settings screen.
        list.menuItemListener.invoke(list.menuItems.get(0));
        Intent lowAlarm = shadowOf(list).getNextStartedActivity();
        AlarmGlucoseSettingsActivity screen = Robolectric.buildActivity(AlarmGlucoseSettingsActivity.class, lowAlarm).setup().get();
        screen.findViewById(R.id.setupSoundAction).performClick();
        Intent settings = shadowOf(screen).getNextStartedActivity();
        assertEquals(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals(screen.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
        // The channel id ties the settings page to the low glucose alarm's own channel.
        assertEquals("lowGlucoseAlarmChannelId", settings.getStringExtra(Settings.EXTRA_CHANNEL_ID));
    }

    /** The alarm tutorial that ends the setup wizard asks for notifications and nearby devices, then offers the battery request. */
    @Test
    public void alarmTutorialFromTheWizardAsksForNearbyDevicesThenBattery() throws Exception {
        // This extra marks the tutorial as opened from the wizard, which adds the nearby and
        // battery steps.
        Intent fromWizard = new Intent(RuntimeEnvironment.getApplication(), AlarmTutorialActivity.class).putExtra("checkNearbyAndBattery", true);
        AlarmTutorialActivity tutorial = Robolectric.buildActivity(AlarmTutorialActivity.class, fromWizard).setup().visible().get();
        // Denied after setup so the requests below are made, and not skipped as already granted.
        shadowOf(tutorial.getApplication()).denyPermissions("android.permission.POST_NOTIFICATIONS", "android.permission.BLUETOOTH_CONNECT");
        // One click per page takes the tutorial past its last page, where the requests start.
        for (int i = 0; i < AlarmTutorialActivity.PAGES.length; i++) {
            tutorial.nextButton.performClick();
            ShadowLooper.idleMainLooper();
        }
        ShadowActivity.PermissionsRequest notifications = shadowOf(tutorial).getLastRequestedPermission();
        assertEquals("android.permission.POST_NOTIFICATIONS", notifications.requestedPermissions[0]);
        // Granting notifications makes the tutorial go on to ask for the nearby devices
        // permission.
        tutorial.onRequestPermissionsResult(notifications.requestCode, notifications.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        ShadowActivity.PermissionsRequest asked = shadowOf(tutorial).getLastRequestedPermission();
        assertEquals("android.permission.BLUETOOTH_CONNECT", asked.requestedPermissions[0]);
        // Robolectric records a permission request as a started activity with this action, showing
        // the prompt for the nearby request was launched.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(tutorial).getNextStartedActivityForResult().intent.getAction());
        assertFalse(tutorial.isFinishing());

        // A denial leads to a dialog; its OK opens the battery request.
        tutorial.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        ShadowLooper.idleMainLooper();
        Gates.clickOk(ShadowAlertDialog.getLatestAlertDialog());
        Intent battery = shadowOf(tutorial).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, battery.getAction());
        // the request needs its permission in the manifest
        assertTrue(Arrays.asList(tutorial.getPackageManager().getPackageInfo(tutorial.getPackageName(), PackageManager.GET_PERMISSIONS)
                .requestedPermissions).contains("android.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS"));
        // Any OK result from the battery screen ends the tutorial.
        shadowOf(tutorial).receiveResult(battery, Activity.RESULT_OK, null);
        assertTrue(tutorial.isFinishing());
        assertEquals(App.appComponent.launchIntentProvider.get().getComponent(), shadowOf(tutorial).getNextStartedActivity().getComponent());
    }
}
