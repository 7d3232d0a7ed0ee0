/*
 * Sets up a bar chart from chart bindings. The chart is always cleared first. When bindings are
 * present, it gets their bar data, all touch interaction is turned off, and both Y axes start at
 * zero. The X axis takes its bounds, time labels and custom renderer from the bindings' chart
 * model.
 */
package unnamed

import android.content.Context
import com.freestylelibre.app.br.R
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis

class BarChartHelper {

    companion object {

        @JvmStatic
        fun configureChart(context: Context, chartView: BarChart, chartData: ChartBindings?) {
            // Clearing and blanking the no-data text means null bindings leave an empty chart with
            // no placeholder message.
            chartView.clear()
            chartView.setNoDataText("")
            if (chartData != null) {
                chartView.setDrawValueAboveBar(true)
                chartView.axisRight.enabled = true
                chartView.axisLeft.enabled = true
                chartView.legend.enabled = false
                chartView.setClipValuesToContent(true)
                chartView.setMaxHighlightDistance(50.0f)
                chartView.setData(chartData.barData)
                chartView.setDescription(null)
                chartView.setPinchZoom(false)
                chartView.setDragEnabled(false)
                chartView.setDoubleTapToZoomEnabled(false)
                chartView.setScaleXEnabled(false)
                chartView.setScaleYEnabled(false)
                chartView.setHighlightPerDragEnabled(false)
                chartView.setHighlightPerTapEnabled(false)
                val chartModel = chartData.chartModel
                // map is used only for its side effects: both Y axes get the same outside labels,
                // no grid and a zero minimum.
                listOf(chartView.axisLeft, chartView.axisRight).map { axis ->
                    axis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART)
                    axis.drawGridLines = false
                    axis.setAxisLineWidth(1.0f)
                    axis.setAxisMinimum(0.0f)
                }
                val xAxis = chartView.xAxis
                xAxis.setAxisLineWidth(1.0f)
                xAxis.axisLineColor = DialogUtils.getColor(context, R.color.graphAxisColor)
                xAxis.textColor = DialogUtils.getColor(context, R.color.graphLabelAxisColor)
                xAxis.setTextSize(12.0f)
                xAxis.drawAxisLine = true
                xAxis.drawGridLines = true
                xAxis.enableGridDashedLine(8.0f, 2.0f)
                // Grid width is given in dp and converted, so it matches across screen densities.
                xAxis.gridLineWidth = DpConverter.toPixels(1.0f)
                xAxis.gridColor = DialogUtils.getColor(context, R.color.graphDottedLineColor)
                xAxis.position = XAxis.XAxisPosition.BOTTOM
                val zone = chartModel.graphTime.zone
                // Labels are formatted in the time zone of the model's graph time, not the
                // device's.
                xAxis.valueFormatter = TimeAxisFormatter(context, zone)
                xAxis.setAxisMaximum(chartModel.xAxisRange.max)
                xAxis.setAxisMinimum(chartModel.xAxisRange.min)
                val rendererXAxis = chartView.rendererXAxis
                val labels = chartModel.xAxisRange.labels
                val viewPortHandler = chartView.viewPortHandler
                val transformer = rendererXAxis.transformer
                // The default X renderer is replaced, reusing its transformer and the chart's
                // viewport handler. xAxis must be fully configured first, since the new renderer
                // is built from it.
                chartView.setXAxisRenderer(ChartXAxisRenderer(labels, viewPortHandler, xAxis, transformer))
                chartView.setMinOffset(10.0f)
                // The extra side offsets leave room for the edge time labels and the right axis
                // labels.
                chartView.setExtraLeftOffset(15.0f)
                chartView.setExtraRightOffset(15.0f)
                chartView.setExtraBottomOffset(10.0f)
            }
        }
    }
}
