/*
 * Extends ReportChartModel with per-column glucose values and an overall average. The time axis,
 * unit and graph time go to the base class unchanged.
 */
package unnamed;

import java.util.List;

import org.joda.time.DateTime;

/** Average glucose per three-hour slot, and the average over all readings. */
public class ChartModel extends ReportChartModel {
    public final List<ColumnValue> values;
    public final double averageGlucose;

    public ChartModel(TimeAxis timeAxis, List<ColumnValue> values, double averageGlucose, GlucoseUnit unit, DateTime graphTime) {
        super(timeAxis, unit, graphTime);
        this.values = values;
        this.averageGlucose = averageGlucose;
    }
}
