/*
 * Copies the given readings and sorts them once, ascending by UTC timestamp, at construction.
 */
package unnamed;

import com.abbottdiabetescare.flashglucose.sensorabstractionservice.SensorGlucose;

import java.util.ArrayList;
import java.util.Collection;

import org.joda.time.DateTime;

/** Readings of a report period, in time order. */
public class GlucoseReadingList extends ArrayList<SensorGlucose<DateTime>> {
    public GlucoseReadingList(Collection<? extends SensorGlucose<DateTime>> readings) {
        super(readings);
        // List.sort is stable, so readings with equal timestamps keep their input order. Elements
        // added later are not re-sorted.
        sort((a, b) -> a.getTimestampUTC().compareTo(b.getTimestampUTC()));
    }
}
