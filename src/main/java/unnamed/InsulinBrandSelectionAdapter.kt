/*
 * Lists insulin brands for selection in a RecyclerView. SelectableListAdapter receives the click
 * listener, and this class supplies the row holders. onCreateViewHolder inflates one
 * ListItemInsulinSelectionBinding per row, and each holder's bind writes the brand's name into
 * that binding's title text. getListener returns the same listener the base adapter was given.
 */
package unnamed

import android.view.LayoutInflater
import androidx.cardview.widget.CardView
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.freestylelibre.app.br.R
import com.torvodor.app.insulinpens.models.InsulinBrand
import com.torvodor.app.insulinpens.models.Pen

/**
 * Clicks go to clickListener with the brand, an Int and the clicked card; getListener returns this
 * same listener.
 */
class InsulinBrandSelectionAdapter(private val clickListener: TriFunction<InsulinBrand, Int, CardView, Unit>) :
        SelectableListAdapter<InsulinBrand>(clickListener) {

    /**
     * Holds one row's binding. getBinding returns it typed as ViewDataBinding for the base holder.
     */
    class InsulinBrandViewHolder(
            val binding: ListItemInsulinSelectionBinding
    ) : SelectableListAdapter.ViewHolder(binding) {
        override fun bind(pen: Pen) {
            // A Pen that is not an InsulinBrand throws ClassCastException here.
            binding.setTitleText((pen as InsulinBrand).name)
            // Applies the title now rather than on the next frame, so a recycled row does not
            // briefly show the previous brand's name.
            binding.executePendingBindings()
        }

        override fun getBinding(): ViewDataBinding {
            return binding
        }

        companion object
    }

    private fun createViewHolder(parent: RecyclerView): InsulinBrandViewHolder {
        // The parent's context supplies the inflater, so the row takes the list's theme.
        val context = parent.context
        val inflater = LayoutInflater.from(context)
        val binding: ListItemInsulinSelectionBinding = ListItemInsulinSelectionBinding.inflate(inflater, parent, false)

        // Every holder is inflated without attaching to parent.
        return InsulinBrandViewHolder(binding)
    }

    /**
     * viewType is ignored, so every row uses the same brand holder.
     */
    override fun onCreateViewHolder(viewType: Int, parent: RecyclerView): RecyclerView.ViewHolder {
        return createViewHolder(parent)
    }

    fun getListener(): TriFunction<InsulinBrand, Int, CardView, Unit> {
        return this.clickListener
    }

}
