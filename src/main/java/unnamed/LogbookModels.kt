/*
 * Models and small handlers for the logbook list. LogbookDataLoader gathers 90 days of notes and
 * readings and hands the entries to the fragment. LogbookEntryMap groups rows by local day, and
 * time zone change rows sit between notes whose zones differ. The remaining classes filter, order,
 * type and open rows; every row is a LogbookEntry around a LogbookRecord, whose timestamp drives
 * grouping and ordering.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.text.format.DateUtils as AndroidDateUtils
import android.view.View
import android.widget.AdapterView
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.TimeOsFunctions
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.TimestampType
import com.torvodor.app.database.NoteEntity
import com.torvodor.app.ui.logbook.LogbookDetailActivity
import com.torvodor.app.ui.logbook.LogbookListFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.joda.time.DateTime
import org.joda.time.LocalDate
import java.util.TreeSet

/** Something shown as a logbook row at a moment. */
interface LogbookRecord {
    fun getTimestamp(): DateTime?
}

/** The row shown for a missing entry. */
class EmptyLogbookItem : LogbookRecord {
    /**
     * A null timestamp means LogbookEntryMap.add skips this row.
     */
    override fun getTimestamp(): DateTime? = null
}

/** One logbook row. */
class LogbookEntry<out T : LogbookRecord>(val record: T) {
    /**
     * This is read from the record on every access, not cached.
     */
    val dateTime: DateTime? get() = record.getTimestamp()
}

/** Logbook rows by the local day they fall on, newest first within a day. */
class LogbookEntryMap {
    /**
     * A LinkedHashMap keeps days in the order they were first added, and each day's list keeps the
     * order of add. The shown order is therefore the order the caller adds in.
     */
    val entriesByDate = LinkedHashMap<LocalDate, MutableList<LogbookEntry<LogbookRecord>>>()

    fun add(entry: LogbookEntry<LogbookRecord>) {
        // The day comes from the DateTime in its own zone. An entry without a timestamp is dropped
        // silently.
        val date = entry.dateTime?.toLocalDate() ?: return
        entriesByDate.getOrPut(date) { ArrayList() }.add(entry)
    }

    /**
     * A null or unknown date gives an empty list, never null.
     */
    fun entriesFor(date: LocalDate?): List<LogbookEntry<LogbookRecord>?> = entriesByDate[date] ?: emptyList()
}

/** A change of time zone between two moments (from the zone of fromTime to that of toTime). */
class TimeZoneChange(@JvmField val fromTime: DateTime, @JvmField val toTime: DateTime, private val context: Context) {
    /** A change between two zones the chart marks, shown as of now in each zone. */
    constructor(fromZone: org.joda.time.DateTimeZone, toZone: org.joda.time.DateTimeZone, context: Context) :
        this(DateTime.now(fromZone), DateTime.now(toZone), context)

    /** The wall-clock time, in the new zone, at which the change shows. */
    fun formattedTime(): String? = DateFormatter.format(context, toTime, AndroidDateUtils.FORMAT_SHOW_TIME)
}

/** The row placed between a newer and an older note whose zones differ. */
class TimeZoneChangeEntry(newer: NoteEntity, older: NoteEntity, context: Context) : LogbookRecord {
    /**
     * Both notes must have a timestamp, or the !! throws NullPointerException. The row takes the
     * newer note's time, so it falls on that note's day.
     */
    val change = TimeZoneChange(older.getTimestamp()!!, newer.getTimestamp()!!, context)

    override fun getTimestamp(): DateTime = change.toTime
}

object DateUtils {
    @JvmStatic
    fun now(functions: TimeOsFunctions?): DateTime? = functions.toDateTime()

    /** Compares the zone offsets in force at the two moments (0 when they are in the same offset). */
    @JvmStatic
    fun compare(a: DateTime?, b: DateTime?): Int {
        // A null moment counts as offset 0. For example, a in UTC+2 (7,200,000) against b in UTC
        // (0) gives a positive result.
        val offsetA = a?.let { it.zone.getOffset(it) } ?: 0
        val offsetB = b?.let { it.zone.getOffset(it) } ?: 0
        return offsetA.compareTo(offsetB)
    }
}

/** Kind 1: drops rows that have nothing to show (no note, reading or manual value). */
class EntryPredicate(private val kind: Int) : java.util.function.Predicate<LogbookEntry<LogbookRecord>?> {
    override fun test(entry: LogbookEntry<LogbookRecord>?): Boolean {
        // A null entry gives true and a non-note record, such as a zone change row, gives false.
        // For a note, the result is true only when all four contents are missing.
        val note = entry?.record as? NoteEntity ?: return entry == null
        return !note.hasNotes() && note.manualBg == null && note.realTimeGlucose == null && note.currentGlucose == null
    }
}

/** Orders moments by wall-clock time, earliest first. */
class EntryTimeComparator : Comparator<DateTime> {
    /**
     * Zones are ignored. For example, 09:00 in UTC+2 sorts after 08:30 in UTC, although it is the
     * earlier instant.
     */
    override fun compare(a: DateTime, b: DateTime): Int = a.toLocalDateTime().compareTo(b.toLocalDateTime())
}

object LogbookViewFactory {
    /** 1 for a time zone change row, 0 for every other row. */
    @JvmStatic
    fun getViewType(record: LogbookRecord?): Int = if (record is TimeZoneChangeEntry) 1 else 0
}

/** Opens the detail of the tapped reading or note. */
class LogbookItemClickListener(private val fragment: LogbookListFragment) : AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        @Suppress("UNCHECKED_CAST")
        val entry = parent.getItemAtPosition(position) as? LogbookEntry<LogbookRecord> ?: return
        // Taps on zone change rows or anything that is not a note do nothing, and notes carrying a
        // manual reading do not open the detail either.
        val note = entry.record as? NoteEntity ?: return
        if (note.manualBg != null) {
            return
        }
        fragment.startActivity(LogbookDetailActivity.newIntent(fragment.requireActivity(), note))
    }
}

/**
 * Loads the logbook (90 days): stored notes, manual readings and scanned readings without a
 * note, then shows the selected day.
 */
class LogbookDataLoader(private val fragment: LogbookListFragment) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Without an app session nothing is loaded and the shown entries stay as they were.
        val session = fragment.appSession ?: return
        val now = DateUtils.now(fragment.timeFunctions) ?: DateTime.now()
        // The range starts at local midnight 90 days back, so the oldest day is covered whole.
        val start = now.minusDays(90).withTimeAtStartOfDay()
        // A TreeSet orders the notes by their own comparison and drops any that compare equal.
        val notes = TreeSet<NoteEntity>(session.getNotesReadingsBetween(start, now, TimestampType.UTC))
        val readings = fragment.sensorSession?.getRealTimeGlucoseBetween(start, now, TimestampType.UTC, null)
        if (readings != null) {
            // This step is skipped when there is no sensor session, so only stored notes and
            // manual readings are shown.
            SharedUtils.attachNotesToGlucose(notes, GlucoseReadings(readings), true)
        }
        val manualBgs = session.getManualBgBetween(start, now, Long.MAX_VALUE)
        val entries = LogbookListFragment.buildEntries(fragment, notes, manualBgs)
        // The loading above runs in the caller's context. Only the hand-off switches to the main
        // thread, since the fragment's views may only be touched there.
        withContext(Dispatchers.Main) {
            fragment.logbookEntries = entries
            fragment.updateLogbookDisplay()
        }
    }
}
