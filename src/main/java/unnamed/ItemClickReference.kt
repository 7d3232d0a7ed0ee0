/*
 * Handles a click on an insulin brand row by turning that row's radio on and the radios of the
 * other rows off across the fragment's three brand lists. It finds the list holding the click by
 * comparing the brand text of the row at the clicked position in the rapid-acting, long-acting and
 * other lists, in that order, and sets the fragment's selectedType from the first match.
 * selectedBrand is then set, and the clearing loops use the position together with selectedType to
 * spare only the chosen row.
 */
package unnamed

import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.children
import androidx.core.view.forEachIndexed
import com.freestylelibre.app.br.R
import com.torvodor.app.insulinpens.models.InsulinBrand
import com.torvodor.app.insulinpens.models.InsulinType
import com.torvodor.app.ui.insulinpens.penlist.settings.insulin.IPSettingsInsulinFragment

/**
 * Implements the two-argument function type, so an instance can be handed to the brand adapter as
 * its (brand, position) click callback.
 */
class ItemClickReference(private val fragment: IPSettingsInsulinFragment) : (InsulinBrand?, Int) -> Unit {
    override fun invoke(brand: InsulinBrand?, position: Int) {
        val other = InsulinType.Category.OTHER
        val longActing = InsulinType.Category.LONG_ACTING
        val rapidActing = InsulinType.Category.RAPID_ACTING
        // Every child of each list is cast to ConstraintLayout; a child of any other view type
        // would throw ClassCastException.
        val rapidRows = fragment.recyclerViewRapidActing.children.map { it as ConstraintLayout }.toList()
        val longRows = fragment.recyclerViewLongActing.children.map { it as ConstraintLayout }.toList()
        val otherRows = fragment.recyclerViewOther.children.map { it as ConstraintLayout }.toList()

        // Find the clicked row in the list whose brand text matches the clicked brand
        var clRow = rapidRows.getOrNull(position)
        // The position is tried in each list in turn, so a brand text found at that position in
        // two lists resolves to the earlier list. If the row is missing and brand is null, null
        // equals null and this branch still matches.
        if (clRow?.let { IPSettingsInsulinFragment.readBrandText(it) } == brand?.text) {
            fragment.selectedType = rapidActing.toInsulinType(fragment.requireContext())
        } else {
            clRow = longRows.getOrNull(position)
            if (clRow?.let { IPSettingsInsulinFragment.readBrandText(it) } == brand?.text) {
                fragment.selectedType = longActing.toInsulinType(fragment.requireContext())
            } else {
                clRow = otherRows.getOrNull(position)
                if (clRow?.let { IPSettingsInsulinFragment.readBrandText(it) } == brand?.text) {
                    fragment.selectedType = other.toInsulinType(fragment.requireContext())
                } else {
                    // No list matched, so no radio is turned on here and selectedType keeps its
                    // earlier value.
                    clRow = null
                }
            }
        }
        // Example: a click at position 1 whose text matches the second long-acting row turns that
        // radio on and sets selectedType to long acting; the loops below then turn off every other
        // row, including position 1 in the rapid and other lists, whose types differ.
        clRow?.findViewById<ImageView>(fragment.selectionRadioId)?.setImageResource(R.drawable.ic_radio_on)
        fragment.selectedBrand = brand
        if (brand?.text == brand?.text) {
            // Clear the radio of every row except the selected one
            val rapidType = rapidActing.toInsulinType(fragment.requireContext())
            // A row keeps its radio only when it is at the clicked position and its list's type
            // equals selectedType; the type is rebuilt from the category with the fragment's
            // context for this comparison.
            fragment.recyclerViewRapidActing.forEachIndexed { i, child ->
                if (i != position || fragment.selectedType != rapidType) {
                    (child as ConstraintLayout).findViewById<ImageView>(fragment.selectionRadioId)
                        .setImageResource(R.drawable.ic_radio_off)
                }
            }

            val longType = longActing.toInsulinType(fragment.requireContext())
            fragment.recyclerViewLongActing.forEachIndexed { i, child ->
                if (i != position || fragment.selectedType != longType) {
                    (child as ConstraintLayout).findViewById<ImageView>(fragment.selectionRadioId)
                        .setImageResource(R.drawable.ic_radio_off)
                }
            }

            val otherType = other.toInsulinType(fragment.requireContext())
            fragment.recyclerViewOther.forEachIndexed { i, child ->
                if (i != position || fragment.selectedType != otherType) {
                    (child as ConstraintLayout).findViewById<ImageView>(fragment.selectionRadioId)
                        .setImageResource(R.drawable.ic_radio_off)
                }
            }
        }
    }
}
