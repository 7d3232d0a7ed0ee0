/*
 * Supplies the rows of a pen colour picker. Each row's binding gets a drawable looked up from the
 * colour name and the adapter's pen name, plus the colour name with its first letter capitalised.
 * The adapter passes penName into every view holder it creates, and bind casts the generic Pen to
 * PenColor.
 */
package unnamed

import android.view.LayoutInflater
import androidx.cardview.widget.CardView
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.torvodor.app.insulinpens.models.Pen
import com.torvodor.app.insulinpens.models.PenColor
import java.util.Locale

class PenColorAdapter(
    val penName: String,
    override val bindCallback: TriFunction<PenColor, Int, CardView, Unit>
) :
    SelectableListAdapter<PenColor>(bindCallback) {

    /**
     * viewType is ignored, so every row uses the same layout.
     */
    override fun onCreateViewHolder(viewType: Int, parent: RecyclerView): RecyclerView.ViewHolder {
        return createViewHolder(parent)
    }

    fun createViewHolder(parent: RecyclerView): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val itemBinding = ListItemInsulinPenColorBinding.inflate(inflater, parent, false)

        return ViewHolder(itemBinding, penName)
    }

    class ViewHolder(
        @JvmField val binding: ListItemInsulinPenColorBinding,
        val penName: String
    ) : SelectableListAdapter.ViewHolder(binding) {
        override fun getBinding(): ViewDataBinding {
            return binding
        }

        override fun bind(pen: Pen) {
            // The cast throws ClassCastException if an item that is not a PenColor reaches this
            // holder.
            val color = pen as PenColor

            // For pen color
            val backgroundDrawable = PenColor.getPenDrawable(
                binding.root.context,
                color.colorName,
                penName
            )
            // When no drawable is found, the binding keeps whatever drawable it had before.
            backgroundDrawable?.let { binding.setColorDrawable(it) }

            // Only the first character can change: "blue" becomes "Blue", while "Red" stays as it
            // is; titlecase uses the device's default locale.
            val colorName = color.colorName.replaceFirstChar {
                if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString()
            }

            binding.setColorName(colorName)
            binding.executePendingBindings()
        }
    }
}
