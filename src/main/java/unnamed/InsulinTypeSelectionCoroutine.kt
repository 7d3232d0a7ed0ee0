/*
 * Sets up the insulin type selection screen as an extension on its fragment: it stores the bound
 * views in fragment fields, styles the shared buttons, picks add or edit wording, decides the
 * preselected type, then attaches a new adapter and fills it with the supported types, which only
 * reach the screen because the adapter is attached first.
 */
package unnamed

import androidx.recyclerview.widget.LinearLayoutManager
import com.freestylelibre.app.br.R
import com.torvodor.app.insulinpens.models.InsulinType
import com.torvodor.app.ui.insulinpens.InsulinPenListActivity
import com.torvodor.app.ui.insulinpens.selection.insulin.type.IPInsulinTypeSelectionFragment

suspend fun IPInsulinTypeSelectionFragment.InsulinTypeSelectionCoroutine() {
    recyclerView = binding.insulinSelectionRecyclerView
    buttonGrey = binding.secondaryButton
    buttonBlue = binding.primaryButton
    sharedViewModel.buttonBackground.set(DialogUtils.getDrawable(context, R.drawable.button_white_bordered))
    sharedViewModel.buttonTextColor.set(DialogUtils.getColor(context, R.color.grey_subtext))
    // No mode flag set means add mode; any of the three switches to edit mode, which hides the
    // action bar and adds a cancel button.
    if (!isModeOne && !isModeTwo && !isModeThree) {
        activity?.setTitle(getString(R.string.novo_insulin_selection))
        isEdit = false
        sharedViewModel.primaryButtonText.set(getString(R.string.next))
    } else {
        isEdit = true
        activity?.let { InsulinPenListActivity.hideActionBar(it) }
        sharedViewModel.titleText.set(getString(R.string.novo_edit_insulin_type))
        sharedViewModel.secondaryButtonText.set(getString(R.string.cancel))
        sharedViewModel.primaryButtonText.set(getString(R.string.next))
    }
    sharedViewModel.subtitleText.set(getString(R.string.novo_insulin_selection_topText))
    // Nothing is preselected when there is no current type or a restore is pending.
    selectedInsulinType = if (insulinType == null || shouldRestoreInsulin) null else insulinType

    recyclerView.layoutManager = LinearLayoutManager(requireContext())
    val adapter = InsulinTypeAdapter(this::onInsulinTypeSelected)
    recyclerView.adapter = adapter
    replaceItems(adapter, InsulinType.Variant.supportedTypes(binding.root.context).toMutableList())
}
