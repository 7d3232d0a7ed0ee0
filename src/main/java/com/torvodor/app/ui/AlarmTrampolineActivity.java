/*
 * Routes a notification action to the glucose alarm service and then closes, without ever showing
 * a screen of its own. It reads the action and an integer alarm type from the launching intent,
 * and stops early if either is missing. It then turns the integer into an AlarmType and builds a
 * fresh intent carrying that type's value for the given action. That intent is queued with
 * GlucoseAlarmService.enqueueWork. A tap also brings the home screen to the front.
 */
package com.torvodor.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.torvodor.app.services.GlucoseAlarmService;

import java.util.EnumMap;

import unnamed.AlarmType;
import unnamed.EnumIndexLookup;
import unnamed.Logger2;
import unnamed.StringBuilders;

public class AlarmTrampolineActivity extends Activity {

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        final String action = intent.getAction();
        // With no action there is nothing to route, so the activity closes before anything is
        // logged or forwarded.
        if (action == null) {
            finish();
            return;
        }

        Logger2.info(StringBuilders.concat("Processing alarm action: ", action));

        // -1 is the default getIntExtra returns when the extra is absent, so a missing type and a
        // stored -1 are both rejected here.
        final int notificationType = intent.getIntExtra("com.freestylelibre.app.br.extras.NOTIFICATION_TYPE", -1);
        if (notificationType == -1) {
            Logger2.warn("Bad NOTIFICATION_TYPE value");
            finish();
            return;
        }
        // The integer is looked up against AlarmType.values(). Every outgoing intent below carries
        // type.value rather than the raw extra.
        final AlarmType type = (AlarmType) EnumIndexLookup.instance
                .find(notificationType, AlarmType.values());
        Logger2.info(StringBuilders.builder("Type of notification ").append(type.name()).toString());

        switch (action) {
            // A clear is forwarded with IS_USER_CLEARED set to true. This is the only branch that
            // adds that extra.
            case "com.freestylelibre.app.br.action.ALARM_CLEARED": {
                final EnumMap<AlarmType, String> tags = GlucoseAlarmService.notificationTags;
                Logger2.info("Creating user cleared intent");
                final Intent content = new Intent(this, AlarmTrampolineActivity.class);
                content.putExtra("com.freestylelibre.app.br.extras.NOTIFICATION_TYPE", type.value);
                content.putExtra("com.freestylelibre.app.br.extras.IS_USER_CLEARED", true);
                content.setAction("com.freestylelibre.app.br.action.ALARM_CLEARED");
                GlucoseAlarmService.enqueueWork(this, content);
                break;
            }
            case "com.freestylelibre.app.br.action.ALARM_DISMISSED": {
                final EnumMap<AlarmType, String> tags = GlucoseAlarmService.notificationTags;
                final Intent content = new Intent(this, GlucoseAlarmService.class);
                content.setAction("com.freestylelibre.app.br.action.ALARM_DISMISSED");
                content.putExtra("com.freestylelibre.app.br.extras.NOTIFICATION_TYPE", type.value);
                GlucoseAlarmService.enqueueWork(this, content);
                break;
            }
            // The service is told about the tap before the home screen is started. The flags clear
            // any existing task, so HomeActivity becomes the new root and receives the same
            // notification type.
            case "com.freestylelibre.app.br.action.ALARM_TAPPED": {
                final EnumMap<AlarmType, String> tags = GlucoseAlarmService.notificationTags;
                Intent content = new Intent(this, GlucoseAlarmService.class);
                content.setAction("com.freestylelibre.app.br.action.ALARM_TAPPED");
                content.putExtra("com.freestylelibre.app.br.extras.NOTIFICATION_TYPE", type.value);
                GlucoseAlarmService.enqueueWork(this, content);

                content = new Intent(this, HomeActivity.class);
                content.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                content.putExtra("com.freestylelibre.app.br.extras.NOTIFICATION_TYPE", type.value);
                startActivity(content);
                break;
            }
            // An unrecognised action is only logged, and it still reaches finish below.
            default:
                break;
        }
        // Each branch falls through to here, so the activity is closed whatever it forwarded.
        finish();
    }
}
