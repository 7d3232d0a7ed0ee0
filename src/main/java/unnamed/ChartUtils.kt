/*
 * Builds and styles glucose line charts for the charting library. createChartData turns an
 * AlarmGraphModel into a list of line data sets: measurement time labels, the target range band,
 * glucose lines, timezone icons, note icons with count badges and realtime readings. bindChart
 * then applies axis bounds, limit lines, offsets and touch behaviour to an LLLineChartView from a
 * GraphUiModel. Both methods read the same model fields (valueRange, timeRange,
 * targetLow/targetHigh, graphType), and the graph features parsed from graphType switch parts of
 * each on or off. createLimitLine and createRangeDataSet are shared styling helpers, and bindChart
 * uses the first one for alarm thresholds.
 */
package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.SpannableString
import com.freestylelibre.app.br.R
import com.github.mikephil.charting.components.LimitLine
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.utils.MPPointF
import com.github.mikephil.charting.utils.Utils
import com.torvodor.app.database.NoteEntity
import com.torvodor.app.ui.charts.components.llLineChart.LLLineChartView
import java.text.DecimalFormat
import java.util.ArrayList
import org.joda.time.DateTime

/**
 * Utility class that simplifies creating the given charts and their data
 * sets.
 */
class ChartUtils {

    companion object {

        /**
         * Converts with the charting library's own helper rather than DpConverter, which the rest
         * of this class uses.
         */
        @JvmStatic
        fun dpToPx(dp: Float): Float = Utils.convertDpToPixel(dp)

        /**
         * Updates a given chart giving it style, a viewModel for the data
         * and markers from the resources.
         *
         * @param context     The context to load resources from
         * @param chartView   The view to get updated when this models value
         * changes
         * @param graphUiModel The model that includes the data that should be
         * displayed
         */
        @JvmStatic
        fun bindChart(context: Context?, chartView: LLLineChartView?, graphUiModel: GraphUiModel?) {
            chartView?.chartColor
            // A null chart view makes the call do nothing; a null model only clears the chart and
            // leaves earlier axis and touch settings in place.
            if (chartView != null) {
                Logger2.log("Setup the ChartView")
                // An empty no-data text keeps the library's placeholder message from being drawn
                // while the chart has no data.
                chartView.setNoDataText("")
                if (graphUiModel == null) {
                    chartView.clear()
                } else {
                    val chartData = graphUiModel.graphModel

                    // Setup y axis
                    val graphBounds = chartData.unit
                    val bounds = chartData.valueRange
                    val yAxis = chartView.axisLeft
                    yAxis.labelPosition = YAxis.YAxisLabelPosition.OUTSIDE_CHART
                    yAxis.drawGridLines = true
                    // The y bounds come straight from the model's value range, and createChartData
                    // places its measurement labels and note icons relative to this same min and
                    // max.
                    yAxis.setAxisMinimum(bounds.min)
                    yAxis.setAxisMaximum(bounds.max)
                    yAxis.drawAxisLine = false
                    yAxis.setAxisLineWidth(0.0f)
                    yAxis.textColor = DialogUtils.getColor(context, R.color.graphLabelAxisColor)
                    yAxis.setTextSize(12.0f)
                    yAxis.drawLimitLinesBehindData = true
                    val glucosePoint = CollectionUtils.firstOrNull(bounds.glucosePoints)
                    // The formatter gets the first glucose point's timestamp, or 0 when the value
                    // range has no glucose points.
                    val measurementDateAndTime = if (glucosePoint != null) glucosePoint.timestamp else 0L
                    yAxis.valueFormatter = UnitValueFormatter(graphBounds, measurementDateAndTime)
                    // Old limit lines are removed before new ones are added, so binding the same
                    // chart again does not stack duplicate threshold or target lines.
                    yAxis.limitLines.clear()
                    // Alarm thresholds are drawn only when the graph type has
                    // SHOWS_ALARM_THRESHOLD and the model is an AlarmGraphModel. A null threshold
                    // is skipped on its own, so a high line can appear without a low one. These
                    // lines get the dashed style from createLimitLine.
                    if (GraphFeatureParser.parse(chartData.graphType).contains(GraphFeature.SHOWS_ALARM_THRESHOLD) && chartData is AlarmGraphModel) {
                        val highAlarmThreshold = chartData.highAlarmThreshold
                        if (highAlarmThreshold != null) {
                            yAxis.addLimitLine(createLimitLine(highAlarmThreshold.toFloat(), DialogUtils.getColor(context, R.color.highAlarmThresholdColor)))
                        }
                        val lowAlarmThreshold = chartData.lowAlarmThreshold
                        if (lowAlarmThreshold != null) {
                            yAxis.addLimitLine(createLimitLine(lowAlarmThreshold.toFloat(), DialogUtils.getColor(context, R.color.lowAlarmThresholdColor)))
                        }
                    }
                    // Graph type 7 also draws the target range borders as solid lines with no dash
                    // effect, on top of the filled band from createChartData. Without a context
                    // this step is skipped.
                    if (chartData.graphType == 7 && context != null) {
                        val lowTargetRangeLimit = LimitLine(chartData.targetLow.toFloat())
                        lowTargetRangeLimit.lineWidth = DpConverter.toPx(1.0f)
                        lowTargetRangeLimit.lineColor = DialogUtils.getColor(context, R.color.graphTargetRangeBorderColor)
                        yAxis.addLimitLine(lowTargetRangeLimit)
                        val highTargetRangeLimit = LimitLine(chartData.targetHigh.toFloat())
                        highTargetRangeLimit.lineWidth = DpConverter.toPx(1.0f)
                        highTargetRangeLimit.lineColor = DialogUtils.getColor(context, R.color.graphTargetRangeBorderColor)
                        yAxis.addLimitLine(highTargetRangeLimit)
                    }
                    Logger2.logFormatted("Setup yAxis %f to %f", yAxis.axisMinimum, yAxis.axisMaximum)

                    // Setup x axis
                    val mapHoursMarkers = chartData.timeRange
                    val mapDates = chartData.graphTime
                    val xAxis = chartView.xAxis
                    // With no context the whole x axis setup is skipped, because both the
                    // formatter and the colours need it.
                    if (xAxis != null && context != null) {
                        xAxis.position = XAxis.XAxisPosition.BOTTOM
                        xAxis.drawGridLines = false
                        // The x range uses the same units as the entry x values; the log line
                        // below reads these bounds as epoch milliseconds through DateTime.
                        xAxis.setAxisMinimum(mapHoursMarkers.min)
                        xAxis.setAxisMaximum(mapHoursMarkers.max)
                        val timeZone = mapDates.zone
                        xAxis.valueFormatter = TimeAxisFormatter(context, timeZone)
                        Logger2.logFormatted("Setup xAxis %s to %s", DateTime(xAxis.axisMinimum.toLong()).toString(), DateTime(xAxis.axisMaximum.toLong()).toString())
                        xAxis.setAxisLineWidth(1.0f)
                        xAxis.axisLineColor = DialogUtils.getColor(context, R.color.graphAxisColor)
                        xAxis.textColor = DialogUtils.getColor(context, R.color.graphLabelAxisColor)
                        xAxis.setTextSize(12.0f)
                    }
                    // Only the left axis and no legend are shown. The minimum offset of 0 leaves
                    // the spacing to the extra offsets set below.
                    chartView.axisRight.enabled = false
                    chartView.legend.enabled = false
                    chartView.setMinOffset(0f)
                    val graphFeatures = GraphFeatureParser.parse(chartData.graphType)
                    val highlightLineForRealtime = if (graphFeatures.contains(GraphFeature.HIGHLIGHT_LINE_FOR_REALTIME)) 10f else 0f
                    // The top offset is at least 35. With a header and the realtime highlight
                    // feature it is 36 + 10 + 9 + 4 = 59, and with a header only it is 49. With
                    // neither it would be 13, so 35 is used.
                    chartView.setExtraTopOffset(Math.max(35f, (if (chartData.valueRange.hasHeader) 36f else 0f) + highlightLineForRealtime + 9f + 4))
                    chartView.setExtraLeftOffset(15f)
                    chartView.setExtraBottomOffset(30f)
                    chartView.setExtraRightOffset(20f)
                    chartView.setClipValuesToContent(true)
                    chartView.setViewModel(graphUiModel)
                    chartView.setDescription(null)
                    chartView.setPinchZoom(false)
                    chartView.setDoubleTapToZoomEnabled(false)
                    chartView.setScaleXEnabled(false)
                    chartView.setScaleYEnabled(false)
                    // This false is overwritten by the later
                    // setHighlightPerDragEnabled(dragEnabled) call, which sets the final value.
                    chartView.setHighlightPerDragEnabled(false)
                    chartView.setTouchEnabled(true)
                    // Tap highlighting follows TOUCH_SUPPORT; in createChartData only the note and
                    // realtime sets have highlighting enabled.
                    chartView.setHighlightPerTapEnabled(graphFeatures.contains(GraphFeature.TOUCH_SUPPORT))
                    chartView.setHighlightLineForNotes(graphFeatures.contains(GraphFeature.HIGHLIGHT_LINE_FOR_NOTES))
                    // The chart draws value labels only while its entry count stays below this
                    // limit, so allowing 20 more than the current count keeps the measurement time
                    // labels drawn.
                    chartView.setMaxVisibleValueCount(graphUiModel.lineData.getEntryCount() + 20)
                    // SHOWS_ALL_REALTIME turns on horizontal dragging and drag highlighting
                    // together. Vertical dragging and both scale axes stay off in every case.
                    val dragEnabled = graphFeatures.contains(GraphFeature.SHOWS_ALL_REALTIME)
                    chartView.setDragEnabled(dragEnabled)
                    chartView.setDragXEnabled(dragEnabled)
                    chartView.setDragYEnabled(false)
                    chartView.setHighlightPerDragEnabled(dragEnabled)
                    // Touches farther than this distance from any entry highlight nothing.
                    chartView.setMaxHighlightDistance(50f)
                }
            }
        }

        /**
         * Constructs the chart data from the given models
         *
         * @param context the context used to load resources
         * @param m       the model to gather data from
         */
        fun createChartData(context: Context, m: AlarmGraphModel?): GraphChartData? {
            // A null model gives null, so callers must handle having no chart data. Sets are
            // appended in this order: measurement labels, target band, glucose lines, timezone
            // markers, notes, realtime readings. Each marker set is left out when it has no
            // entries.
            m ?: return null

            val dataSets = ArrayList<LineDataSet>()
            val graphFeatures = GraphFeatureParser.parse(m.graphType)

            // Gather measurement markers
            val zoneDateFormatter = ZoneDateFormatter(m.graphTime.zone)
            // Each measurement time becomes one point 5 above the value range maximum, which is
            // also the y axis maximum bindChart sets; for a max of 350 the point sits at 355. With
            // line width 0 and no circles, only its value label is drawn, and ZoneDateFormatter,
            // built on the graph's time zone, formats that label.
            val measurementEntries = m.measurementTimes.map { measurement ->
                ChartEntry(measurement.toLong().toFloat(), m.valueRange.max + 5.0f)
            }
            val measurementMarkerSet = GlucoseLineDataSet(measurementEntries).apply {
                setLineWidth(0f)
                setCircleColor(0)
                drawValues = true
                setValueTextColor(DialogUtils.getColor(context, R.color.graphLabelAxisColor))
                setValueTextSize(12f)
                drawCircles = false
                setValueFormatter(zoneDateFormatter)
                highlightEnabled = false
            }
            // Added only when the model has at least one measurement time.
            if (measurementMarkerSet.getEntryCount() > 0) dataSets.add(measurementMarkerSet)

            // Add Target Range
            val timeRange = m.timeRange
            // Each border is a two-point line across the whole time range, listed max first and
            // then min.
            val upperTargetRange = ArrayUtils.toList(arrayOf(
                ChartEntry(timeRange.max, m.targetHigh.toFloat()),
                ChartEntry(timeRange.min, m.targetHigh.toFloat())))
            val lowerTargetRange = ArrayUtils.toList(arrayOf(
                ChartEntry(timeRange.max, m.targetLow.toFloat()),
                ChartEntry(timeRange.min, m.targetLow.toFloat())))
            // RangeDataSet fills between the upper and lower lists with the target range colour at
            // alpha 136 of 255. The transparent line colour hides the border lines themselves.
            val rangeDateSet = RangeDataSet(upperTargetRange, lowerTargetRange).apply {
                mode = LineDataSet.Mode.LINEAR
                setLineWidth(0f)
                colors = ArrayUtils.singletonList(Color.TRANSPARENT)
                drawValues = false
                fillColor = DialogUtils.getColor(context, R.color.graphTargetRangeColor)
                fillAlpha = 136
                drawFilled = true
                drawCircles = false
                drawCircleHole = false
                highlightEnabled = false
            }
            dataSets.add(rangeDateSet)

            // Gather glucose readings
            val glucoseSets = m.glucoseHistory.map { history ->
                val chartEntries = ArrayList<ChartEntry>()
                val pointColors = ArrayList<Int>()
                // Point colours are collected in the same order as the entries, one per point.
                // colorType 1 maps to 0, a fully transparent colour, so those points show no
                // visible circle.
                history.forEach {
                    chartEntries += ChartEntry(it.x, it.y, it)
                    val colorAttr = ColorMapper.toColorAttr(it.colorType)
                    val color = if (it.colorType == 1) 0 else DialogUtils.getColor(context, colorAttr)
                    pointColors.add(color)
                }

                GlucoseLineDataSet(chartEntries).apply {
                    mode = LineDataSet.Mode.LINEAR
                    // The whole line takes its colour from the last point's lineType: index 0
                    // gives the low glucose colour, 1 gives the normal line colour, and any other
                    // index throws. When no last point is returned, blue is used.
                    val defaultColor = CollectionUtils.lastOrNull(history)?.let { lastPoint ->
                        when (val status = ColorMapper.toColorIndex(lastPoint.lineType)) {
                            0 -> DialogUtils.getColor(context, R.color.theme_glucose_low)
                            1 -> DialogUtils.getColor(context, R.color.graphLineColor)
                            else -> throw NoWhenBranchMatchedException()
                        }
                    } ?: Color.BLUE
                    colors = ArrayUtils.singletonList(defaultColor)
                    drawValues = false
                    setValueTextColor(Color.TRANSPARENT)
                    setLineWidth(4f)
                    // Points are drawn as solid 6 dp circles with no hole, coloured by the
                    // per-point list built above.
                    circleRadius = DpConverter.toPx(6f)
                    drawCircleHole = false
                    circleColors = pointColors
                    highlightEnabled = false
                }
            }

            // Data sets whose readings all lie at or below 70 are sorted apart
            glucoseSets
                .associate { Pair(it, it.values.all { point -> point.getY() <= 70f }) }
                .let { CollectionSorter.sort(glucoseSets, DataSetSorter(it)) }

            // Glucose sets go into the list after the target band, in the order CollectionSorter
            // leaves glucoseSets. The map given to DataSetSorter pairs each set with whether all
            // of its readings are at most 70: readings 65 and 68 give true, 65 and 90 give false,
            // and a set with no values also gives true.
            dataSets.addAll(glucoseSets)

            // Gather timezone change markers
            val timezoneEntries = m.timezoneChanges.map {
                val height = 0f
                val image = DialogUtils.getDrawable(context, R.drawable.timezone_button)
                // Timezone icons all sit at y 0 at each change position, with the change object as
                // the entry's data.
                ChartEntry(it.position, height, image, it)
            }
            val timezoneMarkerSet = GlucoseLineDataSet(timezoneEntries).apply {
                mode = LineDataSet.Mode.LINEAR
                colors = ArrayUtils.singletonList(Color.TRANSPARENT)
                drawValues = false
                drawIcons = true
                drawCircleHole = false
                drawCircles = false
                // The circle colour list is reset to a single transparent entry; the null check
                // covers a set that has no list yet.
                if (circleColors == null) {
                    circleColors = ArrayList()
                }
                circleColors.clear()
                circleColors.add(0)
                drawHorizontalHighlightIndicator = false
                drawVerticalHighlightIndicator = false
                // A negative y offset moves each timezone icon up from its point by 18.
                val offset = OffsetPoint.of(0.0f, -18.0f)
                iconsOffset.x = offset.x
                iconsOffset.y = offset.y
            }

            // Even when this set is left out here, it is still handed to GraphChartData at the
            // end.
            if (timezoneMarkerSet.getEntryCount() > 0) dataSets.add(timezoneMarkerSet)
            // Note markers
            val noteY = m.valueRange.min - DpConverter.toPx(2.0f)
            val highlightLineForNotes = graphFeatures.contains(GraphFeature.HIGHLIGHT_LINE_FOR_NOTES)
            // Each note group becomes at most one entry; mapNotNull drops a group when no drawable
            // can be loaded for it.
            val noteEntries = m.noteGroups.mapNotNull { noteSet ->
                var penDoseCount = 0
                var foodCount = 0
                var insulinCount = 0
                var exerciseCount = 0
                var commentCount = 0
                var isError = false
                // Counts are summed over every note in the group. A note with both rapid and long
                // insulin adds 2 to insulinCount, and pen doses count only when valid. isError
                // becomes true at the first note with a dose error and then stays true.
                NoteSetUtils.sortedNotes(noteSet.notes).forEach { note: NoteEntity ->
                    foodCount += if (note.hasFood()) 1 else 0
                    insulinCount += (if (note.hasRapidInsulin()) 1 else 0) + (if (note.hasLongInsulin()) 1 else 0)
                    exerciseCount += if (note.hasExercise()) 1 else 0
                    commentCount += if (note.hasComment()) 1 else 0
                    penDoseCount += if (note.hasPenDose() && note.isPenDoseValid()) 1 else 0
                    if (!isError) isError = note.hasDoseError()
                }
                // Each non-zero count sets one bit: comment 0x01, exercise 0x02, insulin 0x04,
                // food 0x08, pen dose 0x10. The icon is chosen from this mask, not from the
                // counts.
                var mask = 0
                if (commentCount > 0) mask = mask or 0x01
                if (exerciseCount > 0) mask = mask or 0x02
                if (insulinCount > 0) mask = mask or 0x04
                if (foodCount > 0) mask = mask or 0x08
                if (penDoseCount > 0) mask = mask or 0x10

                // Example: food plus rapid insulin gives 0x08 | 0x04 = 0xC, the food and insulin
                // icon, or its error variant when isError is set. A comment with insulin gives
                // 0x05, the combined food, note and insulin icon. A comment alone (0x01) falls to
                // the plain note icon, and mask 0 gives resource 0.
                var imageAndMarker = when (mask) {
                    0x0 -> 0
                    0x2 -> R.drawable.ic_exercise
                    0x4, 0x10, 0x14 -> if (isError) R.drawable.ic_dose_error else R.drawable.ic_insulin
                    0x5, 0x6, 0x7, 0xD, 0xE, 0x11, 0x12, 0x13, 0x19, 0x1A, 0x1B -> if (isError) R.drawable.ic_food_note_insulin_error else R.drawable.ic_food_note_insulin
                    0x8 -> R.drawable.ic_food
                    0xC, 0x18 -> if (isError) R.drawable.ic_food_insulin_error else R.drawable.ic_food_insulin
                    else -> R.drawable.ic_note
                }
                // Masks that fall through to the plain note icon but include insulin or pen doses,
                // such as 0x15 (comment, insulin, pen dose), switch to the combined icon. As a
                // result, no group with insulin or a pen dose ends on the plain note icon.
                if (imageAndMarker == R.drawable.ic_note && (penDoseCount > 0 || insulinCount > 0)) {
                    imageAndMarker = if (isError) R.drawable.ic_food_note_insulin_error else R.drawable.ic_food_note_insulin
                }
                // A null drawable makes bitmapDrawable null, and that null drops the group's
                // entry.
                val image: Drawable? = DialogUtils.getDrawable(context, imageAndMarker)

                val bitmapDrawable = if (image == null) {
                    null
                } else {
                    // The badge number is the sum of all counts, or 0 when any dose error is
                    // present, which suppresses the badge. For the food and insulin icon and the
                    // combined icon, a total of exactly 2 becomes 1, so such a pair draws no
                    // badge, while a total of 3 still shows 3.
                    var badgeNumber = if (isError) 0 else foodCount + insulinCount + exerciseCount + commentCount + penDoseCount
                    if ((imageAndMarker == R.drawable.ic_food_insulin || imageAndMarker == R.drawable.ic_food_note_insulin) && badgeNumber == 2) {
                        badgeNumber -= 1
                    }
                    // The size is 24 by 36 dp in pixels, but the bitmap and the icon bounds both
                    // use the width for each side. The icon is therefore drawn into a square, and
                    // the height only feeds the badge geometry.
                    val size = OffsetPoint.of(24f, 36f).apply {
                        x = DpConverter.toPx(x)
                        y = DpConverter.toPx(y)
                    }
                    val width = size.x.toInt()
                    val height = size.y.toInt()
                    val bitmap = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888)
                    val canvas = Canvas(bitmap)
                    canvas.drawColor(Color.TRANSPARENT)
                    image.setBounds(0, 0, width, width)
                    image.draw(canvas)
                    // Draw a count badge when several entries share one marker
                    if (badgeNumber > 1) {
                        // The oval is half the width wide and a third of the height tall, so
                        // offsetX always comes to 0 and offsetY is a third of the height. At 1 px
                        // per dp, a 24 by 36 size gives a 12 by 12 oval, shifted about 8.6 right
                        // and 12 down.
                        val widthF = width.toFloat()
                        val ovalWidth = widthF / 2.0f
                        val heightF = height.toFloat()
                        val ovalHeight = heightF / 3.0f
                        val oval = RectF(0.0f, 0.0f, ovalWidth, ovalHeight)
                        val paint = Paint()
                        paint.style = Paint.Style.FILL
                        paint.strokeWidth = 1.0f
                        paint.color = Color.WHITE
                        paint.textSize = widthF / 4.0f
                        paint.isAntiAlias = true
                        paint.typeface = Typeface.MONOSPACE
                        paint.textAlign = Paint.Align.CENTER
                        val offsetX = widthF - 2 * ovalWidth
                        val offsetY = heightF - 2 * ovalHeight
                        canvas.translate(widthF / 2.8f + offsetX, offsetY)
                        // The same paint first fills the oval white, then outlines it in black,
                        // and is then set back to fill for the text.
                        canvas.drawOval(oval, paint)
                        paint.color = Color.BLACK
                        paint.style = Paint.Style.STROKE
                        canvas.drawOval(oval, paint)
                        paint.style = Paint.Style.FILL
                        val textBounds = Rect()
                        // With no fraction digits, the badge shows a whole count such as 3.
                        val format = DecimalFormat()
                        format.maximumFractionDigits = 0
                        format.minimumFractionDigits = 0
                        val text = format.format(badgeNumber.toDouble())
                        val badgeText = SpannableString(SpannableString(text)).toString()
                        paint.getTextBounds(badgeText, 0, badgeText.length, textBounds)
                        // CENTER alignment at half the oval width centres the number horizontally
                        // on the oval.
                        canvas.drawText(badgeText, ovalWidth / 2.0f + offsetX, offsetY - (ovalHeight - textBounds.height()) / 2.0f, paint)
                    }
                    BitmapDrawable(context.resources, bitmap)
                }

                bitmapDrawable?.let {
                    // The entry sits at the note group's time and carries the group as its data.
                    ChartEntry(
                        noteSet.time.toFloat(),
                        noteY,
                        it,
                        noteSet
                    )
                }
            }
            val noteSet = GlucoseLineDataSet(noteEntries).apply {
                mode = LineDataSet.Mode.LINEAR
                colors = ArrayUtils.singletonList(Color.TRANSPARENT)
                drawValues = false
                drawIcons = true
                drawCircleHole = false
                // Note icons are raised by DpConverter's 5 dp result plus 22.5, so they draw above
                // their shared y position.
                val offset = OffsetPoint.of(0.0f, -(DpConverter.toPx(5.0f) + 22.5f))
                iconsOffset.x = offset.x
                iconsOffset.y = offset.y
                drawCircles = false
                if (circleColors == null) {
                    circleColors = ArrayList()
                }
                circleColors.clear()
                circleColors.add(0)
                // Notes can be highlighted with a dashed dark grey line (8 on, 4 off). The
                // vertical line is drawn only when HIGHLIGHT_LINE_FOR_NOTES is set, and the
                // horizontal line is never drawn.
                highlightEnabled = true
                highlightColor = Color.DKGRAY
                highlightLineWidth = DpConverter.toPx(1.0f)
                highlightDashPathEffect = DashPathEffect(floatArrayOf(8f, 4f), 4f)
                drawHorizontalHighlightIndicator = false
                drawVerticalHighlightIndicator = highlightLineForNotes
            }
            // The set is listed only when it has entries, but it is always passed to
            // GraphChartData below.
            if (noteSet.getEntryCount() > 0) dataSets.add(noteSet)

            // Create scan glucose readings
            val highlightLineForRealtime = graphFeatures.contains(GraphFeature.HIGHLIGHT_LINE_FOR_REALTIME)
            // Realtime readings have no visible line, since the line is transparent with width 0.
            // They show only as 6 dp circles coloured per reading, and colorType 1 gives a
            // transparent circle, as with glucose points.
            val scanGlucoseEntries = m.realtimeReadings.map {
                ChartEntry(it.x, it.y, it)
            }
            val realtimeDataSet = GlucoseLineDataSet(scanGlucoseEntries).apply {
                mode = LineDataSet.Mode.LINEAR
                colors = ArrayUtils.singletonList(Color.TRANSPARENT)
                drawValues = false
                setValueTextColor(Color.TRANSPARENT)
                setLineWidth(0f)
                circleRadius = DpConverter.toPx(6f)
                drawCircleHole = false
                // The colours are built from m.realtimeReadings in the same order as the entries,
                // so each circle colour index matches its reading.
                circleColors = mutableListOf<Int>().apply {
                    m.realtimeReadings.forEach {
                        val colorAttr = ColorMapper.toColorAttr(it.colorType)
                        val color = if (it.colorType == 1) 0 else DialogUtils.getColor(context, colorAttr)
                        add(color)
                    }
                }
                highlightEnabled = true
                highlightLineWidth = DpConverter.toPx(1.0f)
                highlightColor = Color.DKGRAY
                highlightDashPathEffect = DashPathEffect(floatArrayOf(8f, 4f), 4f)
                drawHorizontalHighlightIndicator = false
                // The vertical highlight line appears only with HIGHLIGHT_LINE_FOR_REALTIME;
                // bindChart also raises the top offset by 10 for this feature.
                drawVerticalHighlightIndicator = highlightLineForRealtime
            }
            if (realtimeDataSet.getEntryCount() > 0) dataSets.add(realtimeDataSet)
            val data = ChartDataBundle(dataSets)
            // The note, realtime and timezone sets are returned even when they are empty and
            // missing from the bundle.
            return GraphChartData(data, m, noteSet, realtimeDataSet, timezoneMarkerSet)
        }

