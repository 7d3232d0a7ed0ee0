/*
 * Base fragment for a screen that shows a 24-hour glucose chart with three summary rows: time in
 * target, average and last scan. Setting a time pushes it into currentDate, which drives the data
 * observable. Each data update recomputes the stats into three mutable fields, fills the last-scan
 * row and redraws the chart with its highlights. It then writes the in-target and average rows
 * from those fields. setSummaryRow does the shared work of finding a row under rootLayout and
 * setting its value text and accessibility description.
 */
package unnamed

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.HistoricGlucose
import com.freestylelibre.app.br.R
import com.torvodor.app.ui.widget.GlucoseUnitsOfMeasureView
import io.reactivex.Observable
import java.text.NumberFormat
import java.util.Locale
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.Period

abstract class FragmentContent : ReminderFragment() {

    /**
     * inTargetCount is the number of historic readings in the last day, held as a Float. When it
     * is 0, the rows show "--" and hide their extra views.
     */
    var inTargetCount: Float = 0.toFloat()
    var inTargetPercent: String? = null
    var averageText: String? = null

    abstract val rootLayout: LinearLayout?

    /** Reloads the chart and rows as of [time]. */
    fun setRefreshTime(time: DateTime) {
        // computeSummaryStats also reads currentDate back through its value, so a new time both
        // reloads data and moves the 24-hour window.
        currentDate.onNext(time)
    }

    override fun createDataObservable(): Observable<DataRequest> {
        val alarms = CurrentDateSource(currentDate)
        val timeRange = Observable.just(Period.hours(24))
        // Each emission pairs the latest date from currentDate with the fixed 24-hour period, and
        // DataRequestCombiner(12) combines them into a DataRequest.
        val combiner = DataRequestCombiner(12)
        return Observable.combineLatest(alarms, timeRange, combiner)
    }

    override fun updateChart(graphStateModel: GraphState) {
        super.updateChart(graphStateModel)

        chartView?.highlightNote(graphStateModel.highlightedNote, false)
        chartView?.highlightReading(graphStateModel.highlightedReading)
    }

    override fun onDataUpdated(graphStateModel: GraphState) {
        // Content of another type makes this cast throw ClassCastException; null content resets
        // both the stats and the last-scan row.
        val d = graphStateModel.graphData?.content as AlarmGraphModel?

        if (d != null) {
            val gm = GlucoseReadings(d.readings)
            computeSummaryStats(gm)
            bindLastScan(d)
        } else {
            computeSummaryStats(null)
            bindLastScan(null)
        }

        // The stats must be computed before the rows below are written, because those rows read
        // inTargetCount, inTargetPercent and averageText.
        updateChart(graphStateModel)

        val percent = inTargetPercent
        // Both the value and the percent view depend on inTargetCount: with no readings in the
        // window, the value is "--" and the percent view is gone.
        val inTargetRow = setSummaryRow(R.id.time_in_target, R.string.time_in_target, if (inTargetCount > 0 && percent != null) percent else "--")
        inTargetRow?.findViewById<View>(R.id.home_percent)?.visibility = if (inTargetCount > 0) View.VISIBLE else View.GONE

        val average = averageText
        val averageRow = setSummaryRow(R.id.average, R.string.average, if (inTargetCount > 0 && average != null) average else "--")
        val averageUomView = averageRow?.findViewById<GlucoseUnitsOfMeasureView>(R.id.glucose_uom_view)
        averageUomView?.visibility = if (inTargetCount > 0) View.VISIBLE else View.GONE
        // The average's unit view shows the thresholds' unit, not a unit taken from the readings.
        averageUomView?.set(glucoseThresholds.unit())
    }

