/*
 * Hosts the report screens as swipeable pages: a ViewPager2 with one page per entry in
 * REPORT_TYPES, a TabLayout bound to it, and the navigation drawer kept in step with both.
 * REPORT_TYPES fixes the page order. Every lookup goes through it, including pager position,
 * adapter item id, drawer item and tab analytics, so an index means the same report everywhere.
 * onCreate builds one fragment per report, and onPostCreate then wires the adapter, mediator and
 * listeners to those views. selectReportFromIntent picks the starting page from the launching
 * intent, or from a later one delivered through onNewIntent.
 */
package com.torvodor.app.ui.stats;

import android.app.AlarmManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.freestylelibre.app.br.R;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.torvodor.app.core.App;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.A1cStatsFragment;
import unnamed.ActivityType;
import unnamed.AppComponent;
import unnamed.AverageGlucoseChartFragment;
import unnamed.BaseNavigationActivity;
import unnamed.ComparatorKeyFunction;
import unnamed.ComponentHolder;
import unnamed.DailyPatternsFragment;
import unnamed.DailySummaryFragment;
import unnamed.EventLoader;
import unnamed.LogFormatter;
import unnamed.Logger2;
import unnamed.LowGlucoseStatsFragment;
import unnamed.ReportFragmentBase;
import unnamed.ReportTypeMatcher;
import unnamed.SensorUsageFragment;
import unnamed.TimeInTargetChartFragment;

import androidx.fragment.app.FragmentActivity;
import com.torvodor.app.ui.common.BaseActivity.NfcRequired;

@NfcRequired
public class StatsActivity extends BaseNavigationActivity {

    /**
     * Each constant ties a drawer menu item id, a title string and the fragment class that draws
     * the report. Declaration order is the page order.
     */
    public enum ReportType {
        DAILY_PATTERNS(R.id.navigation_item_daily_patterns, R.string.navigation_drawer_daily_patterns, DailyPatternsFragment.class),
        TIME_IN_TARGET_COLUMN(R.id.navigation_item_time_in_target, R.string.navigation_drawer_time_in_target, TimeInTargetChartFragment.class),
        LOW_GLUCOSE(R.id.navigation_item_low_glucose, R.string.navigation_drawer_low_glucose, LowGlucoseStatsFragment.class),
        AVERAGE_GLUCOSE(R.id.navigation_item_average_glucose, R.string.navigation_drawer_average_glucose, AverageGlucoseChartFragment.class),
        DAILY_GRAPH(R.id.navigation_item_daily_graph, R.string.navigation_drawer_daily_graph, DailySummaryFragment.class),
        ESTIMATED_A1C(R.id.navigation_item_estimated_a1c, R.string.navigation_drawer_estimated_a1c, A1cStatsFragment.class),
        SENSOR_USAGE(R.id.navigation_item_sensor_usage, R.string.navigation_drawer_sensor_usage, SensorUsageFragment.class);

        public final int menuItemId;
        public final int titleResId;
        public final String fragmentClassName;

        ReportType(int menuItemId, int titleResId, Class cls) {
            this.menuItemId = menuItemId;
            this.titleResId = titleResId;
            // Storing the canonical name lets onCreate build the fragment with
            // Fragment.instantiate, which needs a public no-argument constructor on that class.
            this.fragmentClassName = cls.getCanonicalName();
        }
    }

    /**
     * The reports shown, in enum order, are fixed once when the class loads, and feature toggle 24
     * decides whether ESTIMATED_A1C is included. With it off the list holds six entries and every
     * report after it moves up one index, e.g. SENSOR_USAGE goes from 6 to 5.
     */
    public static final List<ReportType> REPORT_TYPES;
    static {
        List<ReportType> reportTypes = Arrays.asList(ReportType.values());
        if (!App.featureToggles.isEnabled(24)) {
            // Arrays.asList returns a fixed-size view whose remove throws
            // UnsupportedOperationException, so the list is copied into an ArrayList before the
            // A1C entry is dropped.
            reportTypes = new ArrayList<>(reportTypes);
            ((ArrayList<StatsActivity.ReportType>) reportTypes).remove(ReportType.ESTIMATED_A1C);
        }
        REPORT_TYPES = reportTypes;
    }

