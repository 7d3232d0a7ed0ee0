/*
 * Sorts readings into five glucose ranges with rangeIndex and turns the counts into rounded
 * percentages; readings and bounds must use the same unit.
 */
package unnamed;

import com.abbottdiabetescare.flashglucose.sensorabstractionservice.SensorGlucose;

/**
 * Share of readings in each glucose range, in whole percent. With bounds {54, 70, 180, 250} the
 * ranges are: below 54, 54 to under 70, 70 to 180 (the target, both ends included), over 180 to
 * 250, and over 250.
 */
public final class TimeInTargetStats {
    private TimeInTargetStats() {
    }

    /**
     * Needs at least four ascending bounds; with the documented bounds, 69.9 gives 1, 180.0 gives
     * 2 and 180.1 gives 3.
     */
    public static int rangeIndex(int[] bounds, double mgPerDl) {
        if (mgPerDl < bounds[0]) return 0;
        if (mgPerDl < bounds[1]) return 1;
        if (mgPerDl <= bounds[2]) return 2;
        if (mgPerDl <= bounds[3]) return 3;
        return 4;
    }

    /** Rounded percentages per range; all zero without readings. */
    public static int[] percentages(int[] bounds, Iterable<? extends SensorGlucose<?>> readings) {
        int[] counts = new int[5];
        int total = 0;
        for (SensorGlucose<?> reading : readings) {
            counts[rangeIndex(bounds, reading.getGlucoseValue())]++;
            total++;
        }
        int[] percent = new int[5];
        for (int i = 0; i < 5 && total > 0; i++) {
            // Each share is rounded on its own, so the total can miss 100: one reading in each of
            // three ranges gives 33 each, 99 in all.
            percent[i] = Math.round(counts[i] * 100f / total);
        }
        return percent;
    }
}
