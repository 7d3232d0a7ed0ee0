/*
 * Builds a help menu: onCreate fills a HelpAdapter with title-and-intent rows in a fixed order,
 * some gated by feature toggles or by sensor compatibility, then appends rows from the injected
 * HelpSource objects whose shouldDisplay passes. helpSources must already be set by
 * injectDependencies when onCreate reaches the stream call, or that call fails on null. Tapping a
 * row logs an analytics event chosen by the row's title resource, then starts the row's intent if
 * some activity resolves it.
 */
package com.torvodor.app.ui.help;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.freestylelibre.app.br.R;
import com.torvodor.app.core.App;
import com.torvodor.app.ui.common.WebViewActivity;

import java.util.ArrayList;

import unnamed.ActionIntentInfo;
import unnamed.AlarmNavigator;
import unnamed.AlarmScheduler;
import unnamed.AlarmSettingsBase;
import unnamed.AppComponent;
import unnamed.AppUtil;
import unnamed.ComponentHolder;
import unnamed.HelpAdapter;
import unnamed.HelpSource;
import unnamed.Logger2;

/**
 * Serves as its own item-click listener, so the list rows and the analytics switch live in one
 * class.
 */
public class HelpActivity extends AlarmSettingsBase implements AdapterView.OnItemClickListener{

    public ListView helpItemList;
    public HelpAdapter helpAdapter;
    /**
     * Extra help rows supplied by the component; a source adds a row only when its shouldDisplay
     * returns true.
     */
    public ArrayList<HelpSource> helpSources;

    public static final int DEFAULT_INDEX = 0;

    @Override
    public final void injectDependencies(ComponentHolder componentHolder) {
        AppComponent component = (AppComponent) componentHolder;
        // injectBase sets the shared base-class dependencies; helpSources is the only dependency
        // this screen takes itself.
        injectBase(component);
        helpSources = component.helpSourcesProvider.get();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_activity);
        setUpActionBar();


        helpItemList = (ListView)findViewById(R.id.helpItemList);
        Intent intent;
        // onItemClick finds a tapped row by its position in helpAdapter.items, so the order of the
        // addItem calls below is the order that index refers to.
        helpAdapter = new HelpAdapter(this);

        intent = AppUtil.applySensorIntent(this);
        helpAdapter.addItem(new ActionIntentInfo(R.string.helpItemTitleApplySensor, intent, this));

        intent = AppUtil.scanSensorIntent(this);
        helpAdapter.addItem(new ActionIntentInfo(R.string.helpItemTitleScanSensor, intent, this));

        // Rows that open WebViewActivity share that target and differ only by the action string
        // set on the intent.
        intent = new Intent(HelpActivity.this, WebViewActivity.class).setAction("glucoseReadings");
        helpAdapter.addItem(new ActionIntentInfo(R.string.helpItemTitleGlucoseHelp, intent, this));
        if (App.featureToggles.isEnabled(82)){
            intent = AutomaticGlucoseTutorialActivity.createIntent(this, true);
            // Unlike the other rows, this one is built without a title resource id.
            helpAdapter.addItem(new ActionIntentInfo(intent, this));
        }

        if (App.featureToggles.isEnabled(15)) {
            intent = AlarmTutorialActivity.createIntent(this, true, false, true);
            helpAdapter.addItem(new ActionIntentInfo(R.string.alarms, intent, this));
        }
        if (App.featureToggles.isEnabled(25)) {
            intent = new Intent(HelpActivity.this, WebViewActivity.class).setAction("showQSG");
            helpAdapter.addItem(new ActionIntentInfo(R.string.quickStartGuide, intent, this));
        }
        if (App.featureToggles.isEnabled(16)){
            intent = new Intent(HelpActivity.this, WebViewActivity.class).setAction("showQRG");
            helpAdapter.addItem(new ActionIntentInfo(R.string.quickReferenceGuide, intent, this));
        }
        // With FLAG_ACTIVITY_CLEAR_TOP, if a WebViewActivity is already in this task, the
        // activities above it are closed instead of a new copy being stacked on top.
        intent = new Intent(HelpActivity.this, WebViewActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).setAction("showManual");
        helpAdapter.addItem(new ActionIntentInfo(R.string.helpItemTitleUserGuide, intent, this));

        if (App.featureToggles.isEnabled(64)) {
            intent = AppUtil.insulinPenGuideIntent(this);
            helpAdapter.addItem(new ActionIntentInfo(R.string.novoInsulinPenUserGuide, intent, this));
        }

