/*
 * A GraphModel for the daily patterns report that carries five percentile series, each already
 * split into runs of non-zero points. The lists are stored as given, not copied.
 */
package unnamed;

import java.util.List;

import org.joda.time.DateTime;

/** The daily patterns graph (type 7): percentile curves as runs of points, over a day. */
public class DailyPatternsChartData extends GraphModel {
    /**
     * The 90th, 10th, 75th and 25th percentile curves and the median, in constructor order.
     */
    public final List<List<PercentilePoint>> p90Segments;
    public final List<List<PercentilePoint>> p10Segments;
    public final List<List<PercentilePoint>> p75Segments;
    public final List<List<PercentilePoint>> p25Segments;
    public final List<List<PercentilePoint>> medianSegments;

    public DailyPatternsChartData(TimeAxis timeAxis, ValueAxis valueAxis, GlucoseUnit unit, DateTime graphTime,
                                  double targetHigh, double targetLow, List<List<PercentilePoint>> p90Segments,
                                  List<List<PercentilePoint>> p10Segments, List<List<PercentilePoint>> p75Segments,
                                  List<List<PercentilePoint>> p25Segments, List<List<PercentilePoint>> medianSegments) {
        // targetHigh comes before targetLow and both are doubles, so a call that swaps them still
        // compiles.
        super(timeAxis, valueAxis, unit, graphTime, 7, targetHigh, targetLow);
        this.p90Segments = p90Segments;
        this.p10Segments = p10Segments;
        this.p75Segments = p75Segments;
        this.p25Segments = p25Segments;
        this.medianSegments = medianSegments;
    }
}
