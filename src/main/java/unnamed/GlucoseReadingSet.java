/*
 * A sorted, duplicate-free set whose order and identity both come from ORDER. Two readings are the
 * same element only when their time, kind rank and record number all match.
 */
package unnamed;

import com.abbottdiabetescare.flashglucose.sensorabstractionservice.HistoricGlucose;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.SensorGlucose;

import java.util.Collection;
import java.util.Comparator;
import java.util.TreeSet;

import org.joda.time.DateTime;

/** Readings in time order; at the same instant a historic reading comes first. */
public class GlucoseReadingSet extends TreeSet<SensorGlucose<DateTime>> {
    /**
     * On equal milliseconds, historic readings (rank 0) come before all other kinds (rank 1), then
     * lower record numbers come first. addAll drops a reading equal on all three and keeps the one
     * added first.
     */
    public static final Comparator<SensorGlucose<DateTime>> ORDER =
            Comparator.<SensorGlucose<DateTime>>comparingLong(g -> g.getTimestampUTC().getMillis())
                    .thenComparingInt(g -> g instanceof HistoricGlucose ? 0 : 1)
                    .thenComparingInt(SensorGlucose::getRecordNumber);

    public GlucoseReadingSet(Collection<? extends SensorGlucose<DateTime>> readings) {
        super(ORDER);
        addAll(readings);
    }
}
