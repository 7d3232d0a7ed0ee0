/*
 * Fills one of the fragment's three expandable insulin-brand sections, chosen by a category string
 * resource id. The id picks the list, container and arrow views, and an id matching none of the
 * three returns without touching any view. A non-empty brand list shows all three views and fills
 * the list through an adapter whose clicks go to ItemClickReference; an empty list hides them.
 */
package unnamed

import android.view.View
import com.freestylelibre.app.br.R
import com.torvodor.app.ui.insulinpens.penlist.settings.insulin.IPSettingsInsulinFragment

suspend inline fun IPSettingsInsulinFragment.setUpExpansionRows(brandTypeIndex: Int) {
    // brandTypeIndex is a string resource id matched against the three category titles below, not
    // a position in a list.
    val internalList = getInsulinBrands(brandTypeIndex)
    val expansionRow = when (brandTypeIndex) {
        R.string.rapidActingInsulin -> IPSettingsInsulinFragment.ExpansionRow(recyclerViewRapidActing, expandableViewRapidActing, arrowRapidActing)
        R.string.longActingInsulin -> IPSettingsInsulinFragment.ExpansionRow(recyclerViewLongActing, expandableViewLongActing, arrowLongActing)
        R.string.novo_insulin_type_otherInsulin -> IPSettingsInsulinFragment.ExpansionRow(recyclerViewOther, expandableViewOther, arrowOther)
        else -> return
    }

    if (internalList.isNotEmpty()) {
        expansionRow.recyclerView.visibility = View.VISIBLE
        expansionRow.expandableView.visibility = View.VISIBLE
        expansionRow.arrow.visibility = View.VISIBLE
        populateRows(expansionRow.recyclerView, InsulinBrandAdapter(ItemClickReference(this)), internalList)
    } else {
        expansionRow.recyclerView.visibility = View.GONE
        expansionRow.expandableView.visibility = View.GONE
        expansionRow.arrow.visibility = View.GONE
    }
}
