/*
 * Recycler adapter whose rows show insulin types for selection. onCreateViewHolder inflates a row
 * binding and wraps it in ViewHolder, and bind writes the type's name as the row title. Selection
 * handling is left to SelectableListAdapter, which receives selectionListener.
 */
package unnamed

import android.view.LayoutInflater
import androidx.cardview.widget.CardView
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.torvodor.app.insulinpens.models.InsulinType
import com.torvodor.app.insulinpens.models.Pen

class InsulinTypeAdapter(private val selectionListener: (InsulinType, Int, CardView) -> Unit) : SelectableListAdapter<InsulinType>(selectionListener) {


    override fun onCreateViewHolder(viewType: Int, viewGroup: RecyclerView): RecyclerView.ViewHolder
    {
        return ViewHolder.inflateViewHolder(viewGroup)
    }

   class ViewHolder(private val insulinBinding: ListItemInsulinSelectionBinding) : SelectableListAdapter.ViewHolder(insulinBinding) {
        override fun getBinding(): ViewDataBinding = insulinBinding

        override fun bind(pen: Pen) {
            // bind takes a Pen, so a Pen that isn't an InsulinType throws ClassCastException here.
            val insulinType = pen as InsulinType

            insulinBinding.setTitleText(insulinType.type)

            // Applies the title at once instead of on the next frame, so a recycled row doesn't
            // briefly show the previous title.
            insulinBinding.executePendingBindings()
        }

        companion object {

            fun inflateViewHolder(parent: RecyclerView): ViewHolder
            {
                val layoutInflater = LayoutInflater.from(parent.context)

                // attachToRoot is false because the RecyclerView adds the row view itself.
                val binding = ListItemInsulinSelectionBinding.inflate(layoutInflater, parent, false)
                return ViewHolder(binding)
            }
        }
    }
}