    fun computeSummaryStats(gm: GlucoseReadings?) {
        // The window is the day ending at currentDate in UTC. If the date is null, oneDayAgo is
        // null, and Joda's isEqual and isAfter then compare against the current instant.
        val zeroDaysAgo = currentDate.value?.toDateTime(DateTimeZone.UTC)
        val oneDayAgo = zeroDaysAgo?.minusDays(1)

        if(gm != null) {
            // Only HistoricGlucose readings count, and a reading exactly one day old is included.
            val historicReadings = gm.filter { it is HistoricGlucose<*> }

            val readings = historicReadings.filter {
                it.timestampUTC.isEqual(oneDayAgo) || it.timestampUTC.isAfter(oneDayAgo)
            }

            inTargetCount = readings.size.toFloat()
            // Element 2 of summaryCounts' result becomes the in-target text, formatted with the
            // default locale's number format.
            inTargetPercent = NumberFormat.getInstance(Locale.getDefault()).format(ValueUtils.summaryCounts(glucoseThresholds, readings)[2])

            val gv = readings.map { it.glucoseValue }

            val glucoseValuesd = gv.map { it.toDouble() }

            // Example: values 100, 110 and 120 give sum 330 and count 3, so the mean is 110 before
            // glucoseFilter formats it.
            var count = 0
            var sum = 0.0
            for (value in glucoseValuesd) {
                count++
                sum += value
            }

            // With readings present, count equals inTargetCount, so the zero-count branch isn't
            // reached from here.
            averageText = if(inTargetCount > 0) {
                // the mean gets a small offset of 0.0001 before it is formatted
                val avg = if (count != 0) 0.0001 + sum / count else 0.0
                glucoseFilter.format(avg)
            }
            else {
                ""
            }
        } else {
            inTargetCount = 0f
            inTargetPercent = ""
            averageText = ""
        }
    }

    /**
     * Returns the row, or null when rootLayout or the row is missing. The text is set only when
     * value and the data_value view both exist. The description "label: value" is set whenever the
     * row exists, and reads "label: null" for a null value. requireActivity throws if the fragment
     * is detached.
     */
    fun setSummaryRow(id: Int, labelId: Int, value: String?): View? {
        val root = rootLayout

        val row = root?.findViewById<View>(id)
        val display = row?.findViewById<TextView>(R.id.data_value)

        if(value != null && display != null) {
            display.text = value
        }

        if (row != null) {
            val activity = requireActivity()
            row.contentDescription = String.format("%s: %s", activity.getString(labelId), value)
        }

        return row
    }

    fun bindLastScan(d: AlarmGraphModel?) {
        // The row is first reset to "--" with no unit, and keeps that state when d is null or when
        // neither a reading nor a scan time is available.
        val row = setSummaryRow(R.id.last_scan, R.string.lastScan, "--")

        val glucoseUomView = row?.findViewById<View>(R.id.glucose_uom_view)
        glucoseUomView?.visibility = View.GONE

        if (d != null) {
            val last = if (d.lastSensorGlucose != null) {
                val lastGlucoseText = GlucoseFormatter.formatGlucose(d.lastSensorGlucose.glucoseValue, d.unit)
                var lastCgmUom: GlucoseUnit? = d.unit
                // Outside DEFAULT_TARGET_MIN..DEFAULT_TARGET_MAX the unit is dropped, so the unit
                // view is hidden; a value equal to either bound keeps its unit.
                if (d.lastSensorGlucose.glucoseValue > GlucoseConstants.DEFAULT_TARGET_MAX || d.lastSensorGlucose.glucoseValue < GlucoseConstants.DEFAULT_TARGET_MIN) {
                    lastCgmUom = null
                }
                AlarmGraphModel.LastReading(lastGlucoseText, lastCgmUom)
            } else {
                null
            }

            val activity = context
            val lastScanTime = d.lastScanTimeStampUTC
            // The scan time is shown in the graph's time zone and needs both a context and a scan
            // time; otherwise the text is null.
            val lastScannedText = if (activity != null && lastScanTime != null) TimeFormatter.formatTime(activity, lastScanTime.withZone(d.graphTime.zone)) else null

            // A last sensor reading takes precedence; the scan time is shown only when there is no
            // last sensor glucose.
            if (last != null) {
                val boundRow = setSummaryRow(R.id.last_scan, R.string.lastScan, last.text)
                val uomView = boundRow?.findViewById<GlucoseUnitsOfMeasureView>(R.id.glucose_uom_view)
                uomView?.set(last.unit)
                uomView?.visibility = if (last.unit != null) View.VISIBLE else View.GONE
            } else if (lastScannedText != null) {
                val boundRow = setSummaryRow(R.id.last_scan, R.string.lastScan, lastScannedText)
                val uomView = boundRow?.findViewById<View>(R.id.glucose_uom_view)
                uomView?.visibility = View.GONE
            }
        }
    }

    override fun getDefaultRangeId(): Int {
        return R.drawable.ic_home
    }

    override fun getRangeStringResId(): Int {
        return R.string.home
    }

    override fun getRangeLabelResId(): Int {
        return R.string.home
    }

    companion object {
        const val NONE = 0
    }
}

/** The readings of the home graph from the graph's points. */
fun GlucoseReadings(points: List<GlucoseReading2>): GlucoseReadings = GlucoseReadings(points.map { it.glucose })
