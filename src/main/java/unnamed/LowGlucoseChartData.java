/*
 * Holds the chart model of a low glucose report. The constructor stores the bucket list as given
 * and does not copy it. It passes axis, unit and graph time up to ReportChartModel. totalEvents is
 * taken as given and is not computed from the buckets.
 */
package unnamed;

import java.util.List;

import org.joda.time.DateTime;

/** Low glucose events per three-hour slot, and their total. */
public class LowGlucoseChartData extends ReportChartModel {
    public final List<EventBucket> buckets;
    public final int totalEvents;

    public LowGlucoseChartData(TimeAxis axis, List<EventBucket> buckets, int totalEvents, GlucoseUnit unit, DateTime graphTime) {
        super(axis, unit, graphTime);
        this.buckets = buckets;
        this.totalEvents = totalEvents;
    }
}
