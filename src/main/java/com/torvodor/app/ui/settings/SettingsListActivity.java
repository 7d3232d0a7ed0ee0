/*
 * Shows two lists: the injected app setting items and three fixed account options, with each row
 * built from one shared list-item layout. Both adapters go through getItemView, which reuses a
 * row's binding through its view tag or inflates a new one, then hands the row to a binder chosen
 * per adapter. onResume redraws both lists each time the screen returns to the foreground. Back
 * either uses the default handling or, when the screen was launched with extra_go_home, starts the
 * home screen.
 */
package com.torvodor.app.ui.settings;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import unnamed.compat.ViewDataBinding;

import com.freestylelibre.app.br.R;
import com.torvodor.app.ui.HomeActivity;
import com.torvodor.app.ui.common.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppComponent;
import unnamed.ArrayUtils;
import unnamed.ComponentHolder;
import unnamed.SettingsListItemBinding;
import unnamed.TriFunction;
import unnamed.AccountOptionBinder;
import unnamed.SettingItemBinder;

public class SettingsListActivity extends BaseActivity
{
    /**
     * Each option carries the string resource used as its row title. Rows appear in the order
     * onCreate adds them, which is the declaration order.
     */
    public enum AccountOption
    {
        ACCOUNT(R.string.accountDetails),
        CHANGE_PASSWORD(R.string.changePassword),
        ACCOUNT_SETTING(R.string.accountOptionsTitle);

        public final int titleRes;
        AccountOption(int titleRes)
        {
            this.titleRes = titleRes;
        }
    }

    /**
     * Stored as the row view's tag, so a recycled row gets its binding back without another
     * inflate.
     */
    public static final class SettingItemViewHolder
    {
        public SettingsListItemBinding binding;
        public SettingItemViewHolder(SettingsListItemBinding binding)
        {
            this.binding = binding;
        }
    }

    public ArrayList<AccountOption> accountOptions;
    public List<SettingsItem> settingItems;
    public ListView appSettingsList;
    public ListView accountSettingsList;
    public SettingItemsAdapter settingsAdapter;
    public AccountOptionsAdapter accountAdapter;

    /**
     * Read from extra_go_home in onCreate; it is false when the extra is absent.
     */
    public boolean goHome = false;

    @Override
    public final void injectDependencies(ComponentHolder componentHolder) {
        AppComponent appComponent = (AppComponent) componentHolder;
        this.primaryPreferences = appComponent.primaryPreferences.get();
        this.secondaryPreferences = appComponent.secondaryPreferences.get();
        this.analytics = appComponent.application.get();
        this.githubConstants = appComponent.githubConstants.get();
        this.mediaIntentParser = appComponent.mediaIntentParser.get();
        this.region = appComponent.region;
        this.featureChecker = appComponent.featureChecker.get();
        this.pendingRequestCode = appComponent.pendingRequestCode.get();
        this.pendingMockRequestCode = appComponent.pendingMockRequestCode.get();
        this.lastPauseTime = appComponent.lastPauseTime.get();
        this.launchIntent = appComponent.launchIntent;
        this.networkStateSource = appComponent.wifiReceiver;
        this.statusMap = appComponent.eventManager;
        this.sessionFlag = appComponent.sessionFlag.get();
        this.resumeFlag = appComponent.notificationManager;
        this.lastStartTime = appComponent.lastStartTime.get();
        this.lastStopTime = appComponent.lastStopTime.get();
        this.glucoseUnitSource = appComponent.deltaCalculator;
        this.sensorStateHolder = appComponent.sensorStateHolder.get();
        AlarmManager alarmManager = appComponent.foregroundManager.get();
        this.userSession = appComponent.userSession.get();
        this.preferences = appComponent.alertFlags.get();
        this.penSession = appComponent.penSession.get();
        // This list backs the app settings adapter built in onCreate.
        this.settingItems = appComponent.settingItemList.get();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_list);

        Intent intent = getIntent();
        goHome = intent.getBooleanExtra("extra_go_home", false);

