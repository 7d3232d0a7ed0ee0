/*
 * Shows a scan-result chart on top of ReminderFragment. It takes its collaborators from the app
 * component, feeds the base class one fixed data request, and re-exposes the base class's refresh
 * and graph-state stream. After each chart update it also highlights the reading named in the
 * graph state.
 */
package com.torvodor.app.ui.stats

import com.freestylelibre.app.br.R
import io.reactivex.Observable
import java.util.Date
import org.joda.time.DateTime
import org.joda.time.Period
import unnamed.AppComponent
import unnamed.ComponentHolder
import unnamed.DataRequest
import unnamed.GraphStateModel
import unnamed.ReminderFragment
import unnamed.TimeZoneMode

class ScanResultChartFragment : ReminderFragment() {

    companion object {
        const val DEFAULT_INDEX = 0
    }

    override fun getDefaultRangeId() = DEFAULT_INDEX

    override fun getRangeDays() = 3

    override fun getRangeLabelResId() = 0

    override fun getRangeStringResId() = 0

    override fun getLayoutResource() = R.layout.scan_result_chart

    /**
     * Does nothing when the holder is null. Any holder that is not an AppComponent fails the cast
     * with a ClassCastException. sessionStore and sensorAccess both come from
     * sensorSessionProvider, and alarmScheduler and alarmSource both come from
     * alarmSchedulerProvider.
     */
    override fun initialize(componentHolder: ComponentHolder?) {
        if (componentHolder != null) {
            componentHolder as AppComponent
            settings = componentHolder.preferencesProvider.get()
            sessionStore = componentHolder.sensorSessionProvider.get()
            alarmScheduler = componentHolder.alarmSchedulerProvider.get()
            glucoseThresholds = componentHolder.glucoseSettingsProvider.get()
            glucoseFilter = componentHolder.glucoseFilterProvider.get()
            sensorAccess = componentHolder.sensorSessionProvider.get()
            glucoseFormatter = componentHolder.appDatabaseProvider.get()
            currentGlucoseSource = componentHolder.currentGlucoseSourceProvider.get()
            alarmSource = componentHolder.alarmSchedulerProvider.get()
        }
    }

    /** The chart model for one request, as a one-value stream. */
    fun loadChartData(request: DataRequest): Observable<unnamed.DisplayModel> = Observable.just(buildDisplayModel(request))

    /**
     * Observable.just evaluates its argument right away, so the request's DateTime is the time
     * this method was called, not the time of subscription. The stream then emits that one request
     * and completes.
     */
    override fun createDataObservable(): Observable<DataRequest> {
        return Observable.just(
            DataRequest(
                null,
                DateTime(Date()),
                Period.hours(8),
                2,
                TimeZoneMode.UTC_AS_LOCAL
            )
        )
    }

    /** Loads the chart's readings again, e.g. after a note was added. */
    fun reload() = requestRefresh()

    /** The graph states the chart shows, as they are built from its requests. */
    fun getGraphStateModel(): Observable<GraphStateModel> = dataSource

    /**
     * The base update runs first so the chart holds the new state before the highlight is applied.
     * If chartView is null, the highlight is skipped.
     */
    override fun updateChart(graphStateModel: GraphStateModel) {
        super@ScanResultChartFragment.updateChart(graphStateModel)
        chartView?.highlightReading(graphStateModel.highlightedReading)
    }
}
