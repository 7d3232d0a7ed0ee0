/*
 * Collects everything one glucose chart draws. GraphModel holds the axes, unit, time and target
 * range; this class adds the readings and markers. The constructor flattens the segments into
 * readings. measurementTimes and timezoneChanges start empty, and the selection fields start null,
 * for callers to fill.
 */
package unnamed;

import com.abbottdiabetescare.flashglucose.sensorabstractionservice.RealTimeGlucose;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.SensorGlucose;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

/**
 * A glucose graph: its axes and target range, the reading segments, real-time readings, note and
 * time-zone markers, and the alarm thresholds drawn as lines (null = no line).
 */
public class AlarmGraphModel extends GraphModel {
    public final List<GlucoseReading2> readings;
    public final List<List<GlucoseReading2>> glucoseHistory;
    /** The reading segments (glucoseHistory) under the name the chart screens read. */
    public final List<List<GlucoseReading2>> segments;
    public final List<GlucoseReading2> realtimeReadings;
    public final List<Long> measurementTimes = new ArrayList<>();
    public final List<NoteGroup> noteGroups;
    public final List<TimezoneMarker> timezoneChanges = new ArrayList<>();
    public final Double highAlarmThreshold;
    public final Double lowAlarmThreshold;
    public int daysOfData;
    public RealTimeGlucose<DateTime> selectedGlucose;
    /** The note at the selected reading's time, if any. */
    public com.torvodor.app.database.NoteEntity note;
    public SensorGlucose<DateTime> highlightedGlucose;
    public SensorGlucose<DateTime> lastSensorGlucose;
    public DateTime lastScanTimeStampUTC;

    public AlarmGraphModel(int graphType, TimeAxis timeRange, ValueAxis valueRange, GlucoseUnit unit, DateTime graphTime,
                           double targetHigh, double targetLow, Double highAlarmThreshold, Double lowAlarmThreshold,
                           List<List<GlucoseReading2>> glucoseHistory, List<GlucoseReading2> realtimeReadings,
                           List<NoteGroup> noteGroups) {
        // The superclass takes the arguments in its own order, with graphType after graphTime.
        super(timeRange, valueRange, unit, graphTime, graphType, targetHigh, targetLow);
        this.highAlarmThreshold = highAlarmThreshold;
        this.lowAlarmThreshold = lowAlarmThreshold;
        this.glucoseHistory = glucoseHistory;
        // This is the same list object as glucoseHistory, so a change made through either name
        // shows in the other.
        this.segments = glucoseHistory;
        this.realtimeReadings = realtimeReadings;
        this.noteGroups = noteGroups;
        this.readings = new ArrayList<>();
        // readings is a one-time copy in segment order: segments [[a, b], [c]] give [a, b, c].
        // Readings added to a segment later do not appear here.
        for (List<GlucoseReading2> segment : glucoseHistory) readings.addAll(segment);
    }

    /** The last reading's text and unit, as shown under a graph. */
    public static final class LastReading {
        /**
         * Both fields are final, so a LastReading is fixed once built.
         */
        public final String text;
        public final GlucoseUnit unit;

        public LastReading(String text, GlucoseUnit unit) {
            this.text = text;
            this.unit = unit;
        }
    }
}
