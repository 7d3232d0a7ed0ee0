/*
 * Shows pen records in a RecyclerView through a ListAdapter, which diffs submitted lists with
 * PenDataDiffCallback and rebinds only changed rows. Each row is a data-bound item layout whose
 * fields are set from PenData and the PenDataFormatter helpers. After that, the caller's
 * processLastScanText callback receives the binding. The adapter takes four callbacks and hands
 * three of them to each ViewHolder. Row, settings, info and scan button taps are routed back to
 * those callbacks.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.freestylelibre.penabstractionservice.nfc.results.PenData

class InsulinPenListAdapter(
    private val processLastScanText: (penData: PenData, binding: ListItemInsulinPenBinding) -> Unit,
    private val onClickSettings: (penData: PenData, view: View) -> Unit,
    private val onClickInfo: (penData: PenData, view: View) -> Unit,
    private val onItemClick: (penData: PenData, position: Int) -> Unit
) : ListAdapter<PenData, InsulinPenListAdapter.ViewHolder>(PenDataDiffCallback()) {

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val penData = getItem(position)

        // Listeners are replaced on every bind, so a recycled row never keeps a handler for a
        // previous item's PenData.
        holder.binding.root.setOnClickListener {
            onItemClick.invoke(penData, position)
        }

        holder.binding.penName = penData.penName
        holder.binding.penSerialNumber = penData.serialNumber
        holder.binding.insulinType = PenDataFormatter.formatInsulinType(
            penData,
            holder.binding.root.context
        )
        // A null subtitle from the formatter becomes an empty string for the binding.
        holder.binding.subtitle = PenDataFormatter.formatSubtitle(
            penData,
            holder.binding.root.context,
            penData.subtitlePrimary,
            penData.subtitleSecondary
        ) ?: ""
        // The dose count starts as a placeholder. processLastScanText, called next with the same
        // binding, can overwrite this or any field set above.
        holder.binding.doseCount = "--"

        holder.processLastScanText.invoke(penData, holder.binding)

        // Set settings onClickListener.
        holder.binding.settingsButton.setOnClickListener {
            holder.onClickSettings.invoke(penData, it)
        }

        holder.binding.infoButton.setOnClickListener {
            holder.onClickInfo.invoke(penData, it)
        }

        // The scan button reuses the settings callback, so the caller can tell the two apart only
        // by the View passed in.
        holder.binding.scanButton.setOnClickListener {
            holder.onClickSettings.invoke(penData, it)
        }

        // Applies the bound values immediately instead of on the next frame, so the row shows its
        // new content before it is measured.
        holder.binding.executePendingBindings()
    }

    /**
     * Creates new views
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)

        // Specify which layout with item to use
        val binding = ListItemInsulinPenBinding.inflate(
            layoutInflater,
            parent,
            false
        )

        return ViewHolder(
            binding,
            onClickSettings,
            onClickInfo,
            processLastScanText
        )
    }


    class ViewHolder(
        val binding: ListItemInsulinPenBinding,
        val onClickSettings: (penData: PenData, view: View) -> Unit,
        val onClickInfo: (penData: PenData, view: View) -> Unit,
        val processLastScanText: (penData: PenData, binding: ListItemInsulinPenBinding) -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {

        companion object
    }
}
