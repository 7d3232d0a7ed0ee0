/*
 * Passes the line data and the graph to GraphUiModel and also keeps the graph under its own type,
 * so callers can read the percentile segments without a cast.
 */
package unnamed;

import com.github.mikephil.charting.data.LineData;

/** The daily patterns chart: its bands and median lines, and the graph they were built from. */
public class DailyPatternsChartModel extends GraphUiModel {
    public final DailyPatternsChartData data;

    public DailyPatternsChartModel(LineData lineData, DailyPatternsChartData data) {
        super(lineData, data);
        this.data = data;
    }
}
