/*
 * Delegates subscribe to a BehaviorSubject, so each new subscriber gets the latest date first and
 * then every later one.
 */
package unnamed

import io.reactivex.ObservableSource
import io.reactivex.subjects.BehaviorSubject
import org.joda.time.DateTime

/** The date the home graph ends at: every value the fragment's current-date subject takes. */
class CurrentDateSource(subject: BehaviorSubject<DateTime>) : ObservableSource<DateTime> by subject {
    constructor(holder: fs<DateTime>) : this(holder.subject)
}
