/*
 * Sets up MPAndroidChart charts for report pages. The companion passes line-chart binding, band
 * data set creation and chart data creation on to ChartUtils, and bind configures a BarChart from
 * ChartBindings. bind either clears the chart when given null, or applies fixed styling, the bar
 * data, disabled touch interaction, y axes starting at zero, and an x axis whose range, labels and
 * time formatting come from bindings.chartModel.
 */
package unnamed

import android.content.Context
import androidx.core.content.ContextCompat
import com.freestylelibre.app.br.R
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis

class ChartBinder {
    companion object {
        // The line-chart helpers of ChartUtils under the names the daily report pages call.

        @JvmStatic
        fun bindChart(context: Context?, chartView: com.torvodor.app.ui.charts.components.llLineChart.LLLineChartView?, graphUiModel: GraphUiModel?) =
            ChartUtils.bindChart(context, chartView, graphUiModel)

        fun createBandDataSet(context: Context, higherLimit: List<ChartEntry>,
                              lowerLimit: List<ChartEntry>, backgroundColor: Int): RangeDataSet =
            ChartUtils.createRangeDataSet(context, higherLimit, lowerLimit, backgroundColor)

        /**
         * A null model is passed on unchanged, and the nullable result comes straight from
         * ChartUtils.
         */
        fun createChartData(context: Context, m: AlarmGraphModel?): GraphChartData? = ChartUtils.createChartData(context, m)

        /**
         * JvmStatic makes bind callable from Java as ChartBinder.bind without the Companion
         * reference.
         */
        @JvmStatic
        fun bind(context: Context, chartView: BarChart, bindings: ChartBindings?) {
            chartView.apply {
                // Show an empty message if we don't have any readings to show
                setNoDataText("")

                // clear() drops any earlier data, so the chart shows the empty no-data text. A
                // later call with bindings restyles the chart in full.
                if (bindings == null) {
                    clear()
                } else {
                    setDrawValueAboveBar(true)
                    axisRight.isEnabled = true
                    axisLeft.isEnabled = true
                    legend.isEnabled = false
                    setClipValuesToContent(true)
                    // The highlight distance is 50 dp, though tap and drag highlighting are both
                    // switched off further down.
                    maxHighlightDistance = 50f
                    data = bindings.barData
                    description = null

                    // Disable zooming and scroll
                    setPinchZoom(false)
                    isDragEnabled = false
                    isDoubleTapToZoomEnabled = false
                    isScaleXEnabled = false
                    isScaleYEnabled = false
                    isHighlightPerDragEnabled = false
                    isHighlightPerTapEnabled = false

                    val model = bindings.chartModel

                    // Both y axes get the same settings, with labels outside the chart and a
                    // minimum of 0 so bars always start from the baseline. Granularity 1 is set
                    // but left disabled, so labels are not forced to whole steps.
                    listOf(axisLeft, axisRight).forEach {
                        it.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART)
                        it.isGranularityEnabled = false
                        it.granularity = 1f
                        it.axisMinimum = 0f
                    }

                    xAxis.apply {
                        granularity = 1f
                        axisLineColor = ContextCompat.getColor(context, R.color.graphAxisColor)
                        textColor = ContextCompat.getColor(context, R.color.graphLabelAxisColor)
                        setDrawAxisLine(true)
                        isGranularityEnabled = true
                        // Grid lines are dashed with segments 8 long and gaps of 2, with no phase
                        // offset.
                        enableGridDashedLine(8f, 2f, 0f)
                        gridLineWidth = 1f
                        gridColor = ContextCompat.getColor(context, R.color.graphDottedLineColor)
                        position = XAxis.XAxisPosition.BOTTOM

                        // The model's zone is handed to TimeAxisFormatter, so x labels are
                        // formatted in that time zone rather than the device default.
                        val timeZone = model.graphTime.zone

                        valueFormatter = TimeAxisFormatter(context, timeZone)
                        // The x range is fixed from model.xAxisRange instead of being fitted to
                        // the bar data, so the model sets the visible window.
                        axisMaximum = model.xAxisRange.max
                        axisMinimum = model.xAxisRange.min

                        // ChartXAxisRenderer replaces the default x renderer and receives the
                        // model's label list. It also gets the chart's viewport handler, this axis
                        // and the existing transformer, so it maps values to pixels the same way
                        // as before.
                        setXAxisRenderer(
                            ChartXAxisRenderer(
                                model.xAxisRange.labels,
                                viewPortHandler,
                                this,
                                rendererXAxis.transformer
                            )
                        )

                    }

                    // These fixed offsets add padding on the left, right and bottom of the plot
                    // area on top of the minimum offset of 10.
                    minOffset = 10f
                    extraLeftOffset = 15f
                    extraRightOffset = 15f
                    extraBottomOffset = 10f
                }
            }

        }

    }


}