    public ViewPager2 pager;
    public TabLayout tabLayout;
    /**
     * Holds one preallocated fragment per REPORT_TYPES entry at the same index, and stays null
     * until onCreate runs.
     */
    public ReportFragmentBase[] fragments = null;

    @Override
    public final int getDrawerLayoutRes() {
        return R.layout.stats_activity;
    }

    @Override
    public final int getCheckedNavItemId() {
        // Maps the pager's current page back to its drawer item id, so pager must already be set
        // by onCreate.
        return REPORT_TYPES.get(pager.getCurrentItem()).menuItemId;
    }

    /**
     * Searches linearly from a drawer item to its page index. Any item whose id is not in
     * REPORT_TYPES, such as the A1C item while that report is toggled off, ends in
     * IllegalStateException rather than a -1 result.
     */
    public static int findReportIndex(MenuItem item) {
        for (int i = 0; i < REPORT_TYPES.size(); i++) {
            if (REPORT_TYPES.get(i).menuItemId == item.getItemId()) {
                return i;
            }
        }
        throw new IllegalStateException();
    }

    @Override
    public final void injectDependencies(ComponentHolder componentHolder) {
        // The holder must be the AppComponent graph, and any other type fails this cast with
        // ClassCastException.
        AppComponent graph = (AppComponent) componentHolder;
        injectBase(graph);
        homeIntentRef = graph.launchIntentProvider;
        // The repository provider is asked twice, once for each name field.
        firstNameProvider = graph.accountRepositoryProvider.get().firstName;
        lastNameProvider = graph.accountRepositoryProvider.get().lastName;
    }

    @Override
    public void onNavigationItemSelected(MenuItem item) {
        // Drawer items with a positive order are report pages, and items with order 0 or below are
        // left to the base class navigation.
        boolean isTabChangeEvent = item.getOrder() > 0;

        if (isTabChangeEvent) {
            // Selects the tab and moves the pager to the same index, and findReportIndex throws if
            // the item id is not a current report.
            tabLayout.selectTab(tabLayout.getTabAt(findReportIndex(item)));
            pager.setCurrentItem(findReportIndex(item), true);
        } else {
            super.onNavigationItemSelected(item);
        }
    }

    @Override
    public final ActivityType getActivityType() {
        return ActivityType.STATS_ACTIVITY;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.stats_activity);
        pager = (ViewPager2) findViewById(R.id.pager);
        tabLayout = (TabLayout) findViewById(R.id.tabLayoutReports);

        // The fragments are created here, before onPostCreate sets the adapter that hands them
        // out, so the array is full by the time pages are requested.
        fragments = new ReportFragmentBase[REPORT_TYPES.size()];
        for (int i = 0; i < REPORT_TYPES.size(); i++) {
            // The cast requires every report class to extend ReportFragmentBase.
            this.fragments[i] = (ReportFragmentBase) Fragment.instantiate(this, REPORT_TYPES.get(i).fragmentClassName);
        }

