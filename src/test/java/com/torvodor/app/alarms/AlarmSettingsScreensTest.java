package com.torvodor.app.alarms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.freestylelibre.app.br.R;
import com.torvodor.app.core.App;
import com.torvodor.app.core.alarms.AlarmSettings;
import com.torvodor.app.ui.alarm.activity.AlarmGlucoseSettingsActivity;
import com.torvodor.app.ui.alarm.activity.AlarmsSettingsActivity;
import com.torvodor.app.ui.streaming.StreamingFeatureUpdateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.AlarmType;
import unnamed.MenuItemKey;

/** G7 alarm settings list and detail; G8 feature-update page. */
@RunWith(RobolectricTestRunner.class)
public class AlarmSettingsScreensTest {

    @Test
    public void alarmListShowsThreeAlarmsAndOpensTheLowAlarmScreen() {
        AlarmSettings alarms = App.appComponent.alarmSettingsProvider.get();
        alarms.setAlarmEnabled(AlarmType.LOW_GLUCOSE.code, true);
        AlarmsSettingsActivity activity = Robolectric.buildActivity(AlarmsSettingsActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.alarmMenuList);
        assertEquals(3, activity.menuItems.size());
        assertTrue(activity.menuItems.get(0).enabled);

        activity.menuItemListener.invoke(activity.menuItems.get(0));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AlarmGlucoseSettingsActivity.class.getName(), next.getComponent().getClassName());
        MenuItemKey item = next.getParcelableExtra("MenuItem");
        assertEquals(activity.getString(R.string.alarm_low_glucose), item.getTitle(activity));
    }

    @Test
    public void featureUpdatePageIsMarkedSeenAndLeftByItsButton() {
        StreamingFeatureUpdateActivity activity = Robolectric.buildActivity(StreamingFeatureUpdateActivity.class).setup().get();
        View button = activity.findViewById(R.id.streaming_update_button);
        button.performClick();
        SharedPreferences prefs = ApplicationProvider.getApplicationContext()
                .getSharedPreferences(activity.getPackageName(), 0);
        assertTrue(prefs.getBoolean("seen_new_feature_page_during_update", false));
        assertTrue(shadowOf(activity).getNextStartedActivity() != null);
    }
}
