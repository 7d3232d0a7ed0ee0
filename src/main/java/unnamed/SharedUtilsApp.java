package unnamed;

import com.abbottdiabetescare.flashglucose.sensorabstractionservice.CurrentGlucose;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.RealTimeGlucose;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.SensorGlucose;
import com.torvodor.app.database.NoteEntity;

import org.joda.time.DateTime;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * The app's members of SharedUtils.java (that file is otherwise merged library code and is left
 * out of the build): the agreement log line and the linking of logbook notes to readings. Not
 * public, because javac wants a public class in a file of its own name; the callers are in this
 * package.
 */
final class SharedUtils {
    private SharedUtils() {
    }

    /**
     * A null agreement logs message alone. Otherwise the agreement is appended to the message.
     */
    public static void logAgreementMessage(Object agreement, String message) {
        Preconditions.checkNotNullParameter(message, "message");
        if (agreement == null) {
            Logger2.tag("AGREEMENTS").log(message);
        } else {
            Logger2.tag("AGREEMENTS").log(message + agreement);
        }
    }

    /**
     * Links scan notes to real-time readings, then optionally creates notes for readings that got
     * none. Notes are visited in the TreeSet's order, so when two notes could match the same
     * reading the earlier one gets it.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void attachNotesToGlucose(TreeSet notes, GlucoseReadings readings,
            boolean createMissingNotes) {
        Preconditions.checkNotNullParameter(notes, "notes");
        // Matches are removed from this copy of readings. Each reading is attached to at most one
        // note, and what is left afterwards is the unmatched readings.
        List<SensorGlucose<DateTime>> remaining = new ArrayList<>(readings);
        // Attach each scan note to the first real-time reading taken at the note's time
        for (NoteEntity entity : (TreeSet<NoteEntity>) notes) {
            if (entity.isAssociatedToScan) {
                long timestampUTC = entity.timestampUTC;
                RealTimeGlucose<DateTime> glucose = (RealTimeGlucose) remaining.stream()
                        .filter(reading -> reading instanceof RealTimeGlucose)
                        .filter(reading -> reading.getTimestampUTC().getMillis() == timestampUTC)
                        .findFirst()
                        .orElse(null);
                if (glucose != null) {
                    entity.realTimeGlucose = glucose;
                    remaining.remove(glucose);
                }
            }
        }

        // Optionally create notes for the readings left without a note
        if (createMissingNotes) {
            for (SensorGlucose<DateTime> glucose : remaining) {
                // The exact-class test skips subclasses of RealTimeGlucose and CurrentGlucose.
                if (glucose.getClass().equals(RealTimeGlucose.class)) {
                    notes.add(new NoteEntity((RealTimeGlucose<DateTime>) glucose));
                } else if (glucose.getClass().equals(CurrentGlucose.class)) {
                    CurrentGlucose<DateTime> currentGlucose = (CurrentGlucose<DateTime>) glucose;
                    notes.add(new NoteEntity(currentGlucose, currentGlucose.getTimestampUTC()));
                }
            }
        }
    }
}
