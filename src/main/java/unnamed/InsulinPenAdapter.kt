/*
 * A selectable RecyclerView adapter for insulin pens: it passes the click callback to
 * SelectableListAdapter and keeps the same callback for getOnItemClick. Each row is a
 * PenViewHolder built from a data-binding layout, and bind pushes the pen's drawable into that
 * binding.
 */
package unnamed

import android.view.LayoutInflater
import androidx.cardview.widget.CardView
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.torvodor.app.insulinpens.models.Pen
import com.torvodor.app.insulinpens.models.PenInfo

class InsulinPenAdapter(f: (PenInfo, Int, CardView) -> Unit) : SelectableListAdapter<PenInfo>(f) {

	val onPenClick: (PenInfo, Int, CardView) -> Unit = f

	fun getOnItemClick(): (PenInfo, Int, CardView) -> Unit {
		return onPenClick
	}

	override fun onCreateViewHolder(i: Int, view: RecyclerView): RecyclerView.ViewHolder {
		// The view-type argument is ignored; every holder is the same pen row, inflated from the
		// RecyclerView's context.
		return PenViewHolder.inflateHolder(view)
	}

	class PenViewHolder(val binding: ListItemInsulinPenSelectionBinding) : SelectableListAdapter.ViewHolder(binding) {

		companion object {
			fun inflateHolder(parent: RecyclerView): PenViewHolder {
				val inflater = LayoutInflater.from(parent.context)
				val binding = ListItemInsulinPenSelectionBinding.inflate(inflater, parent, false)
					return PenViewHolder(binding)
			}
		}

		override fun bind(pen: Pen) {
			// Throws a ClassCastException if it gets a Pen that is not a PenInfo.
			val penInfo = pen as PenInfo
			val penImage = penInfo.getPenDrawable(binding.root.context)

			// When the pen has no drawable, setDrawable isn't called, so the binding keeps
			// whatever drawable it already had.
			if (penImage != null) {
				binding.setDrawable(penImage)
			}

			// Applies the binding right away rather than on the next frame, so the row is up to
			// date as soon as bind returns.
			binding.executePendingBindings()
		}

		override fun getBinding(): ViewDataBinding {
			return binding
		}
	}
}
