/*
 * Queues logged lines in memory once enabled, then hands them to a timed flush on the io
 * scheduler. The class receives lines as a Logger2.Sink. Nothing is queued before enable is
 * called, and a second call to enable does not start a second timer.
 */
package unnamed

import android.content.Context
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Collections
import java.util.concurrent.TimeUnit

/**
 * The optional log file (preference "logging_enabled"): once enabled and attached to [Logger2],
 * every logged line is queued and written every few seconds to files under files/logs (see
 * CallbackDispatcher's flush: files older than 48 hours are pruned, a file is rotated at 1 MB).
 */
class LogFileManager(context: Context) : Logger2.Sink {
    @JvmField
    val folderPath: String = File(context.filesDir, "logs").path

    @JvmField
    var currentFilePath: String? = null

    @JvmField
    val pendingEntries: MutableList<Companion.LogEntry> = Collections.synchronizedList(ArrayList())

    /** The pending entries, under the name the log task serialises them by. */
    @JvmField
    val data: MutableList<Companion.LogEntry> = pendingEntries

    private var flushing: Disposable? = null

    @Synchronized
    fun enable() {
        if (flushing == null) {
            flushing = Observable.interval(5, TimeUnit.SECONDS, Schedulers.io())
                .subscribe({ tick -> CallbackDispatcher(6, this).accept(tick) }, { error -> android.util.Log.e("LogFileManager", "flush failed", error) })
        }
    }

    /**
     * The throwable is not stored: Logger2.write has already appended its stack trace to message.
     */
    override fun write(priority: Int, tag: String?, message: String?, error: Throwable?) {
        if (flushing != null) {
            pendingEntries.add(LogEntry(LocalDateTime.now(), priority, tag, message))
        }
    }

    companion object {
        /** Log file names start with their creation time in this form. */
        @JvmField
        val FILE_NAME_FORMATTER: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyyMMdd_HHmmss")

        @JvmStatic
        fun newLogFilePath(folderPath: String): String =
            File(folderPath, LocalDateTime.now().format(FILE_NAME_FORMATTER) + ".log").path

        /** One queued line. */
        data class LogEntry(val time: LocalDateTime, val priority: Int, val tag: String?, val message: String?) {
            /**
             * The letter comes from "VDIWEA" at priority minus 2, so Log.VERBOSE (2) gives V up to
             * Log.ASSERT (7) giving A; any other priority gives '?'. For example, priority 4, a
             * null tag and "x" give "<time> I/-: x".
             */
            override fun toString(): String = "$time ${"VDIWEA".getOrElse(priority - 2) { '?' }}/${tag ?: "-"}: $message"
        }
    }
}
