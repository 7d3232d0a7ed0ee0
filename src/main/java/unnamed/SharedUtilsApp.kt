/*
 * Two static helpers: one writes agreement lines under the AGREEMENTS log tag, and the other pairs
 * logbook notes with glucose readings. attachNotesToGlucose works on a copy of the readings, so
 * the caller's collection stays as it was. It changes the notes in place, both by setting
 * realTimeGlucose and by adding new notes to the set.
 */
package unnamed

import com.abbottdiabetescare.flashglucose.sensorabstractionservice.CurrentGlucose
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.RealTimeGlucose
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.SensorGlucose
import com.torvodor.app.database.NoteEntity
import org.joda.time.DateTime
import java.util.TreeSet

/**
 * The app's members of SharedUtils.java (that file is otherwise merged library code and is left
 * out of the build): the agreement log line and the linking of logbook notes to readings.
 */
object SharedUtils {
    /** A null agreement logs message alone. Otherwise the agreement is appended to the message. */
    @JvmStatic
    fun logAgreementMessage(agreement: Any?, message: String) {
        if (agreement == null) {
            Logger2.tag("AGREEMENTS").log(message)
        } else {
            // The agreement is appended through its toString, with no separator.
            Logger2.tag("AGREEMENTS").log(message + agreement)
        }
    }

    /**
     * Links scan notes to real-time readings, then optionally creates notes for readings that got
     * none. Notes are visited in the TreeSet's order, so when two notes could match the same
     * reading the earlier one gets it.
     */
    @JvmStatic
    fun attachNotesToGlucose(notes: TreeSet<NoteEntity>, readings: GlucoseReadings, createMissingNotes: Boolean) {
        // Matches are removed from this copy of readings. Each reading is attached to at most one
        // note, and what is left afterwards is the unmatched readings.
        val remaining = ArrayList<SensorGlucose<DateTime>>(readings)
        // Attach each scan note to the first real-time reading taken at the note's time
        for (entity in notes) {
            if (entity.isAssociatedToScan) {
                // Only a RealTimeGlucose at exactly the note's millisecond qualifies: a note at
                // 10:00:00.000 ignores a reading at 10:00:00.001. Notes not tied to a scan never
                // take a reading.
                val glucose = remaining.firstOrNull {
                    it is RealTimeGlucose<*> && it.timestampUTC.millis == entity.timestampUTC
                } as RealTimeGlucose<DateTime>?
                if (glucose != null) {
                    entity.realTimeGlucose = glucose
                    // Removing the reading stops a later scan note with the same timestamp from
                    // claiming it too.
                    remaining.remove(glucose)
                }
            }
        }

        // Optionally create notes for the readings left without a note
        if (createMissingNotes) {
            for (glucose in remaining) {
                // The exact-class test skips subclasses of RealTimeGlucose and CurrentGlucose.
                if (glucose.javaClass == RealTimeGlucose::class.java) {
                    // If the set's ordering judges the new note equal to one already present,
                    // TreeSet.add keeps the existing note and drops this one.
                    notes.add(NoteEntity(glucose as RealTimeGlucose<DateTime>))
                } else if (glucose.javaClass == CurrentGlucose::class.java) {
                    val currentGlucose = glucose as CurrentGlucose<DateTime>
                    notes.add(NoteEntity(currentGlucose, currentGlucose.timestampUTC))
                }
            }
        }
    }
}
