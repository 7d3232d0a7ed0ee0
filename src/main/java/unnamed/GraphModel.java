/*
 * Immutable description of a line graph: its axes, display unit, reference time and target band.
 * GraphModelFactory builds it as an AlarmGraphModel and passes the window's end as graphTime. All
 * fields are final, so a change in range or unit needs a new model.
 */
package unnamed;

import org.joda.time.DateTime;

/**
 * Axes and target range of a glucose line graph. graphType names the graph (see
 * GraphFeatureParser); type 7 draws the target range borders.
 */
public class GraphModel {
    public final TimeAxis timeRange;
    public final ValueAxis valueRange;
    public final GlucoseUnit unit;
    public final DateTime graphTime;
    public final int graphType;
    public final double targetHigh;
    public final double targetLow;

    public GraphModel(TimeAxis timeRange, ValueAxis valueRange, GlucoseUnit unit, DateTime graphTime, int graphType,
                      double targetHigh, double targetLow) {
        this.timeRange = timeRange;
        this.valueRange = valueRange;
        this.unit = unit;
        this.graphTime = graphTime;
        this.graphType = graphType;
        this.targetHigh = targetHigh;
        this.targetLow = targetLow;
    }
}
