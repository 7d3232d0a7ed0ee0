/*
 * Builds pen card text: the insulin line comes from the pen's own label for its type and brand,
 * and each subtitle part is turned into a string resource when an entry of that name exists.
 */
package unnamed

import android.content.Context
import androidx.recyclerview.widget.DiffUtil
import com.freestylelibre.penabstractionservice.nfc.results.PenData

/** The text of a pen card. */
object PenDataFormatter {
    /** "Rapid-acting insulin (Brand)", or "--" when the pen has no insulin set. */
    fun formatInsulinType(penData: PenData, context: Context): String =
        penData.insulinType?.takeIf { it.isNotEmpty() }
            ?.let { penData.insulinLabel(context, it, penData.insulinBrand ?: "") }
            ?: "--"

    /** The given parts (string-resource entry names or plain text) joined with ", "; null when none. */
    fun formatSubtitle(penData: PenData, context: Context, vararg parts: String?): String? =
        parts.filterNot { it.isNullOrEmpty() }
            .map { part -> context.resources.getIdentifier(part, "string", context.packageName).let { if (it != 0) context.getString(it) else part!! } }
            .takeIf { it.isNotEmpty() }
            ?.joinToString(", ")
}

/** Pens are the same item when they are the same device. */
class PenDataDiffCallback : DiffUtil.ItemCallback<PenData>() {
    /**
     * Matching by device id lets DiffUtil treat a pen whose data changed as an update of the same
     * row rather than a removal and an insertion.
     */
    override fun areItemsTheSame(oldItem: PenData, newItem: PenData) = oldItem.deviceId == newItem.deviceId

    override fun areContentsTheSame(oldItem: PenData, newItem: PenData) = oldItem == newItem
}
