package unnamed

import android.view.View
import com.freestylelibre.app.br.R
import com.torvodor.app.ui.insulinpens.InsulinPenListActivity
import com.torvodor.app.ui.insulinpens.penlist.settings.insulin.IPSettingsInsulinFragment

/**
 * Suspends while the insulin lists load; the spinner stays visible until selectInsulinType
 * returns.
 */
private suspend fun IPSettingsInsulinFragment.initViews() {
  binding.apply {
    // Each section has its own expander, list and arrow: rapid-acting, long-acting and other. The
    // click listeners below pass each trio together.
    spinner = insulinPenSettingsInsulinProgressBar
    typeRows = insulinPenSettingsInsulinRecyclerViewRapidActing
    brandRows = insulinPenSettingsInsulinRecyclerViewLongActing
    penRows = insulinPenSettingsInsulinRecyclerViewOther

    expandableViewRapidActing = insulinPenSettingsInsulinExpanderRapidActing
    expandableViewLongActing = insulinPenSettingsInsulinExpanderLongActing
    expandableViewOther = insulinPenSettingsInsulinExpanderOther

    typeArrow = insulinPenSettingsInsulinButtonExpandRapidActing
    brandArrow = insulinPenSettingsInsulinButtonExpandLongActing
    penArrow = insulinPenSettingsInsulinButtonExpandOther

    buttonCancel = insulinPenSettingsInsulinButtonCancel
    buttonSave = insulinPenSettingsInsulinButtonSave
  }

  InsulinPenListActivity.hideActionBar(requireActivity())
  spinner.visibility = View.VISIBLE

  initExpansionRows(R.string.rapidActingInsulin)
  initExpansionRows(R.string.longActingInsulin)
  initExpansionRows(R.string.novo_insulin_type_otherInsulin)

  selectInsulinType()

  spinner.visibility = View.GONE

  // Listeners are attached only after the rows are filled, so no section can expand before setup
  // finishes.
  expandableViewRapidActing.setOnClickListener { expandItems(expandableViewRapidActing, typeRows, typeArrow) }
  expandableViewLongActing.setOnClickListener { expandItems(expandableViewLongActing, brandRows, brandArrow) }
  expandableViewOther.setOnClickListener { expandItems(expandableViewOther, penRows, penArrow) }

  buttonCancel.setOnClickListener { submitPenList() }
  buttonSave.setOnClickListener { onClickSave(it) }
}
