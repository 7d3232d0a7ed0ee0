/*
 * An immutable pair that holds a report chart model together with the MPAndroidChart BarData built
 * for it.
 */
package unnamed;

import com.github.mikephil.charting.data.BarData;

/** A bar report's chart: its time-axis model and the bar data built from it. */
public class ChartBindings {
    public final ReportChartModel chartModel;
    public final BarData barData;

    public ChartBindings(ReportChartModel chartModel, BarData barData) {
        this.chartModel = chartModel;
        this.barData = barData;
    }
}
