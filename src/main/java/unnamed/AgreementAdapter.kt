/*
 * Shows agreement items in a RecyclerView list and diffs submitted lists with
 * AgreementDiffCallback. Each row is inflated as a data-binding layout and bound to its item. Taps
 * on a row's details area and on its checkbox both go to the single onItemClick callback, which
 * tells them apart by its first argument.
 */
package unnamed

import androidx.databinding.DataBindingUtil
import com.freestylelibre.app.br.R

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

class AgreementAdapter(val onItemClick: AgreementCallbacks) :
    ListAdapter<AgreementItem, AgreementAdapter.AgreementViewHolder>(
        AgreementDiffCallback()
    ) {

    override fun onBindViewHolder(holder: AgreementViewHolder, position: Int) {
        val current = getItem(position)
        // In right-to-left layouts the arrow is mirrored by setting its horizontal scale to -1.
        if (holder.itemView.layoutDirection == View.LAYOUT_DIRECTION_RTL)
            holder.binding.itemButtonBottomSheetViewArrow.scaleX = -1f

        holder.binding.apply {
            // A details tap sends false with the position and then runs the item's own onClick. A
            // checkbox tap sends true and does nothing else. Both capture the position at bind
            // time.
            detailsLayout.setOnClickListener { view -> onItemClick(false, position); current.onClick(view) }
            itemCbAgreement.setOnClickListener { onItemClick(true, position) }
            setViewModel(current)
            // The new view model is applied now rather than on the next frame, so a reused row
            // does not briefly show its previous item.
            executePendingBindings()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AgreementViewHolder {
        val binding = DataBindingUtil.inflate<AgreementItemBinding>(
            LayoutInflater.from(parent.context),
            R.layout.list_item_agreement_bottomsheet,
            parent,
            false
        )
        return AgreementViewHolder(binding)
    }


    class AgreementViewHolder(val binding: AgreementItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        companion object {
        }
    }

}
