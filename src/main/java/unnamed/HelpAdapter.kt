/*
 * Backs a help list: each ActionIntentInfo added becomes one row that shows its title and, when it
 * has a message, a subtitle. getView inflates a fresh row every time and stores that row's text
 * views in the adapter's fields, so after each call the fields point at the most recently built
 * row.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.freestylelibre.app.br.R
import java.util.ArrayList

class HelpAdapter(val context: Context) : BaseAdapter() {

    lateinit var title: TextView
    lateinit var titleNoPadding: TextView
    lateinit var subTitle: TextView

    @JvmField
    var items = ArrayList<ActionIntentInfo>()

    fun addItem(item: ActionIntentInfo) {
        items.add(item)
    }

    override fun getCount(): Int {
        return items.size
    }

    override fun getItem(position: Int): Any {
        // Returns the position itself, not the ActionIntentInfo at that position.
        return position
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // convertView is never reused, so every call inflates a new row.
        val view = LayoutInflater.from(context).inflate(R.layout.row_help_activity_item, parent, false)

            title = view.findViewById(R.id.help_title_padding)
            titleNoPadding = view.findViewById(R.id.help_title_no_padding)
            subTitle = view.findViewById(R.id.help_sub_title)

        // Both titles get the same text; which of them is shown is decided below.
        title.text = items[position].context.getString(items[position].titleRes)
        titleNoPadding.text = items[position].context.getString(items[position].titleRes)
        subTitle.visibility = View.GONE
        titleNoPadding.visibility = View.GONE

        // A row with a message swaps the padded title for the unpadded one and shows the subtitle;
        // a row without one leaves the padded title at whatever visibility the layout gives it.
        if (items[position].messageRes != 0) {
            subTitle.text = items[position].context.getString(items[position].messageRes)
            subTitle.visibility = View.VISIBLE
            title.visibility = View.GONE
            titleNoPadding.visibility = View.VISIBLE
        }

        return view
    }
}
