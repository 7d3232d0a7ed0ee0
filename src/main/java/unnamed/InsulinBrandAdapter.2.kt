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
class InsulinBrandAdapter(private val clickListener: TriFunction<InsulinBrand, Int, CardView, Unit>) :
        SelectableListAdapter<InsulinBrand>(
                clickListener = clickListener
        ) {

    class InsulinBrandViewHolder(
            val binding: ListItemInsulinSelectionBinding
    ) : SelectableListAdapter.SelectableViewHolder(binding) {
        override fun bind(pen: Pen) {
            // A Pen that is not an InsulinBrand throws ClassCastException here.
            binding.setItem((pen as InsulinBrand).name)
            binding.g()
        }

        override fun viewBinding(): ViewDataBinding {
            return binding
        }

        companion object
    }

    private fun createViewHolder(parent: RecyclerView): InsulinBrandViewHolder {
        val context = parent.context
        val inflater = LayoutInflater.from(context)
        val binding: ListItemInsulinSelectionBinding = ViewDataBinding.p(
                inflater,
                R.layout.list_item_insulin_selection,
                parent,
                false,
                null
        ) as ListItemInsulinSelectionBinding

        // Every holder is inflated without attaching to parent.
        return InsulinBrandViewHolder(binding)
    }

    /**
     * viewType is ignored, so every row uses the same brand holder.
     */
    override fun l(viewType: Int, parent: RecyclerView): RecyclerView.a0 {
        return createViewHolder(parent)
    }

    override fun getListener(): TriFunction<InsulinBrand, Int, CardView, Unit> {
        return this.clickListener
    }

}
