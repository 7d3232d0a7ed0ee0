/*
 * Fills a pen row's last-scan label: the cached NFC scan time for the pen's device is read on the
 * IO dispatcher, then shown as today, yesterday, a weekday date, or a date with year, each
 * followed by the clock time from TimeFormatter.
 */
package unnamed

import com.freestylelibre.app.br.R
import com.freestylelibre.penabstractionservice.nfc.results.PenData
import com.torvodor.app.core.App
import com.torvodor.app.ui.insulinpens.penlist.InsulinPenListFragment
import java.time.Instant
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.TimeZone
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun PenLastScanTimeCoroutine(penData : PenData, textHolder : ListItemInsulinPenBinding, deviceListFragment: InsulinPenListFragment){
    // A missing repository or a null timestamp both become 0, which shows "--".
    val lastReadingTimestamp = App.cacheRepository?.let { repository ->
        withContext(Dispatchers.IO) { repository.getLastNfcScanTimestamp(penData.deviceId) }
    } ?: 0L
   val date = if(lastReadingTimestamp!= 0L){
        deviceListFragment.balloon?.dismiss()
        val ldt:LocalDateTime = LocalDateTime.ofInstant(Instant.ofEpochMilli(lastReadingTimestamp), TimeZone.getDefault().toZoneId())
        val timeFormatter = DateTimeFormatter.ofPattern("h:mm a")
        val time = " ${deviceListFragment.context?.let {
            TimeFormatter.formatTime(it, DateTime(lastReadingTimestamp, DateTimeZone.getDefault()))
        } }"
        // Branches are tried in order; yesterday compares whole dates, so a scan on 31 Dec viewed
        // on 1 Jan still reads yesterday, while an older scan this year gives, in an English
        // locale, something like "Mon, Mar 04" plus the time.
        when{
            LocalDateTime.now().let { ldt.dayOfYear == it.dayOfYear && ldt.year == it.year } -> deviceListFragment.resources.getString(R.string.today) + time
            LocalDateTime.now().let { ldt.toLocalDate() == it.toLocalDate().minusDays(1) } -> deviceListFragment.getString(R.string.yesterday) + time
            ldt.year == LocalDateTime.now().year -> ldt.format(DateTimeFormatter.ofPattern("EEE, MMM dd")) + time
            else -> ldt.format(DateTimeFormatter.ofPattern("EEE, MMM dd yyyy")) + time
        }
    }else{
        "--"
    }
    textHolder.setLastScanText(date)
}
