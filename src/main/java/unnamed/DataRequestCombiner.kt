/*
 * Turns each pair of end moment and time range into one request for the range that ends at that
 * moment, tagged with the label given at construction and read in local time.
 */
package unnamed

import io.reactivex.functions.BiFunction
import org.joda.time.DateTime
import org.joda.time.Period

/** One data request per (end date, time range) pair: the range that ends at the date. */
class DataRequestCombiner(private val label: Int) : BiFunction<DateTime, Period, DataRequest> {
    /**
     * The start is the end minus the period: a 6-hour period ending at 12:00 gives a request from
     * 06:00 to 12:00.
     */
    override fun apply(date: DateTime, period: Period): DataRequest =
        DataRequest(date.minus(period), date, period, label, TimeZoneMode.LOCAL)
}
