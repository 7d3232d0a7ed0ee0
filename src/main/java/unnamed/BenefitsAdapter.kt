/*
 * Shows a list of BenefitInfo entries in an AdapterView. Each row is inflated once from a layout,
 * and its image and two text views are cached in a ViewHolder kept in the row's tag. Every getView
 * call fills that holder from the entry at the given position. Rows are returned with isEnabled
 * set to false.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.freestylelibre.app.br.R

/**
 * Adapter for benefits info.
 */
class BenefitsAdapter(private val context: Context, private val dataSource: List<BenefitInfo>) :
    BaseAdapter() {
    /**
     * Obtained from the context's system services and may be null. In that case getView inflates
     * nothing, every holder view stays null and getView returns null.
     */
    private val layoutInflater: LayoutInflater? =
        ContextCompat.getSystemService(
            context,
            LayoutInflater::class.java
        )

    override fun getCount(): Int {
        return dataSource.size
    }

    override fun getItem(position: Int): Any {
        return dataSource[position]
    }

    override fun getItemId(position: Int): Long {
        // Ids are just positions, so an item's id changes when entries are inserted or removed
        // before it.
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
        val holder: ViewHolder
        var view: View? = null

        if (convertView == null) {
            // View is not recycled, we need to initialize the view holder
            holder = ViewHolder()
            view = layoutInflater?.inflate(R.layout.layout_benefit_info_item, parent, false)
            holder.imageView = view?.findViewById(R.id.benefitInfoItem_image)
            holder.titleView = view?.findViewById(R.id.benefitInfoItem_title)
            holder.messageView = view?.findViewById(R.id.benefitInfoItem_message)
        } else {
            // Get the view holder back and get fields that needs to be changed based on Position

            holder = convertView.tag as ViewHolder
            view = convertView
        }

        // Both fresh and recycled rows are filled here, so a recycled row never keeps the previous
        // entry's image or text.
        val info = dataSource[position]

        holder.imageView?.setImageDrawable(AppHelper.getDrawable(context, info.imageRes))
        holder.titleView?.setText(info.titleRes)
        holder.messageView?.setText(info.messageRes)

        // The tag is set on fresh and recycled rows alike, so the holder can always be read back
        // by the cast in the recycled branch the next time this view is reused.
        view?.tag = holder
        view?.isEnabled = false
        return view
    }

    /**
     * Holds a reference to the three views.
     */
    internal class ViewHolder {
        var imageView: ImageView? = null
        var titleView: TextView? = null
        var messageView: TextView? = null
    }


}