        // The two-element list is held as an ArrayList, so the third option can be appended,
        // giving ACCOUNT, CHANGE_PASSWORD, ACCOUNT_SETTING in row order.
        accountOptions = ArrayUtils.listOf(new AccountOption[]{AccountOption.ACCOUNT, AccountOption.CHANGE_PASSWORD});
        accountOptions.add(AccountOption.ACCOUNT_SETTING);
        appSettingsList = (ListView) findViewById(R.id.appSettingsList);
        accountSettingsList = (ListView) findViewById(R.id.accountSettingsList);

        // Runs after setContentView so the layout's toolbar exists.
        setupActionBar();

        // The adapters are created after the lists they wrap: settingItems comes from injection
        // and accountOptions from just above. ArrayAdapter keeps a reference to the list it is
        // given.
        settingsAdapter = new SettingItemsAdapter();
        accountAdapter = new AccountOptionsAdapter();
        appSettingsList.setAdapter(settingsAdapter);
        accountSettingsList.setAdapter(accountAdapter);
    }

    @Override
    public final void onResume()
    {
        super.onResume();
        // Because the adapters hold the lists by reference, notifying them redraws every visible
        // row from the items' current state.
        settingsAdapter.notifyDataSetChanged();
        accountAdapter.notifyDataSetChanged();
    }

    @Override
    public final void onBackPressed()
    {
        // With goHome set, back starts the home screen instead of the default back handling, and
        // nothing in this method finishes the activity.
        if (goHome) {
            Intent homeIntent = HomeActivity.getHomeIntent(this);
            startActivity(homeIntent);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * When the list hands back convertView, its tag holds the holder set when that row was first
     * inflated. Otherwise a fresh row is inflated from settings_list_item with false passed for
     * attaching it to parent, and then tagged. Either way the binder fills the row for position,
     * so it must set every piece of content rather than rely on what a recycled row showed for an
     * earlier item.
     */
    public final View getItemView(SettingsListActivity activity, int position, View convertView, ViewGroup parent, TriFunction<SettingsListActivity, Integer, SettingItemViewHolder, Void> binder)
    {
        SettingItemViewHolder holder;
        if (convertView != null)
        {
            holder = (SettingItemViewHolder) convertView.getTag();
        }
        else
        {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            SettingsListItemBinding binding = (SettingsListItemBinding) ViewDataBinding.inflateInternal(inflater, R.layout.settings_list_item, parent, false, null);
            // Runs the new binding's pending bind (no view model) now, so it can't clear what binder sets below.
            binding.executePendingBindings();

            convertView = binding.mRoot;
            holder = new SettingItemViewHolder(binding);
            convertView.setTag(holder);
        }

        binder.apply(activity, position, holder);
        return convertView;
    }

    /**
     * Rows for the injected setting items; SettingItemBinder receives this adapter and the
     * position to fill the row.
     */
    public final class SettingItemsAdapter extends ArrayAdapter<SettingsItem>
    {
        public SettingItemsAdapter()
        {
            super(SettingsListActivity.this, R.layout.settings_list_item, settingItems);
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent)
        {
            SettingsListActivity activity = SettingsListActivity.this;

            return getItemView(activity, position, convertView, parent, new SettingItemBinder(this, position));
        }
    }

    /**
     * Rows for the account options, filled by AccountOptionBinder from this adapter and the
     * position.
     */
    public final class AccountOptionsAdapter extends ArrayAdapter<AccountOption>
    {
        public AccountOptionsAdapter()
        {
            super(SettingsListActivity.this, R.layout.settings_list_item, accountOptions);
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent)
        {
            SettingsListActivity activity = SettingsListActivity.this;

            return getItemView(activity, position, convertView, parent, new AccountOptionBinder(this, position));
        }
    }

    // Slots 4, 5, 6 and 21 of the base injection under this screen's names (see AppComponent region settings).
    public com.abbottdiabetescare.flashglucose.sensorabstractionservice.TimeOsFunctions githubConstants;
    public unnamed.ContentLayout mediaIntentParser;
    public unnamed.Provider2<com.abbottdiabetescare.flashglucose.sensorabstractionservice.ApplicationRegion> region;
    public unnamed.SettingsStore userSession;

    /** Installs the layout's toolbar as the action bar first, so it gets the up button. */
    @Override
    public void setupActionBar() {
        getToolbar();
        super.setupActionBar();
    }
}
