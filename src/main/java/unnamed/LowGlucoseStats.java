/*
 * Pairs a period's chart model with its coverage page model, both stored as given. Readers must
 * check chartData for null before using it.
 */
package unnamed;

/** Low glucose events of a period (null without readings) and the period's data coverage. */
public class LowGlucoseStats {
    public final LowGlucoseChartData chartData;
    public final PageModel coverage;

    public LowGlucoseStats(LowGlucoseChartData chartData, PageModel coverage) {
        this.chartData = chartData;
        this.coverage = coverage;
    }
}
