/*
 * Draws the glucose chart for a logbook entry over a span of days, and after every redraw marks
 * the entry on it. The hosting screen sets note, realTimeGlucose and currentGlucose before updates
 * arrive. updateChart redraws through the base class and then reapplies all three highlights. The
 * shown day comes from currentDate: createDataObservable turns it into data requests, and
 * selectDate moves it.
 */
package com.torvodor.app.ui.logbook

import com.abbottdiabetescare.flashglucose.sensorabstractionservice.CurrentGlucose
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.RealTimeGlucose
import com.freestylelibre.app.br.R
import com.torvodor.app.core.App
import com.torvodor.app.database.NoteEntity
import org.joda.time.DateTime
import unnamed.AppComponent
import unnamed.Logger2 as AppLogger
import unnamed.ComponentHolder
import unnamed.DataRequest
import unnamed.DataStream
import unnamed.DateSpanMapper
import unnamed.GraphStateModel
import unnamed.ReminderFragment

class LogbookChartFragment : ReminderFragment() {

    var realTimeGlucose: RealTimeGlucose<DateTime>? = null
    var currentGlucose: CurrentGlucose<DateTime>? = null
    var note: NoteEntity? = null

    /**
     * A null holder leaves every service slot unset, and any other holder must be an AppComponent
     * or the cast throws. sessionStore and sensorAccess both come from sensorSessionProvider, and
     * alarmScheduler and alarmSource both come from alarmSettingsProvider.
     */
    override fun initialize(c: ComponentHolder?) {
        if (c != null) {
            val component = c as AppComponent

            settings = component.preferencesProvider.get()
            sessionStore = component.sensorSessionProvider.get()
            alarmScheduler = component.alarmSettingsProvider.get()
            glucoseThresholds = component.glucoseThresholdsProvider.get()
            glucoseFilter = component.glucoseFilterProvider.get()
            sensorAccess = component.sensorSessionProvider.get()
            glucoseFormatter = component.appDatabaseProvider.get()
            currentGlucoseSource = component.currentGlucoseSourceProvider.get()
            alarmSource = component.alarmSettingsProvider.get()
        }
    }

    override fun getDefaultRangeId(): Int = R.drawable.ic_logbook
    override fun getRangeStringResId(): Int = R.string.logbookDetail
    override fun getRangeLabelResId(): Int = R.string.logbookDetail

    override fun getLayoutResource(): Int = R.layout.logbook_detail_chart

    /**
     * Each date emitted by currentDate is mapped by DateSpanMapper(5) into a DataRequest.
     */
    override fun createDataObservable(): DataStream<DataRequest> {
        return currentDate.map(DateSpanMapper(5))
    }

    /**
     * Gives six days while feature toggle 82 is on, and five otherwise.
     */
    override fun getRangeDays(): Int =
        if (App.featureToggles.isEnabled(82)) 6
        else 5

    /** Shows the chart for the day of [date]; a null date keeps the current one. */
    fun selectDate(date: DateTime?) {
        if (date != null) setCurrentDate(date)
    }

    /**
     * Highlights are set after the base redraw so they land on the new chart. Without a chart view
     * the method returns with nothing highlighted. The note is passed even when it is null, and
     * each reading is marked only when it is present.
     */
    override fun updateChart(graphStateModel: GraphStateModel) {
        super.updateChart(graphStateModel)

        val chartView = this.chartView ?: return
        chartView.highlightNote(note, true)

        val realTime = this.realTimeGlucose
        if (realTime != null) {
            chartView.highlightReading(realTime)
        }

        val current = this.currentGlucose
        if (current != null) {
            chartView.highlightReading(current)
        }

        // An empty highlight after these calls is only logged, and the chart stays as drawn.
        if (chartView.highlighted == null) {
            AppLogger.error("updateHighlights: setting up Highlights - Failed")
        }
    }
}
