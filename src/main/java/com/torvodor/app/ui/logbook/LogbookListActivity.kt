/*
 * Hosts the logbook list inside the navigation drawer. It reports its activity type and its
 * checked drawer item, and it gives the same layout both to setContentView and to the base drawer.
 * It also fills the base class's service slots from the app component; the fields declared here
 * are written only by injection.
 */
package com.torvodor.app.ui.logbook

import android.os.Bundle
import com.freestylelibre.app.br.R
import com.torvodor.app.ui.common.BaseActivity
import unnamed.ActivityType
import unnamed.AppComponent
import unnamed.BaseNavigationActivity
import unnamed.ComponentHolder

@BaseActivity.NfcRequired
class LogbookListActivity : BaseNavigationActivity() {
    // Base slots under this screen's injection names (not read here).
    @JvmField var clock: Any? = null
    @JvmField var crashReporter: Any? = null
    @JvmField var featureToggles: Any? = null
    @JvmField var glucoseSettingsLabel: Any? = null
    @JvmField var resultLiveData: Any? = null
    @JvmField var sensorProvider: Any? = null
    @JvmField var timeFormatter: Any? = null

    override fun getActivityType(): ActivityType {
        return ActivityType.LOGBOOK_LIST_ACTIVITY
    }

    public override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.logbook_activity)
    }

    /**
     * A null holder leaves every slot unset, and any other holder must be an AppComponent. Several
     * slots receive a provider rather than its get() value: resultLiveData, launchIntent,
     * networkStateSource, statusMap, resumeFlag, glucoseUnitSource and sensorProvider, which is
     * filled from launchIntentProvider. clock is filled from alarmSchedulerProvider and
     * timeFormatter from foregroundServiceProvider.
     */
    override fun injectDependencies(c: ComponentHolder?) {
        if (c != null) {
            val component = c as AppComponent

            primaryPreferences = component.primaryPreferencesProvider.get()
            secondaryPreferences = component.secondaryPreferencesProvider.get()
            analytics = component.analyticsProvider.get()
            crashReporter = component.crashReporterProvider.get()
            layoutWrapper = component.layoutWrapperProvider.get()
            resultLiveData = component.resultLiveDataProvider
            featureChecker = component.featureCheckerProvider.get()
            pendingRequestCode = component.pendingRequestCodeProvider.get()
            pendingMockRequestCode = component.pendingMockRequestCodeProvider.get()
            lastPauseTime = component.lastPauseTimeProvider.get()
            launchIntent = component.launchIntentProvider
            networkStateSource = component.networkStateSourceProvider
            statusMap = component.statusMapProvider
            sessionFlag = component.sessionFlagProvider.get()
            resumeFlag = component.resumeFlagProvider
            lastStartTime = component.lastStartTimeProvider.get()
            lastStopTime = component.lastStopTimeProvider.get()
            glucoseUnitSource = component.glucoseUnitSourceProvider
            sensorStateHolder = component.sensorSessionProvider.get()
            component.alarmManagerProvider.get()
            preferences = component.preferencesProvider.get()
            penSession = component.penSessionProvider.get()
            foregroundService = component.foregroundServiceProvider.get()
            clock = component.alarmSchedulerProvider.get()
            timeFormatter = component.foregroundServiceProvider.get()
            glucoseSettingsLabel = component.glucoseSettingsLabelProvider.get()
            featureToggles = component.featureTogglesProvider.get()
            sensorProvider = component.launchIntentProvider
        }
    }

    /**
     * Marks the logbook item as the checked entry in the drawer.
     */
    override fun getCheckedNavItemId(): Int {
        return R.id.navigation_item_logbook
    }

    /**
     * Returns the same layout that onCreate passes to setContentView.
     */
    override fun getDrawerLayoutRes(): Int {
        return R.layout.logbook_activity
    }

    /** The companion's type under the name the navigation drawer declares it with. */
    interface LogbookListCompanion

    /**
     * The companion declares no members of its own beyond implementing LogbookListCompanion.
     */
    companion object : LogbookListCompanion
}
