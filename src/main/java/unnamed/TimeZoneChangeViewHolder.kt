package unnamed

import android.view.LayoutInflater
import android.view.ViewGroup

class TimeZoneChangeViewHolder(inflater: LayoutInflater, parent: ViewGroup) : LogbookAdapter.ViewHolder<TimeZoneChangeItem, TimeZoneClockBindingBase>(
    TimeZoneClockBindingBase.inflate(inflater, parent, false),
) {

    override fun bind(item: LogbookItem<LogbookEntry>) {
        // A null entry binds a null change. An entry of any other type throws ClassCastException.
        val timeZoneChange = (item.entry as TimeZoneChangeItem?)?.change
        binding.setTimeZoneChange(timeZoneChange)
        binding.g()
    }
}
