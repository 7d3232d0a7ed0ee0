/*
 * Turns one time window's readings and notes into an AlarmGraphModel. modelWithType loads
 * historic, real-time, note and current-glucose data for the span from end minus duration to end.
 * It splits the sorted historic and current readings into segments at gaps and plots scans as
 * loose points. It buckets notes by minute and sizes the value axis from the highest value. Last,
 * it picks the newest scan and newest reading for the model's selection fields. Values stay in
 * mg/dL, and times are the values ValueUtils.dateTimeToSeconds returns.
 */
package unnamed;

import com.abbottdiabetescare.flashglucose.sensorabstractionservice.HistoricGlucose;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.RealTimeGlucose;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.SensorGlucose;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.TimestampType;
import com.torvodor.app.database.NoteEntity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.Duration;

/**
 * Builds a glucose graph model from the stored readings and notes of the span ending at a time.
 * Historic and streamed readings form line segments, broken where two are more than 20 minutes
 * apart; real-time readings are single points; notes of the same minute share one marker.
 */
public final class GraphModelFactory {
    public static final Companion Companion = new Companion();
    /**
     * Gaps are compared with a strict greater-than, so readings exactly 20 minutes apart stay
     * joined and 21 minutes apart start a new segment.
     */
    public static final long MAX_GAP_MILLIS = 20 * 60 * 1000L;

    private GraphModelFactory() {
    }

