package unnamed

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

class AgreementAdapter(val onItemClick: AgreementCallbacks) :
    ListAdapter<AgreementItem, AgreementAdapter.AgreementViewHolder>(
        AgreementDiffCallback()
    ) {

    override fun onBindViewHolder(holder: AgreementViewHolder, position: Int) {
        val current = getItem(position)
        // Mirrors the icon horizontally for right-to-left layouts. Nothing resets scaleX in
        // left-to-right layouts.
        if (isRtl())
            holder.binding.icon.scaleX = -1f

        holder.binding.apply {
            // A row tap reports false and the accept button reports true. Both pass the position
            // captured at bind time.
            agreementRow.setOnClickListener { onItemClick(false, position) }
            acceptButton.setOnClickListener { onItemClick(true, position) }
            item = current
            // Applies the binding now, so the row holds its data before RecyclerView measures it.
            executePendingBindings()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AgreementViewHolder {
        val binding = ListItemAgreementBottomsheetBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return AgreementViewHolder(binding)
    }


    class AgreementViewHolder(val binding: ListItemAgreementBottomsheetBinding) :
        RecyclerView.ViewHolder(binding.root) {

        companion object {
        }
    }

}
