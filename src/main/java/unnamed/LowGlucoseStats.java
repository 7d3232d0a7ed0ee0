package unnamed;

/** Low glucose events of a period (null without readings) and the period's data coverage. */
public class LowGlucoseStats {
    public final LowGlucoseChartData chartData;
    public final DataCoverage coverage;

    public LowGlucoseStats(LowGlucoseChartData chartData, DataCoverage coverage) {
        this.chartData = chartData;
        this.coverage = coverage;
    }
}
