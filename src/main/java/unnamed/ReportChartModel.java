/*
 * An immutable value object with no logic; all three fields are set once in the constructor.
 */
package unnamed;

import org.joda.time.DateTime;

/** Time axis of a bar report over the hours of a day, its unit and the time labels' zone. */
public class ReportChartModel {
    public final TimeAxis xAxisRange;
    public final GlucoseUnit unit;
    public final DateTime graphTime;

    public ReportChartModel(TimeAxis xAxisRange, GlucoseUnit unit, DateTime graphTime) {
        this.xAxisRange = xAxisRange;
        this.unit = unit;
        this.graphTime = graphTime;
    }
}
