/*
 * Hosts one setting detail screen outside the setup flow. The intent's "fragment" extra names the
 * fragment class, which is instantiated, given arguments with isSetup false and placed in the
 * setting frame. The "title" extra sets the action bar title, and the fragment's action title
 * labels the done button. injectDependencies fills fields from the app component, and onDestroy
 * disposes the held subscription before the base teardown.
 */
package com.torvodor.app.ui.settings;

import android.app.AlarmManager;
import android.os.Bundle;
import android.widget.Button;

import unnamed.compat.ActionBar;
import unnamed.compat.BackStackRecord;
import unnamed.compat.FragmentManager;

import com.freestylelibre.app.br.R;
import com.torvodor.app.ui.common.BaseActivity;

import unnamed.ClickHandler;
import unnamed.ComponentHolder;
import unnamed.AppComponent;
import unnamed.Disposables;
import unnamed.Disposable;

public class SettingsActivity extends BaseActivity
{
    /**
     * Used as the title when the intent carries no "title" extra.
     */
    public static final int DEFAULT_TITLE_RES =0;
    public Button doneButton;
    /**
     * Stays null when the intent names no fragment; the done button then keeps its layout text.
     */
    public SettingsItem.SettingDetailFragment settingFragment;

    public Disposable disposables;

    @Override
    public final void injectDependencies(ComponentHolder componentHolder) {
        // The cast fails with ClassCastException for any other holder. Most fields take a
        // provider's current value through get(), while region and launchIntent keep the provider
        // itself.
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
    }
    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout must be set before the lookups below, or findViewById finds no done button.
        setContentView(R.layout.activity_setting);

        doneButton = (Button) findViewById(R.id.done);
        doneButton.setOnClickListener(new ClickHandler(11, this));
        setupActionBar();
        final ActionBar actionBar = H();
        if (actionBar != null) {
            actionBar.x(getIntent().getIntExtra("title", DEFAULT_TITLE_RES));
        }

        final FragmentManager fragmentManager = B();
        final BackStackRecord transaction = new BackStackRecord(fragmentManager);

        Bundle arguments = new Bundle();
        // isSetup false makes a BaseSettingFragment show its ordinary title rather than its setup
        // title.
        arguments.putBoolean("isSetup", false);

        final String fragmentName = getIntent().getStringExtra("fragment");
        if (fragmentName != null)
        {
            getClassLoader();
            // The class name comes straight from the intent, so it must name a
            // SettingDetailFragment subclass or this cast fails.
            settingFragment = (SettingsItem.SettingDetailFragment)B().H().a(fragmentName);
            settingFragment.E0(arguments);
            transaction.e(R.id.settingFrame, settingFragment, "settingFragment");
            transaction.g();
            fragmentManager.y(true);
            fragmentManager.F();

            // The label is taken from the fragment just created, so each detail screen sets its
            // own button text.
            doneButton.setText(settingFragment.getActionTitle());
        }
    }

    @Override
    public final void onDestroy()
    {
        // The subscription is disposed before super.onDestroy, so nothing subscribed here outlives
        // the activity's teardown.
        Disposables.dispose(disposables);
        super.onDestroy();
    }

    // Slots 4, 5, 6 and 21 of the base injection under this screen's names (see AppComponent region settings).
    public com.abbottdiabetescare.flashglucose.sensorabstractionservice.TimeOsFunctions githubConstants;
    public unnamed.ContentLayout mediaIntentParser;
    public unnamed.Provider2<com.abbottdiabetescare.flashglucose.sensorabstractionservice.ApplicationRegion> region;
    public unnamed.SettingsStore userSession;

    /** The support action bar, or null. */
    public ActionBar H() {
        getToolbar();
        return ActionBar.of(this);
    }

    /** The support fragment manager. */
    public FragmentManager B() {
        return FragmentManager.of(this);
    }

    /** Installs the layout's toolbar as the action bar first, so it gets the up button. */
    @Override
    public void setupActionBar() {
        getToolbar();
        super.setupActionBar();
    }
}
