/*
 * Time helpers for the app. They sort notes by wall-clock time, format durations as localized hour
 * and minute abbreviations, and measure the difference between two UTC offsets in minutes. They
 * also turn a TimeOsFunctions into a zoned DateTime.
 */
package unnamed

import android.content.Context
import com.freestylelibre.app.br.R
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.TimeOsFunctions
import com.torvodor.app.database.NoteEntity
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.Duration

/**
 * Compares two diary notes by their timestamps, later ones first.
 */
fun compareNotes(note1: NoteEntity, note2: NoteEntity): Int {
    // A null timestamp throws here. Local date-times ignore zones, so 10:00 in Paris and 10:00 in
    // Tokyo compare as equal.
    val timestamp1 = note1.getTimestamp()!!.toLocalDateTime()
    val timestamp2 = note2.getTimestamp()!!.toLocalDateTime()

    return when {
        timestamp1.isBefore(timestamp2) -> 1
        timestamp1.isAfter(timestamp2) -> -1
        else -> 0
    }
}

fun formatDuration(context: Context, readableDuration: Duration): String {
    val resources = context.resources
    val asDuration = readableDuration.toDuration()

    // Whole hours, then the leftover whole minutes; seconds are dropped. 90 min 30 s gives 1 and
    // 30, so both parts are joined. 45 s gives 0 and 0, so the minutes form is used with 0.
    val hours = asDuration.getStandardHours().toInt()
    val minutes = asDuration
        .minus(Duration.standardHours(hours.toLong()))
        .getStandardMinutes()
        .toInt()

    return if (hours > 0) {
        if (minutes > 0) {
            resources.getString(
                R.string.durationHourMinuteConcatenate,
                resources.getQuantityString(R.plurals.abbrevDurationHrs, hours, hours),
                resources.getQuantityString(R.plurals.abbrevDurationMins, minutes, minutes),
            )
        } else {
            resources.getQuantityString(R.plurals.abbrevDurationHrs, hours, hours)
        }
    } else {
        resources.getQuantityString(R.plurals.abbrevDurationMins, minutes, minutes)
    }
}

/**
 * Returns time2's offset minus this time's offset, in minutes. A null side counts as offset 0.
 * UTC+1 to UTC+9 gives (32,400,000 − 3,600,000) / 60000 = 480.
 */
fun DateTime?.getTimezoneOffsetDiffMinutes(time2: DateTime?): Int {
    val zoneFirst = this?.zone
    val zoneSecond = time2?.zone

    logMessage("zone2.getOffset(time2)==${zoneSecond?.getOffset(time2)} && zone1.getOffset(time1)==${zoneFirst?.getOffset(this)}")
    // duration를 리턴하기 때문에 60000(= 60 * 1000 : 1분)을 나누도록 함
    return ((zoneSecond?.getOffset(time2) ?: 0) - (zoneFirst?.getOffset(this) ?: 0)) / 60000
}

/**
 * Converts a [TimeOsFunctions] to [DateTime].
 */
fun TimeOsFunctions?.toDateTime(): DateTime? = this?.let {
    // Uses the instant from getCurrentTime, shown in the Joda zone converted from
    // getCurrentTimeZone. A null receiver gives null.
    DateTime(it.getCurrentTime())
        .withZone(DateTimeZone.forTimeZone(it.getCurrentTimeZone()))
}

/** The same conversions for callers that name the file's object. */
object TimeUtils {
    /**
     * Java callers can call TimeUtils.toDateTime without INSTANCE.
     */
    @JvmStatic
    fun toDateTime(functions: TimeOsFunctions?): DateTime? = functions.toDateTime()
}

/** Debug line of the time helpers. */
fun logMessage(message: String) = Logger2.debug(message)
