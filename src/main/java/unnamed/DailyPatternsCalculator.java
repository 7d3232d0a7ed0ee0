/*
 * Stateless helper steps for percentile series, shared through the helper instance. Each list
 * method builds and returns a new list and leaves its inputs as they are. Points that pass through
 * unchanged are the same objects, and prepareSeries is a shallow copy.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Series steps of the daily patterns report. A point of value 0 is an hour without enough
 * readings: smoothing and bounding leave it at 0, and it splits the curve into segments.
 */
public final class DailyPatternsCalculator {
    public static final DailyPatternsCalculator helper = new DailyPatternsCalculator();

    /** The chart time of an hour of the day (0..24). */
    public long timeForHour(int hour) {
        return ChartTime.Companion.hoursToMillis(hour);
    }

    /** A working copy of a series. */
    public ArrayList<PercentilePoint> prepareSeries(List<PercentilePoint> points) {
        return new ArrayList<>(points);
    }

    /** Each value averaged with its non-zero neighbours, rounded half to even. */
    public ArrayList<PercentilePoint> smoothSeries(List<PercentilePoint> points) {
        ArrayList<PercentilePoint> smoothed = new ArrayList<>(points.size());
        for (int i = 0; i < points.size(); i++) {
            PercentilePoint point = points.get(i);
            if (point.value == 0) {
                smoothed.add(point);
                continue;
            }
            int sum = point.value;
            int count = 1;
            // Visits only i - 1 and i + 1, skipping positions past either end and zero neighbours.
            // Values are read from the input, so earlier smoothed values never feed later ones.
            for (int j = i - 1; j <= i + 1; j += 2) {
                if (j >= 0 && j < points.size() && points.get(j).value != 0) {
                    sum += points.get(j).value;
                    count++;
                }
            }
            // Example: 100, 120 and 140 with zeros on both sides become 110, 120 and 130. A 100
            // whose only neighbour is 101 averages to 100.5, which rint rounds to 100.
            smoothed.add(new PercentilePoint((int) Math.rint(sum / (double) count), point.time));
        }
        return smoothed;
    }

    /** Each value kept at or above lower and at or below upper, point by point (null = no bound). */
    public ArrayList<PercentilePoint> constrain(List<PercentilePoint> points, List<PercentilePoint> lower,
                                                List<PercentilePoint> upper) {
        ArrayList<PercentilePoint> bounded = new ArrayList<>(points.size());
        for (int i = 0; i < points.size(); i++) {
            int value = points.get(i).value;
            // lower and upper are read at index i, so each must be at least as long as points. A
            // zero point in a bound is ignored.
            if (value != 0 && lower != null && lower.get(i).value != 0) value = Math.max(value, lower.get(i).value);
            // The upper bound is applied last, so it wins when the bounds cross: value 150 with
            // lower 210 and upper 200 gives 200, and value 150 with lower 160 and upper 200 gives
            // 160.
            if (value != 0 && upper != null && upper.get(i).value != 0) value = Math.min(value, upper.get(i).value);
            bounded.add(new PercentilePoint(value, points.get(i).time));
        }
        return bounded;
    }

    /** The runs of non-zero points, in order. */
    public ArrayList<List<PercentilePoint>> toSegments(List<PercentilePoint> points) {
        ArrayList<List<PercentilePoint>> segments = new ArrayList<>();
        List<PercentilePoint> current = null;
        for (PercentilePoint point : points) {
            if (point.value == 0) {
                // A zero ends the current run, so the next non-zero point starts a new segment: 0,
                // 5, 6, 0, 0, 7 gives [5, 6] and [7]. Empty or all-zero input gives no segments.
                current = null;
            } else {
                if (current == null) {
                    current = new ArrayList<>();
                    segments.add(current);
                }
                current.add(point);
            }
        }
        return segments;
    }
}
