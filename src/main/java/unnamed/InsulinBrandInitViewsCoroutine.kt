/*
 * Sets up the insulin brand selection screen once its binding exists. It copies the bound views
 * onto the fragment, then styles and labels the shared buttons and picks new-entry or edit mode.
 * Last, it fills a list with the brands of the chosen insulin type. All results are written into
 * the fragment and its shared view model, so this must run after the binding, insulinType and the
 * mode flags are set.
 */
package unnamed

import androidx.recyclerview.widget.LinearLayoutManager
import com.freestylelibre.app.br.R
import com.torvodor.app.insulinpens.models.InsulinBrand
import com.torvodor.app.ui.insulinpens.InsulinPenListActivity
import com.torvodor.app.ui.insulinpens.selection.insulin.brand.IPInsulinBrandSelectionFragment

class InsulinBrandInitViewsCoroutine(private val fragment: IPInsulinBrandSelectionFragment) {
    suspend operator fun invoke() {
        fragment.recyclerView = fragment.binding.insulinSelectionRecyclerView
        fragment.buttonGrey = fragment.binding.secondaryButton
        fragment.buttonBlue = fragment.binding.primaryButton

        fragment.sharedViewModel.buttonBackground.set(DialogUtils.getDrawable(fragment.requireContext(), R.drawable.button_white_bordered))
        fragment.sharedViewModel.buttonTextColor.set(DialogUtils.getColor(fragment.requireContext(), R.color.grey_subtext))

        // New-entry mode applies only when none of the three mode flags is set. Any one of them
        // switches to edit mode, which hides the action bar and shows Back and Save.
        if (!fragment.isModeOne && !fragment.isModeTwo && !fragment.isModeThree) {
            fragment.isEditMode = false
            fragment.sharedViewModel.secondaryButtonText.set("")
            fragment.sharedViewModel.primaryButtonText.set(fragment.getString(R.string.next))
        } else {
            fragment.isEditMode = true
            fragment.activity?.let { InsulinPenListActivity.hideActionBar(it) }
            fragment.sharedViewModel.subtitleText.set(fragment.insulinType?.displayName)
            fragment.sharedViewModel.secondaryButtonText.set(fragment.getString(R.string.back))
            fragment.sharedViewModel.primaryButtonText.set(fragment.getString(R.string.save))
        }

        fragment.sharedViewModel.titleText.set(fragment.getString(R.string.novo_insulin_current_topText))
        // A brand passed in beforehand becomes the selection. With none, selectedBrand keeps its
        // current value.
        fragment.insulinBrand?.let { fragment.selectedBrand = it }

        // The brands of the insulin type picked, from the remote brand lists.
        val category = fragment.insulinType?.category
        // If there is no insulin type, or it has no category, the list stays empty and nothing is
        // loaded.
        val brands: List<InsulinBrand> = if (category != null) InsulinBrand.loadBrands(fragment.context, category) else arrayListOf()
        // Taps go to the fragment's selectItem with the brand, its position and its card. The
        // layout manager and adapter are attached before replaceItems fills the list.
        val adapter = InsulinBrandSelectionAdapter { brand, position, card -> fragment.selectItem(brand, position, card) }
        fragment.recyclerView.layoutManager = LinearLayoutManager(fragment.requireContext())
        fragment.recyclerView.adapter = adapter
        fragment.replaceItems(adapter, brands)
    }
}
