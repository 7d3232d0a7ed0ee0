/*
 * Walks the navigation drawer of a reminder list screen, taps every visible item and records what
 * each tap starts, keyed by the item's resource name. Submenus are walked recursively and hidden
 * items are skipped, so the expected map states exactly which items are visible. A second test
 * turns on accountless mode and checks that sign-in and connected apps lead to account screens
 * instead.
 */
package com.torvodor.app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import com.freestylelibre.app.br.R;
import com.torvodor.app.ui.reminders.ReminderListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;
import java.util.TreeMap;

/** C6: every visible drawer item opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class NavigationDrawerTest {

    @Test
    public void everyItemOpensItsScreen() {
        // Only created and started, which is enough to build the drawer menu.
        ReminderListActivity screen = Robolectric.buildActivity(ReminderListActivity.class).create().start().get();
        ShadowActivity shadow = Shadows.shadowOf(screen);
        // A sorted map makes a failed comparison list its keys in a stable order.
        Map<String, String> opened = new TreeMap<>();
        walk(screen, screen.navigationView.getMenu(), shadow, opened);
        String ui = "com.torvodor.app.ui.";
        // All report items open the same stats screen, told apart by the reportId extra the walk
        // appends after '#'.
        String stats = ui + "stats.StatsActivity#";
        Map<String, String> expected = new TreeMap<>();
        expected.put("navigation_item_user_name", ui + "HomeActivity");
        expected.put("navigation_item_home", ui + "HomeActivity");
        expected.put("navigation_item_alarms", ui + "alarm.activity.AlarmsSettingsActivity");
        expected.put("navigation_item_daily_graph", stats + R.id.navigation_item_daily_graph);
        expected.put("navigation_item_daily_patterns", stats + R.id.navigation_item_daily_patterns);
        expected.put("navigation_item_time_in_target", stats + R.id.navigation_item_time_in_target);
        expected.put("navigation_item_low_glucose", stats + R.id.navigation_item_low_glucose);
        expected.put("navigation_item_average_glucose", stats + R.id.navigation_item_average_glucose);
        expected.put("navigation_item_estimated_a1c", stats + R.id.navigation_item_estimated_a1c);
        expected.put("navigation_item_sensor_usage", stats + R.id.navigation_item_sensor_usage);
        expected.put("navigation_item_logbook", ui + "logbook.LogbookListActivity");
        expected.put("navigation_item_reminders", ui + "reminders.ReminderListActivity");
        expected.put("navigation_item_insulin_pens", ui + "insulinpens.InsulinPenBenefitsActivity");
        expected.put("navigation_item_connected_apps", ui + "common.WebViewActivity");
        // The sensor order item opens a VIEW intent whose data is read from feature toggle 27.
        expected.put("navigation_item_order_sensor", "android.intent.action.VIEW " + App.featureToggles.getValue(27));
        expected.put("navigation_item_help", ui + "help.HelpActivity");
        expected.put("navigation_item_about", ui + "help.AboutActivity");
        expected.put("navigation_item_settings", ui + "settings.SettingsListActivity");
        assertEquals(expected, opened);
        assertTrue(opened.get("navigation_item_order_sensor").startsWith("android.intent.action.VIEW https://127.0.0.1:"));
    }

    @Test
    public void withoutAccountSignInAndConnectedAppsLeadToTheAccountScreens() {
        // Accountless mode changes which drawer items are visible and where they lead.
        App.statusMonitor.setAccountless(true);
        ReminderListActivity screen = Robolectric.buildActivity(ReminderListActivity.class).create().start().get();
        Map<String, String> opened = new TreeMap<>();
        walk(screen, screen.navigationView.getMenu(), Shadows.shadowOf(screen), opened);
        assertEquals("com.torvodor.app.ui.account.AccountLoginActivity", opened.get("navigation_item_signin"));
        assertEquals("com.torvodor.app.ui.account.AccountBenefitsActivity", opened.get("navigation_item_connected_apps"));
        // In accountless mode the user name item is hidden, so the walk never records it.
        assertTrue(!opened.containsKey("navigation_item_user_name"));
    }

    /**
     * Fills opened with one entry per visible leaf item; an entry already present is overwritten
     * by a later item with the same name.
     */
    private void walk(ReminderListActivity screen, Menu menu, ShadowActivity shadow, Map<String, String> opened) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (!item.isVisible()) {
                continue;
            }
            if (item.hasSubMenu()) {
                walk(screen, item.getSubMenu(), shadow, opened);
                continue;
            }
            // Cleared so that an item which starts nothing reads as "nothing" and does not pick up
            // an earlier item's intent.
            shadow.clearNextStartedActivities();
            screen.navigationView.getMenu().performIdentifierAction(item.getItemId(), 0);
            Intent next = shadow.getNextStartedActivity();
            // Explicit intents are recorded by class name, with "#reportId" when that extra is
            // present; implicit ones by action and data, such as a VIEW intent with its link.
            String target = next == null ? "nothing"
                    : next.getComponent() == null ? next.getAction() + " " + next.getData()
                    : next.getComponent().getClassName() + (next.hasExtra("reportId") ? "#" + next.getIntExtra("reportId", 0) : "");
            opened.put(screen.getResources().getResourceEntryName(item.getItemId()), target);
        }
    }
}
