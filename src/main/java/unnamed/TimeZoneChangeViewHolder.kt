/*
 * Shows a logbook time zone change row by inflating its layout with data binding and handing the
 * entry's change to the binding.
 */
package unnamed

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import com.freestylelibre.app.br.R

class TimeZoneChangeViewHolder(inflater: LayoutInflater, parent: ViewGroup) : LogbookListAdapter.ViewHolder<TimeZoneChangeEntry, TimeZoneClockBinding>(
    DataBindingUtil.inflate(inflater, R.layout.logbook_tzchange_item, parent, false),
) {

    override fun bind(item: LogbookEntry<LogbookRecord>) {
        // A null record gives the binding a null change, while a record of any other type throws
        // ClassCastException.
        val timeZoneChange = (item.record as TimeZoneChangeEntry?)?.change
        binding.setTimeZoneChange(timeZoneChange)
        // Applies the new value at once, so a recycled row does not briefly show the previous
        // entry's change.
        binding.executePendingBindings()
    }
}