        // This row depends on AlarmScheduler.hasCompatibleSensors() rather than on a feature
        // toggle.
        if (AlarmScheduler.hasCompatibleSensors()) {
            intent = AlarmNavigator.helpPageIntent(this, R.string.helpItemTitleCompatibleSensors);
            helpAdapter.addItem(new ActionIntentInfo(R.string.helpItemTitleCompatibleSensors, intent, this));
        }

        if (App.featureToggles.isEnabled(30)) {
            intent = new Intent(HelpActivity.this, WebViewActivity.class).setAction("showProductInsert");
            helpAdapter.addItem(new ActionIntentInfo(R.string.product_insert, intent, this));
        }

        if(App.featureToggles.isEnabled(10)){
            intent = new Intent(HelpActivity.this, WebViewActivity.class).setAction("showSafetyInformation");
            helpAdapter.addItem(new ActionIntentInfo(R.string.safetyInformation, intent, this));
        }

        intent = new Intent(HelpActivity.this, EventLogActivity.class).setAction(Intent.ACTION_VIEW);
        helpAdapter.addItem(new ActionIntentInfo(R.string.helpItemTitleEventLog, intent, this));


        // Source rows come after the event log row, in helpSources order, with the title and click
        // intent taken from each source.
        helpSources.stream().filter(HelpSource::shouldDisplay).map(helpSource ->
            new ActionIntentInfo(helpSource.getTitleResId(),
                    helpSource.getClickIntent(this), this))
                .forEach(helpAdapter::addItem);

        helpAdapter.notifyDataSetChanged();
        helpItemList.setAdapter(helpAdapter);
        helpItemList.setOnItemClickListener(this);
    }

    @Override
    public final void onItemClick(AdapterView<?> adapter, View view, int index, long id){
        // The cast relies on each row being an ActionIntentInfo, as every addItem call in onCreate
        // passes one.
        ActionIntentInfo currentIntentInfo = (ActionIntentInfo)this.helpAdapter.items.get(index);
        // A title with no case here still reaches the launch below but logs no event.
        switch (currentIntentInfo.titleRes) {
            case R.string.helpItemTitleUserGuide: analytics.createEvent("didPress_help_usersManual").log(); break;
            case R.string.novoInsulinPenUserGuide: analytics.createEvent("insulin_pen_user_guide").log(); break;
            case R.string.helpItemTitleApplySensor: analytics.createEvent("didPress_help_howToApplyASensor").log(); break;
            case R.string.helpItemTitleScanSensor: analytics.createEvent("didPress_help_howToScanASensor").log(); break;
            case R.string.quickStartGuide: analytics.createEvent("didPress_help_quickStartGuide").log(); break;
            case R.string.quickReferenceGuide: analytics.createEvent("didPress_help_quickReferenceGuide").log(); break;
            case R.string.helpItemTitleCompatibleSensors: analytics.createEvent("didPress_help_compatibleSensors").log(); break;
            case R.string.helpItemTitleEventLog: analytics.createEvent("didPress_help_eventLog").log(); break;
            case R.string.helpItemTitleGlucoseHelp: analytics.createEvent("didPress_help_glucoseReadings").log(); break;
            case R.string.alarms: analytics.createEvent("didPress_help_alarms").log(); break;
            case R.string.product_insert: analytics.createEvent("didPress_help_productInsert").log(); break;
            case R.string.safetyInformation: analytics.createEvent("didPress_help_safetyInformation").log(); break;
            case R.string.termsOfUseTitle: analytics.createEvent("didPress_help_termsOfUse").log(); break;
            case R.string.hipaa_auth: analytics.createEvent("didPress_help_hipaa").log(); break;
            case R.string.privacyNoticeTitle: analytics.createEvent("didPress_help_privacyNotice").log(); break;
        }
        Intent activityIntent = currentIntentInfo.intent;
        // resolveActivity returns null when no installed activity handles the intent; the tap then
        // does nothing instead of startActivity throwing ActivityNotFoundException.
        if (activityIntent.resolveActivity(getPackageManager()) != null) {
            Logger2.log("StartingActivity: %s", activityIntent);
            startActivity(activityIntent);
        }
    }

    /** Same as setupActionBar. */
    public final void setUpActionBar() {
        setupActionBar();
    }
}
