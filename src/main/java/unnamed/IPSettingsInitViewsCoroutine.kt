/*
 * Prepares the insulin-choice screen: copies the bound views into fragment fields, builds the
 * three collapsible insulin sections under a visible spinner, selects the current insulin type,
 * then wires the header, cancel and save clicks. The field assignments must come first, because
 * every later step reads those fields rather than the binding.
 */
package unnamed

import android.view.View
import com.freestylelibre.app.br.R
import com.torvodor.app.ui.insulinpens.InsulinPenListActivity
import com.torvodor.app.ui.insulinpens.penlist.settings.insulin.IPSettingsInsulinFragment

internal suspend fun IPSettingsInsulinFragment.initViews() {
  binding.apply {
    spinner = insulinPenSettingsInsulinProgressBar
    recyclerViewRapidActing = insulinPenSettingsInsulinRecyclerViewRapidActing
    recyclerViewLongActing = insulinPenSettingsInsulinRecyclerViewLongActing
    recyclerViewOther = insulinPenSettingsInsulinRecyclerViewOther
    expandableViewRapidActing = insulinPenSettingsInsulinExpanderRapidActing
    expandableViewLongActing = insulinPenSettingsInsulinExpanderLongActing
    expandableViewOther = insulinPenSettingsInsulinExpanderOther
    arrowRapidActing = insulinPenSettingsInsulinButtonExpandRapidActing
    arrowLongActing = insulinPenSettingsInsulinButtonExpandLongActing
    arrowOther = insulinPenSettingsInsulinButtonExpandOther
    buttonCancel = insulinPenSettingsInsulinButtonCancel
    buttonSave = insulinPenSettingsInsulinButtonSave
  }
  InsulinPenListActivity.hideActionBar(requireActivity())
  // Shown before section setup and type selection, and hidden again only after both have run.
  spinner.visibility = View.VISIBLE
  setUpExpansionRows(R.string.rapidActingInsulin)
  setUpExpansionRows(R.string.longActingInsulin)
  setUpExpansionRows(R.string.novo_insulin_type_otherInsulin)
  // Sections start closed; the one of the insulin already set is opened.
  recyclerViewRapidActing.visibility = View.GONE
  recyclerViewLongActing.visibility = View.GONE
  recyclerViewOther.visibility = View.GONE
  // Runs after the three lists are set to GONE; in the reverse order the collapse would override
  // whatever this call opens.
  selectInsulinType()
  spinner.visibility = View.GONE
  // Each header passes its own header, list and arrow, so the sections toggle independently.
  expandableViewRapidActing.setOnClickListener { expandItems(expandableViewRapidActing, recyclerViewRapidActing, arrowRapidActing) }
  expandableViewLongActing.setOnClickListener { expandItems(expandableViewLongActing, recyclerViewLongActing, arrowLongActing) }
  expandableViewOther.setOnClickListener { expandItems(expandableViewOther, recyclerViewOther, arrowOther) }
  buttonCancel.setOnClickListener { submitPenList() }
  buttonSave.setOnClickListener { onClickSave(it) }
}
