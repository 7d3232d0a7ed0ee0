/*
 * Reads and writes pens, pen doses and their logbook notes through the app database's ORMLite
 * DAOs. Every write ends with changed(), which pushes a data-free signal that observers collect
 * before re-querying what they need. A scan stores the pen and its doses atomically, then saves
 * one note per dose. clear deletes all doses and pens in one transaction.
 */
package unnamed

import android.content.Context
import com.j256.ormlite.misc.TransactionManager
import com.torvodor.app.database.AppDatabaseImpl
import com.torvodor.app.database.NoteEntity
import com.torvodor.app.database.pas.PenDoseEntity
import com.torvodor.app.database.pas.PenEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import java.util.TimeZone

/** Stores pens and their doses in the app database and tells observers when they change. */
class DoseRepository(private val database: AppDatabaseImpl, private val settingsStore: SettingsStore?) {

    /**
     * No replay and one buffer slot, so tryEmit never suspends. An observer that starts later
     * misses earlier signals, and signals sent while one is still buffered are dropped, which does
     * no harm since they carry no data. collect in observe never finishes on its own, so its Job
     * lives until it or the scope is cancelled.
     */
    private val changes = MutableSharedFlow<Unit>(extraBufferCapacity = 1)

    /** Runs [onChange] after every change, for as long as [scope] lives. */
    fun observe(scope: CoroutineScope, onChange: () -> Unit): Job = scope.launch { changes.collect { onChange() } }

    fun changed() {
        changes.tryEmit(Unit)
    }

    fun pens(): List<PenEntity> = database.penDao.queryForAll()

    fun pen(deviceId: String): PenEntity? = database.penDao.queryForEq("deviceId", deviceId).firstOrNull()

    fun savePen(pen: PenEntity) {
        database.penDao.createOrUpdate(pen)
        changed()
    }

    fun doses(pen: PenEntity): List<PenDoseEntity> = database.penDoseDao.queryForEq("pen", pen)

    fun allDoses(): List<PenDoseEntity> = database.penDoseDao.queryForAll()

    /** Id of the logbook note that carries [dose] (see saveScan), null when there is none. */
    fun noteIdOf(dose: PenDoseEntity): String? =
        database.noteDao.queryForEq("penDoseEntity", dose).firstOrNull()?.noteId?.toString()

    fun saveDose(dose: PenDoseEntity) {
        // update only changes a dose that is already stored; observers are signalled either way.
        database.penDoseDao.update(dose)
        changed()
    }

    /** The app context the database was opened with. */
    val context: Context get() = database.context

    /** Saves the pen and the doses in one transaction. */
    fun saveScan(pen: PenEntity, doses: List<PenDoseEntity>) {
        TransactionManager.callInTransaction(database.databaseHelper.connectionSource) {
            database.penDao.createOrUpdate(pen)
            doses.forEach { database.penDoseDao.createOrUpdate(it) }
        }
        // Notes are written after the transaction commits, one per dose, each through saveNote.
        doses.forEach { database.saveNote(logbookNote(it)) }
        changed()
    }

    /** The logbook entry of a pen dose. */
    private fun logbookNote(dose: PenDoseEntity): NoteEntity = NoteEntity().apply {
        // The note takes the dose's relativeTimeStamp and the device's default zone at the time of
        // saving.
        timestampUTC = dose.relativeTimeStamp
        timeZoneLocal = TimeZone.getDefault().id
        lastModifiedTime = System.currentTimeMillis()
        doseType = if (dose.prime) DoseType.PRIME else DoseType.DOSE
        penDoseEntity = dose
    }

    /** Removes every pen and dose (logout). */
    fun clear() {
        TransactionManager.callInTransaction(database.databaseHelper.connectionSource) {
            // Doses are deleted first because they reference pens through their pen column.
            database.penDoseDao.deleteBuilder().delete()
            database.penDao.deleteBuilder().delete()
        }
        changed()
    }
}