    public static final class Companion {
        public AlarmGraphModel modelWithType(int graphType, DateTime end, double targetHigh, double targetLow,
                                             Double highAlarm, Double lowAlarm, GlucoseUnit unit, Duration duration,
                                             DataManager data, boolean utc, Object unused) {
            // start is derived here, so callers set the span only through end and duration.
            DateTime start = end.minus(duration);
            // utc goes to every query and also picks UTC or LOCAL for the current-glucose query,
            // so all sources are cut with the same kind of time.
            List<HistoricGlucose<DateTime>> historic = data.getHistoricGlucose(start, end, utc, true);
            List<RealTimeGlucose<DateTime>> realTime = data.getRealTimeGlucose(start, end, utc, true);
            List<NoteEntity> notes = data.getNotes(start, end, utc);
            // streamed readings join the historic line
            List<SensorGlucose<DateTime>> line = new ArrayList<>(historic);
            // Current readings of the session's user join the historic ones before sorting, so one
            // segment can mix both kinds in time order.
            line.addAll(data.sensorSession.getCurrentGlucoses(data.sensorSession.getUser(), start, end,
                    utc ? TimestampType.UTC : TimestampType.LOCAL));

            List<List<GlucoseReading2>> segments = new ArrayList<>();
            List<GlucoseReading2> segment = null;
            // This value is never subtracted, because the first reading always opens a segment
            // through segment == null. Subtracting it would overflow.
            long previous = Long.MIN_VALUE;
            // Starting at 0 means that with no readings the axis falls back to its 350 minimum.
            float highest = 0f;
            for (SensorGlucose<DateTime> reading : sorted(line)) {
                long time = reading.getTimestampUTC().getMillis();
                // Example: a reading at 10:25 after one at 10:00 is 25 minutes later and opens a
                // new segment. An isolated reading becomes a one-point segment.
                if (segment == null || time - previous > MAX_GAP_MILLIS) {
                    segment = new ArrayList<>();
                    segments.add(segment);
                }
                segment.add(point(reading, targetLow, targetHigh, unit));
                previous = time;
                // A float in mg/dL, used only to size the axis.
                highest = Math.max(highest, (float) reading.getGlucoseValue());
            }
            List<GlucoseReading2> points = new ArrayList<>();
            // Scans become separate points, not line segments, but they still raise highest.
            for (RealTimeGlucose<DateTime> reading : sorted(realTime)) {
                points.add(point(reading, targetLow, targetHigh, unit));
                highest = Math.max(highest, (float) reading.getGlucoseValue());
            }
            Map<Long, List<NoteEntity>> byMinute = new LinkedHashMap<>();
            for (NoteEntity note : notes) {
                // Integer division floors the UTC millis to the minute, so notes at 10:00:05 and
                // 10:00:55 share a key. LinkedHashMap keeps groups in the order DataManager
                // returned the notes.
                byMinute.computeIfAbsent(note.timestampUTC / 60000L, minute -> new ArrayList<>()).add(note);
            }
            List<NoteGroup> groups = new ArrayList<>();
            for (Map.Entry<Long, List<NoteEntity>> entry : byMinute.entrySet()) {
                // Each group is placed at the start of its minute, not at any note's own time.
                groups.add(new NoteGroup(ValueUtils.dateTimeToSeconds(new DateTime(entry.getKey() * 60000L)), entry.getValue()));
            }

            // Ticks every 50 mg/dL (54 = 3 mmol/L steps in mmol) up to at least 350, above the highest reading.
            int step = GlucoseFormatter.isMgPerDl(unit) ? 50 : 54;
            // Rounds highest up to whole steps, with 350 as the floor. Example: highest 372 with
            // step 50 gives ceil(7.44) = 8, so max is 400. In mmol/L a max of 350 is not a
            // multiple of 54, so the last tick is 324.
            int max = Math.max(350, (int) Math.ceil(highest / step) * step);
            List<AxisTick> ticks = new ArrayList<>();
            // Ticks run from 0 up to and including max.
            for (int tick = 0; tick <= max; tick += step) ticks.add(new AxisTick(tick, true));
            // end is passed first and start second, both converted by dateTimeToSeconds, with an
            // empty list.
            TimeAxis timeAxis = new TimeAxis(ValueUtils.dateTimeToSeconds(end), ValueUtils.dateTimeToSeconds(start), new ArrayList<>());
            // The axis top sits 10 mg/dL above max.
            ValueAxis valueAxis = new ValueAxis(max + 10, ticks, false);
            AlarmGraphModel model = new AlarmGraphModel(graphType, timeAxis, valueAxis, unit, end, targetHigh, targetLow,
                    highAlarm, lowAlarm, segments, points, groups);
            // Only 0 or 1: any loaded historic, current or real-time reading counts as one day of
            // data, whatever the span.
            model.daysOfData = line.isEmpty() && realTime.isEmpty() ? 0 : 1;
            // the newest scan (what a scan result shows, with its note) and the newest reading of any kind
            List<RealTimeGlucose<DateTime>> scans = sorted(realTime);
            List<HistoricGlucose<DateTime>> history = sorted(historic);
            // The newest scan, or null when the span has none.
            model.selectedGlucose = scans.isEmpty() ? null : scans.get(scans.size() - 1);
            model.lastScanTimeStampUTC = model.selectedGlucose == null ? null : model.selectedGlucose.getTimestampUTC();
            // The newest scan when it is at or after the newest historic reading, otherwise the
            // newest historic one; current readings are not considered. Example: a scan at 10:05
            // beats historic 10:00. With no historic readings the result is the scan or null.
            model.lastSensorGlucose = history.isEmpty() || (model.selectedGlucose != null && !model.selectedGlucose.getTimestampUTC()
                    .isBefore(history.get(history.size() - 1).getTimestampUTC())) ? model.selectedGlucose : history.get(history.size() - 1);
            for (NoteEntity note : notes) {
                // Matches only the exact UTC millisecond. When several notes match, the last one
                // in DataManager's order wins.
                if (model.selectedGlucose != null && note.timestampUTC == model.selectedGlucose.getTimestampUTC().getMillis()) {
                    model.note = note;
                }
            }
            return model;
        }

        private static <T extends SensorGlucose<DateTime>> List<T> sorted(List<T> readings) {
            // Sorts a copy, so DataManager's lists keep their order. The stable sort keeps equal
            // timestamps in input order.
            List<T> copy = new ArrayList<>(readings);
            copy.sort((a, b) -> a.getTimestampUTC().compareTo(b.getTimestampUTC()));
            return copy;
        }

        /** A reading as a graph point, coloured by its range status. */
        private static GlucoseReading2 point(SensorGlucose<DateTime> reading, double targetLow, double targetHigh, GlucoseUnit unit) {
            // A null unit is classified as mg/dL, as in GlucoseFormatter. The severity becomes
            // both style codes of the point.
            int severity = GlucoseRangeStatus.Companion.classify(reading.getGlucoseValue(), targetLow, targetHigh,
                    unit == null ? GlucoseUnit.MG_PER_DECILITER : unit).getSeverity();
            // Points start unhighlighted and selectable.
            return new GlucoseReading2(ValueUtils.dateTimeToSeconds(reading.getTimestampUTC()), (float) reading.getGlucoseValue(),
                    reading, severity, severity, false, true);
        }
    }
}
