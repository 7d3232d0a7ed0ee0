/*
 * Gives each subclassed screen a left-side navigation drawer, routes its menu choices and keeps
 * its icons in step with alarm and account state. Either setContentView override puts a wrapper
 * layout in place and inflates the subclass's drawer layout into its ViewStub.
 * refreshNavigationDrawer then sets up the menu, listeners and toolbar icon. A selected item first
 * sends an analytics event and then starts its destination screen. An upload-status broadcast and
 * alarm changes both refresh the icons. Screens whose type is ACCOUNT_BENEFITS_ACTIVITY skip the
 * drawer entirely: no inflation, receiver, drawer back handling or resume check.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.LeadingMarginSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;

import unnamed.DrawerLayout;

import com.freestylelibre.app.br.R;
import com.google.android.material.navigation.NavigationView;
import com.torvodor.app.core.App;
import com.torvodor.app.ui.HomeActivity;
import com.torvodor.app.ui.account.AccountBenefitsActivity;
import com.torvodor.app.ui.account.AccountLoginActivity;
import com.torvodor.app.ui.common.WebViewActivity;
import com.torvodor.app.ui.help.AboutActivity;
import com.torvodor.app.ui.help.HelpActivity;
import com.torvodor.app.ui.insulinpens.InsulinPenBenefitsActivity;
import com.torvodor.app.ui.insulinpens.InsulinPenListActivity;
import com.torvodor.app.ui.logbook.LogbookListActivity;
import com.torvodor.app.ui.reminders.ReminderListActivity;
import com.torvodor.app.ui.settings.SettingsListActivity;
import com.torvodor.app.ui.stats.StatsActivity;

import java.util.List;

public abstract class BaseNavigationActivity extends AlarmSettingsBase {
    /**
     * Not read anywhere in this class.
     */
    public static final int NO_FLAGS = 0;

    /**
     * Null until initNavigationDrawer runs, and it stays null on ACCOUNT_BENEFITS_ACTIVITY
     * screens; closeDrawer checks for this, but the other drawer methods do not.
     */
    public DrawerLayout drawerLayout;
    public NavigationView navigationView;
    /**
     * Rebuilt on each refreshNavigationDrawer call, with zero first-line indent and a
     * rest-of-lines indent taken from the navDrawerTitleHangingIndent dimension.
     */
    public LeadingMarginSpan.Standard hangingIndentSpan;
    /**
     * When true, getNavigationIconRes returns the back-arrow drawable instead of either menu icon,
     * whatever the alarm state.
     */
    public boolean showBackArrow = false;

    public ObservableValue<String> firstNameProvider;
    public ObservableValue<String> lastNameProvider;
    public Provider2<Intent> homeIntentRef;

    /** Adds the signed-in user's names and the launch router (slots 26-28) to the base slots. */
    @Override
    public void injectBase(AppComponent c) {
        super.injectBase(c);
        com.torvodor.app.network.AccountRepository account = c.accountRepositoryProvider.get();
        firstNameProvider = account.firstName;
        lastNameProvider = account.lastName;
        homeIntentRef = c.launchIntentProvider;
    }

    /** HomeActivity's name for {@link #homeIntentRef}. */
    public Provider2<Intent> getNavigationTermsProvider() {
        return homeIntentRef;
    }

    public void setNavigationTermsProvider(Provider2<Intent> provider) {
        homeIntentRef = provider;
    }

    /**
     * Registered in onCreate for the upload-status action, so the drawer and its icons are rebuilt
     * whenever that broadcast arrives while the screen exists.
     */
    public BroadcastReceiver iconUpdateReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            Logger2.log("Update hamburger menu icons");
            BaseNavigationActivity.this.runOnUiThread(new TaskRunnable(2, BaseNavigationActivity.this));
            // A receiver registered without a handler gets onReceive on the main thread, so
            // calling the refresh directly here touches views on that thread.
            refreshNavigationDrawer();
        }
    };

    @Override
    public void onAlarmStateChanged() {
        // getNavigationIconRes also retints the navigation view and swaps the alarms item icon, so
        // this one call updates the toolbar icon and the drawer together.
        if (this.getActivityType() != ActivityType.ACCOUNT_BENEFITS_ACTIVITY) {
            this.getToolbar().setNavigationIcon(this.getNavigationIconRes());
            this.runOnUiThread(new TaskRunnable(2, this));
        }
    }

    @Override
    public final void setContentView(int layoutResID) {
        // The layoutResID argument is not used; the wrapper always holds a ViewStub that
        // initNavigationDrawer fills from getDrawerLayoutRes.
        super.setContentView(R.layout.navigation_drawer_wrapper);
        if (getActivityType() != ActivityType.ACCOUNT_BENEFITS_ACTIVITY) {
            initNavigationDrawer();
        }
    }

    @Override
    public void setContentView(View view) {
        // Unlike the int overload, a benefits screen shows the given view itself, and a null view
        // leaves the content untouched.
        if (getActivityType() != ActivityType.ACCOUNT_BENEFITS_ACTIVITY) {
            super.setContentView(R.layout.navigation_drawer_wrapper);
            initNavigationDrawer();
        } else if (view != null) {
            super.setContentView(view);
        }
    }

    /**
     * Must contain views with ids drawer_layout and navigationView, because initNavigationDrawer
     * looks both up straight after inflating it.
     */
    public abstract int getDrawerLayoutRes();
    public abstract int getCheckedNavItemId();
    public abstract ActivityType getActivityType();

    /**
     * Works in two passes. The first switch only sends an analytics event, and some ids have none,
     * such as about, help and settings. The second switch picks the destination; the activity type
     * passed on tells account screens they were opened from the drawer.
     */
    public void onNavigationItemSelected(MenuItem menuItem) {
        ActivityType activityType = ActivityType.NAVIGATION_DRAWER_ACTIVITY;
        switch (menuItem.getItemId()) {
            case R.id.navigation_item_alarms:
                Analytics.event("didPress_hamburger_alarms").send();
                break;
            case R.id.navigation_item_average_glucose:
                Analytics.event("didPress_hamburger_averageGlucose").send();
                break;
            case R.id.navigation_item_connected_apps:
                Analytics.event("didPress_hamburger_share").send();
                break;
            case R.id.navigation_item_daily_graph:
                Analytics.event("didPress_hamburger_dailyGraph").send();
                break;
            case R.id.navigation_item_daily_patterns:
                Analytics.event("didPress_hamburger_dailyPatterns").send();
                break;
            case R.id.navigation_item_estimated_a1c:
                Analytics.event("didPress_hamburger_estimatedA1c").send();
                break;
            case R.id.navigation_item_home:
            case R.id.navigation_item_user_name:
                Analytics.event("didPress_hamburger_home").send();
                break;
            case R.id.navigation_item_insulin_pens:
                Analytics.event("didPress_hamburger_insulinPens").send();
                break;
            case R.id.navigation_item_logbook:
                Analytics.event("didPress_hamburger_logbook").send();
                break;
            case R.id.navigation_item_low_glucose:
                Analytics.event("didPress_hamburger_lowGlucoseEvents").send();
                break;
            case R.id.navigation_item_order_sensor:
                Analytics.event("didPress_hamburger_order_sensor").send();
                break;
            case R.id.navigation_item_reminders:
                Analytics.event("didPress_hamburger_reminders").send();
                break;
            case R.id.navigation_item_sensor_usage:
                Analytics.event("didPress_hamburger_sensorUsage").send();
                break;
            case R.id.navigation_item_signin:
                Analytics.event("didPress_hamburger_signin").send();
                break;
            case R.id.navigation_item_time_in_target:
                Analytics.event("didPress_hamburger_timeInTarget").send();
                break;
            default:
                break;
        }
        Intent intent;
        switch (menuItem.getItemId()) {
            case R.id.navigation_item_about:
                AboutActivity.Companion.getClass();
                intent = new Intent((Context) this, AboutActivity.class);
                Logger2.log("StartingActivity: %s", new Object[]{intent});
                this.startActivity(intent);
                break;
            case R.id.navigation_item_alarms:
                AlarmNavigator.openAlarms(this);
                break;
            case R.id.navigation_item_average_glucose:
            case R.id.navigation_item_daily_graph:
            case R.id.navigation_item_daily_patterns:
            case R.id.navigation_item_estimated_a1c:
            case R.id.navigation_item_low_glucose:
            case R.id.navigation_item_sensor_usage:
            case R.id.navigation_item_time_in_target:
                int id = menuItem.getItemId();
                List<StatsActivity.ReportType> reportTypes = StatsActivity.REPORT_TYPES;
                // Every statistics item opens the same screen, which gets the menu item id as
                // reportId; 67108864 is Intent.FLAG_ACTIVITY_CLEAR_TOP, so an existing
                // StatsActivity in the stack is reused instead of another being stacked.
                intent = new Intent((Context) this, StatsActivity.class).putExtra("reportId", id).addFlags(67108864);
                Logger2.log("StartingActivity: %s", new Object[]{intent});
                this.startActivity(intent);
                break;
            case R.id.navigation_item_connected_apps:
                // Three outcomes, checked in order: accountless users go to the account benefits
                // screen, a nonzero stored last_newyu_error_stamp shows a feature-unavailable
                // dialog, and otherwise a WebViewActivity opens with the connected-apps title and
                // client type 1.
                if (App.statusMonitor.isAccountless()) {
                    AccountBenefitsActivity.Companion.getClass();
                    CommonUtils.startActivityLogged(AccountBenefitsActivity.AccountBenefitsCompanion.newIntent(this, activityType), this, 1);
                    break;
                } else if (App.appPreferences.getLong("last_newyu_error_stamp", 0L) != 0L) {
                    AlertDialogs.create((Context) this, 0, R.string.feature_unavailable, 0, AppUtil.noAction).show();
                    break;
                } else {
                    String title = this.getString(R.string.menuConnectedApps);
                    Logger2.log("Loading URL: ; With Alternate Title: " + title);
                    Intent intent2 = new Intent((Context) this, WebViewActivity.class);
                    intent2.putExtra("url", "");
                    intent2.putExtra("alternate_title", title);
                    intent2.putExtra("web_view_client_type", 1);
                    CommonUtils.startActivityLogged(intent2, this, 1);
                    break;
                }
            case R.id.navigation_item_help:
                intent = new Intent((Context) this, HelpActivity.class).setAction("android.intent.action.VIEW");
                Logger2.log("StartingActivity: %s", new Object[]{intent});
                this.startActivity(intent);
                break;
            // Opens the home screen like the home item, but without writing the StartingActivity
            // log line.
            case R.id.navigation_item_user_name:
                this.startActivity(HomeActivity.getHomeIntent(this));
                break;
            case R.id.navigation_item_home:
            // Any id not matched by another case, home included, falls back to opening the home
            // screen.
            default:
                Logger2.log("StartingActivity: %s", new Object[]{HomeActivity.getHomeIntent(this)});
                this.startActivity(HomeActivity.getHomeIntent(this));
                break;
            case R.id.navigation_item_insulin_pens:
                // If the preferences cannot be opened, hasActivatedPen stays false and the user is
                // sent to the benefits screen instead of the pen list.
                SharedPreferences preferences = CommonUtils2.openPreferences((Context) this, false);
                boolean hasActivatedPen = false;
                if (preferences != null) {
                    hasActivatedPen = preferences.getBoolean("has_activated_pen", false);
                }

                Intent penIntent;
                if (hasActivatedPen) {
                    InsulinPenListActivity.Companion.getClass();
                    penIntent = new Intent((Context) this, InsulinPenListActivity.class);
                } else {
                    InsulinPenBenefitsActivity.Companion.getClass();
                    penIntent = (new Intent((Context) this, InsulinPenBenefitsActivity.class)).putExtra("EXTRA_FROM_IP_WIZARD", false);
                }

                CommonUtils.startActivityLogged(penIntent, this, 1);
                break;
            case R.id.navigation_item_logbook:
                Object[] logArgs = new Object[1];
                LogbookListActivity.LogbookListCompanion companion = LogbookListActivity.Companion;
                companion.getClass();
                // One clear-top intent is built for the log line and a second, identical one is
                // what actually starts.
                intent = (new Intent((Context) this, LogbookListActivity.class)).addFlags(67108864);
                Preconditions.checkNotNullExpressionValue(intent, "Intent(context, LogbookL\u2026.FLAG_ACTIVITY_CLEAR_TOP)");
                logArgs[0] = intent;
                Logger2.log("StartingActivity: %s", logArgs);
                companion.getClass();
                intent = (new Intent((Context) this, LogbookListActivity.class)).addFlags(67108864);
                Preconditions.checkNotNullExpressionValue(intent, "Intent(context, LogbookL\u2026.FLAG_ACTIVITY_CLEAR_TOP)");
                this.startActivity(intent);
                break;
            case R.id.navigation_item_order_sensor:
                String orderUrl = App.featureToggles.getValue(27);
                if (orderUrl.contains("https://")) {
                    intent = new Intent("android.intent.action.VIEW", Uri.parse(orderUrl));
                } else {
                    intent = new Intent("android.intent.action.VIEW", Uri.parse("https://" + orderUrl));
                }

                Logger2.log("StartingActivity: %s", new Object[]{intent});

                // With no app able to handle the VIEW intent, startActivity throws
                // ActivityNotFoundException; catching it means the tap only prints a stack trace
                // instead of crashing the screen.
                try {
                    this.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.navigation_item_reminders:
                Logger2.log("StartingActivity: %s", new Object[]{(new Intent((Context) this, ReminderListActivity.class)).addFlags(67108864)});
                this.startActivity((new Intent((Context) this, ReminderListActivity.class)).addFlags(67108864));
                break;
            case R.id.navigation_item_settings:
                intent = new Intent((Context) this, SettingsListActivity.class);
                Logger2.log("StartingActivity: %s", new Object[]{intent});
                this.startActivity(intent);
                break;
            case R.id.navigation_item_signin:
                // The accountless sign-in event is recorded before the login screen starts.
                App.statusMonitor.record(EventType.SIGNIN_ACCOUNTLESS);
                AccountLoginActivity.Companion.getClass();
                CommonUtils.startActivityLogged(AccountLoginActivity.AccountLoginCompanion.newIntent(this, R.string.normal_user_login_text, activityType), this, 1);
        }
    }

    /**
     * Reads the menu size once and passes each item, by index, to a MenuItemCallback built with
     * code 1 and this activity.
     */
    public final void forEachMenuItem(Menu menu) {
        MenuItemCallback action = new MenuItemCallback(1, this);
        Preconditions.checkNotNullParameter(menu, "$this$forEach");
        int index = 0;

        for (int size = menu.size(); index < size; ++index) {
            MenuItem item = menu.getItem(index);
            Preconditions.checkNotNullExpressionValue(item, "getItem(index)");
            action.invoke(item);
        }

    }

    /**
     * Has side effects as well as returning a value. When the alarm error type is AVAILABLE, the
     * drawer icons get the nav_icon_state_list tint and the alarms item gets the default bell.
     * Otherwise the tint list is cleared to null and the unavailable icon is shown. Example:
     * showBackArrow false with state AVAILABLE returns ic_menu_grey600_24dp; the same flag with
     * any other state returns ic_menu_error.
     */
    public final int getNavigationIconRes() {
        StreamingErrorType streamingState = this.alarmSettings.getAlarmsState().errorType;
        boolean showNewAlarm = streamingState == StreamingErrorType.AVAILABLE;
        ColorStateList colorStateList;
        if (showNewAlarm) {
            colorStateList = this.getResources().getColorStateList(R.color.nav_icon_state_list, null);
        } else {
            colorStateList = null;
        }

        this.navigationView.setItemIconTintList(colorStateList);
        this.navigationView.getMenu().findItem(R.id.navigation_item_alarms).setIcon(showNewAlarm ? R.drawable.ic_bell_default : R.drawable.ic_stat_notify_unavailable_grey_red);
        return !this.showBackArrow ? (showNewAlarm ? R.drawable.ic_menu_grey600_24dp : R.drawable.ic_menu_error) : R.drawable.ic_android_back;
    }

    /** Closes the open navigation drawer, if the screen has one. */
    public void closeDrawer() {
        if (drawerLayout != null) {
            drawerLayout.closeDrawers();
        }
    }

    @Override
    public void onBackPressed() {
        if (this.getActivityType() != ActivityType.ACCOUNT_BENEFITS_ACTIVITY) {
            // 8388611 is Gravity.START. If that drawer is open, Back only closes it and returns,
            // so the screen is not left.
            View view = this.drawerLayout.findDrawerWithGravity(8388611);
            boolean isDrawerOpen = view != null ? drawerLayout.isDrawerOpen(view) : false;
            if (isDrawerOpen) {
                DrawerLayout layout = this.drawerLayout;
                View drawerView = layout.findDrawerWithGravity(8388611);
                if (drawerView == null) {
                    throw new IllegalArgumentException(StringUtil.builder("No drawer view found with gravity ")
                            .append(DrawerLayout.gravityToString(8388611)).toString());
                }
                layout.closeDrawer(drawerView);
                return;
            }
        }

        // Reached when the drawer is closed or absent, or on a benefits screen.
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.getActivityType() != ActivityType.ACCOUNT_BENEFITS_ACTIVITY) {
            // The same type check guards unregisterReceiver in onDestroy; the two must stay
            // matched, because unregistering a receiver that was never registered throws
            // IllegalArgumentException.
            this.registerReceiver(this.iconUpdateReceiver, new IntentFilter("com.freestylelibre.app.br.action.UPLOAD_STATUS_CHANGE"));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.getActivityType() != ActivityType.ACCOUNT_BENEFITS_ACTIVITY) {
            this.unregisterReceiver(this.iconUpdateReceiver);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.getActivityType() != ActivityType.ACCOUNT_BENEFITS_ACTIVITY) {
            // Compares the class the launch intent points at with HomeActivity. When they differ,
            // this screen is out of date with the launch route, so it restarts from that intent
            // and finishes.
            if (!this.homeIntentRef.get().getComponent().getClassName().equals(HomeActivity.class.getCanonicalName())) {
                Logger2.log(StringUtil.builder("StartingActivity Time to restart the application ")
                        .append(this.homeIntentRef.get().getComponent().getClassName()).append(" != ")
                        .append(HomeActivity.class.getCanonicalName()).toString());
                // 268468224 is FLAG_ACTIVITY_NEW_TASK combined with FLAG_ACTIVITY_CLEAR_TASK,
                // which clears the whole current back stack before the launch target starts.
                this.startActivity(this.homeIntentRef.get().addFlags(268468224));
                this.finish();
            } else {
                // Highlights this screen's own drawer entry each time it comes back to the
                // foreground.
                this.navigationView.setCheckedItem(this.getCheckedNavItemId());
            }
        }

    }

    /**
     * Must run after the wrapper layout is set, since it needs the viewStub from that layout; the
     * two view fields are only assigned here.
     */
    public final void initNavigationDrawer() {
        ViewStub stub = (ViewStub) this.findViewById(R.id.viewStub);
        stub.setLayoutResource(this.getDrawerLayoutRes());
        stub.inflate();
        this.drawerLayout = this.findViewById(R.id.drawer_layout);
        this.navigationView = this.findViewById(R.id.navigationView);
        this.refreshNavigationDrawer();
    }

    /**
     * Exactly one of the two items is shown: sign-in for accountless users, otherwise the
     * user-name item titled from the first and last name providers.
     */
    public final void updateUserMenuItem(Menu menu) {
        MenuItem userNameItem = menu.findItem(R.id.navigation_item_user_name);
        MenuItem sigInItem = menu.findItem(R.id.navigation_item_signin);
        if (App.statusMonitor.isAccountless()) {
            userNameItem.setVisible(false);
            sigInItem.setVisible(true);
        } else {
            sigInItem.setVisible(false);
            userNameItem.setVisible(true);

            String text = this.getString(R.string.navigation_drawer_username, this.firstNameProvider.get(), this.lastNameProvider.get());
            userNameItem.setTitle(new SpannableString(text));
        }
    }

    /**
     * Menu items are only ever hidden here, never made visible again, so an item hidden by a
     * disabled toggle stays hidden on later refreshes until the menu is inflated anew.
     */
    public final void refreshNavigationDrawer() {
        this.getActionBarCompat().setDisplayHomeAsUpEnabled(true);
        Menu menu = this.navigationView.getMenu();
        this.updateUserMenuItem(menu);
        MenuItem insulinPensItem = menu.findItem(R.id.navigation_item_insulin_pens);
        // Toggles 64, 15 and 24 hide the insulin-pens, alarms and estimated-A1c items when
        // disabled.
        if (!App.featureToggles.isEnabled(64)) {
            insulinPensItem.setVisible(false);
        }

        if (this.getToolbar() != null) {
            this.getToolbar().setNavigationOnClickListener(new ViewClickListener(3, this));
        }

        this.navigationView.setNavigationItemSelectedListener(new TaskDispatcher(4, this));
        this.hangingIndentSpan = new LeadingMarginSpan.Standard(0, (int) this.getResources().getDimension(R.dimen.navDrawerTitleHangingIndent));

        if (!App.featureToggles.isEnabled(15)) {
            MenuItem alarmsItem = menu.findItem(R.id.navigation_item_alarms);
            alarmsItem.setVisible(false);
        }

        // The order-sensor item is hidden when toggle value 27 is empty; that same value is the
        // URL opened when the item is tapped.
        if (TextUtils.isEmpty(App.featureToggles.getValue(27))) {
            MenuItem orderSensorItem = menu.findItem(R.id.navigation_item_order_sensor);
            orderSensorItem.setVisible(false);
        }

        // Runs after the visibility changes above, so the callback sees items already hidden.
        this.forEachMenuItem(menu);

        if (!App.featureToggles.isEnabled(24)) {
            this.navigationView.getMenu().findItem(R.id.navigation_item_estimated_a1c).setVisible(false);
        }

        // Called without the null check used at the listener setup above, so this method needs a
        // toolbar to be present.
        this.getToolbar().setNavigationIcon(this.getNavigationIconRes());
        this.runOnUiThread(new TaskRunnable(2, this));
    }

    public final void openDrawer() {
        // Refreshes the user item first, so the drawer opens showing the current account names or
        // the sign-in entry.
        this.updateUserMenuItem(this.navigationView.getMenu());
        DrawerLayout layout = this.drawerLayout;
        // Throws IllegalArgumentException if the inflated drawer layout has no drawer at
        // Gravity.START.
        View view = layout.findDrawerWithGravity(8388611);
        if (view == null) {
            throw new IllegalArgumentException(StringUtil.builder("No drawer view found with gravity ")
                    .append(DrawerLayout.gravityToString(8388611)).toString());
        }
        layout.openDrawer(view);
    }
}