        /**
         * Creates a data set that includes a range in between to lines
         *
         * @param context        The context needed to load resources
         * @param higherLimit    The higher boundary in the same format
         * @param lowerLimit     The lower boundary in the same format
         * @param backgroundColor Color resource used to fill the range
         */
        fun createRangeDataSet(context: Context, higherLimit: List<ChartEntry>, lowerLimit: List<ChartEntry>, backgroundColor: Int): RangeDataSet {
            // Unlike the target band in createChartData, this set uses cubic Bézier curves and a
            // fill alpha of 153 of 255. backgroundColor is a colour resource id that DialogUtils
            // resolves, not a colour value.
            val rangeSet = RangeDataSet(higherLimit, lowerLimit)
            rangeSet.mode = LineDataSet.Mode.CUBIC_BEZIER
            rangeSet.setLineWidth(0f)
            rangeSet.colors = ArrayUtils.singletonList(Color.TRANSPARENT)
            rangeSet.drawValues = false
            rangeSet.fillColor = DialogUtils.getColor(context, backgroundColor)
            rangeSet.fillAlpha = 153
            rangeSet.drawFilled = true
            rangeSet.drawCircles = false
            rangeSet.drawCircleHole = false
            rangeSet.highlightEnabled = false
            return rangeSet
        }

        /**
         * Creates a limit line in a given width with a dashed line on it
         *
         * @param value Value to display in
         * @param color Color to set in for the line
         */
        fun createLimitLine(value: Float, color: Int): LimitLine {
            // The line is DpConverter's 1 dp wide and dashed 8 on and 4 off with a phase of 4, the
            // same pattern used for the note and realtime highlight lines.
            return LimitLine(value).apply {
                lineWidth = DpConverter.toPx(1.0f)
                dashPathEffect = DashPathEffect(floatArrayOf(8f, 4f), 4f)
                lineColor = color
            }
        }
    }
}