        Logger2.log("Allocated " + fragments.length + " fragments");

    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A relaunch that reuses this instance can carry a different reportId, so the pager is
        // moved to that report.
        selectReportFromIntent(intent);
    }

    @Override
    public final void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Runs after onCreate has filled fragments and found pager and tabLayout, which the
        // adapter and listeners below rely on.
        pager.setAdapter(new ReportPagerAdapter(this));
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the drawer's checked item in step with swipes as well as with drawer taps.
                navigationView.setCheckedItem(getCheckedNavItemId());
            }
        });

        // attach() fills tabLayout with one tab per adapter item and links tab selection to
        // paging, and the setup of each tab is handed to the EventLoader instance.
        new TabLayoutMediator(
                tabLayout,
                pager,
                new EventLoader(12, this)).attach();
        // Moves the tab indicator onto the pager's current page.
        tabLayout.setScrollPosition(pager.getCurrentItem(), 0.0F, true);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabUnselected(TabLayout.Tab tab) { }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The analytics key comes from the pager's current item, not from the tab's own
                // position, and each report records its own key. A menu id with no case records
                // nothing.
                switch (REPORT_TYPES.get(pager.getCurrentItem()).menuItemId) {
                    case R.id.navigation_item_daily_graph:
                        preferences.forKey("didPress_reportsDropDown_dailyGraph").record();
                        break;
                    case R.id.navigation_item_daily_patterns:
                        preferences.forKey("didPress_reportsDropDown_dailyPatterns").record();
                        break;
                    case R.id.navigation_item_time_in_target:
                        preferences.forKey("didPress_reportsDropDown_timeInTarget").record();
                        break;
                    case R.id.navigation_item_low_glucose:
                        preferences.forKey("didPress_reportsDropDown_lowGlucoseEvent").record();
                        break;
                    case R.id.navigation_item_estimated_a1c:
                        preferences.forKey("didPress_reportsDropDown_estimatedA1c").record();
                        break;
                    case R.id.navigation_item_sensor_usage:
                        preferences.forKey("didPress_reportsDropDown_sensorUsage").record();
                        break;
                    case R.id.navigation_item_average_glucose:
                        preferences.forKey("didPress_reportsDropDown_averageGlucose").record();
                        break;
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) { }
        });
        // Runs after attach() because the mediator creates the tabs. Each tab gets the
        // custom_tab_text layout as its custom view, and a null tab is skipped.
        for (int i = 0; i < tabLayout.getTabCount(); ++i) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(LayoutInflater.from(tab.view.getContext()).inflate(R.layout.custom_tab_text, tab.view, false));
            }
        }

        // Only a fresh start reads the launch intent, so a recreated activity keeps the page it
        // restores instead of jumping back to the intent's report.
        if (savedInstanceState == null) {
            selectReportFromIntent(getIntent());
        }
    }

    public final void selectReportFromIntent(Intent intent) {
        final String reportIdKey = "reportId";
        // A missing extra reads as 0.
        int reportId = intent.getIntExtra(reportIdKey, 0);
        // Keeps the first report type accepted by the matcher built from reportId and maps it
        // through the key function to a page position. With no match the pager falls back to
        // position 0, the first report.
        final int pos = (Integer) REPORT_TYPES.stream()
                .filter(new ReportTypeMatcher(reportId))
                .findFirst().map(new ComparatorKeyFunction(1)).orElse(0);
        Logger2.info("Going to " + pos);
        pager.setCurrentItem(pos, true);
    }

    /**
     * Pages are served from the activity's preallocated fragments array rather than built on each
     * request.
     */
    public final class ReportPagerAdapter extends FragmentStateAdapter {

        public ReportPagerAdapter(FragmentActivity activity) {
            super(activity);
        }

        @Override
        public int getItemCount() {
            return REPORT_TYPES.size();
        }

        @Override
        public long getItemId(int position) {
            // The menu item id doubles as the stable item id, so it must stay unique across
            // REPORT_TYPES.
            return REPORT_TYPES.get(position).menuItemId;
        }

        @Override
        public boolean containsItem(long itemId) {
            // Must accept exactly the ids getItemId can return, because FragmentStateAdapter uses
            // this to decide which saved fragment states are still valid.
            for (ReportType type : REPORT_TYPES) {
                if (type.menuItemId == itemId) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public Fragment createFragment(int position) {
            Logger2.info(LogFormatter.begin("Creating (",position, ") fragment --> ").append(REPORT_TYPES.get(position).fragmentClassName.toString()).toString());
            // Returns the instance already held in fragments, so the array index must match the
            // page position.
            return fragments[position];
        }

    }
}
