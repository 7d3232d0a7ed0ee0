package unnamed

import com.freestylelibre.app.br.R
import com.torvodor.app.insulinpens.models.InsulinBrand
import com.torvodor.app.ui.insulinpens.InsulinPenListActivity
import com.torvodor.app.ui.insulinpens.selection.insulin.brand.IPInsulinBrandSelectionFragment

/**
 * Sets up the brand selection screen on the given fragment. It binds the views, configures the
 * wizard buttons for first-time or edit mode, and fills the brand list.
 */
class InsulinBrandInitViewsCoroutine(private val fragment: IPInsulinBrandSelectionFragment) {
    suspend operator fun invoke() {
        fragment.recyclerView = fragment.binding.insulinSelectionRecyclerView
        fragment.buttonGrey = fragment.binding.insulinSelectionButtonNextGrey
        fragment.buttonBlue = fragment.binding.insulinSelectionButtonNextBlue

        fragment.wizardViewModel.buttonBackground.set(DialogUtils.getDrawable(fragment.requireContext(), R.drawable.button_white_bordered))
        fragment.wizardViewModel.buttonTextColor.set(DialogUtils.getColor(fragment.requireContext(), R.color.grey_subtext))
        fragment.wizardViewModel.isNextButtonVisible.set(true)

        // Edit mode is on when any one of the three mode flags is set. Only then are the subtitle,
        // the back button and the save label shown.
        if (!fragment.isModeOne && !fragment.isModeTwo && !fragment.isModeThree) {
            fragment.isEditMode = false
            fragment.wizardViewModel.isBackButtonVisible.set(false)
            fragment.wizardViewModel.nextButtonText.set(fragment.getString(R.string.next))
        } else {
            fragment.isEditMode = true
            InsulinPenListActivity.hideActionBar(fragment.activity)
            fragment.wizardViewModel.subtitle.set(fragment.insulinType?.displayName)
            fragment.wizardViewModel.isSubtitleVisible.set(true)
            fragment.wizardViewModel.isBackButtonVisible.set(true)
            fragment.wizardViewModel.backButtonText.set(fragment.getString(R.string.back))
            fragment.wizardViewModel.nextButtonText.set(fragment.getString(R.string.save))
        }

        fragment.wizardViewModel.topText.set(fragment.getString(R.string.novo_insulin_current_topText))
        fragment.getWizardHost()?.hideToolbar(fragment)
        // A saved brand replaces the fragment's selection only when it is non-null. Otherwise the
        // existing selection is kept.
        var selectedBrand = fragment.savedBrand
        if (selectedBrand != null) {
            fragment.selectedBrand = selectedBrand
        }

        // With no insulin type, or a type without brands, the list starts empty instead of null.
        var cachedInsulinBrands: List<InsulinBrand> = fragment.insulinType?.brands?.let { ListUtils.toMutableList(it) } ?: arrayListOf()
        val brandSelectionListener = BrandSelectionListener(fragment)
        val adapter = InsulinBrandAdapter(brandSelectionListener)
        fragment.initRecyclerView(adapter, cachedInsulinBrands)

        fragment.loadFragmentData()

        // Only ErrorCodes exceptions are caught here. Any other exception propagates to the
        // caller.
        try {
            val loadResults: Boolean = fragment.requireContext().loadPenData()
            IPInsulinBrandSelectionFragment.DEFAULT_RESULT
        } catch (e: ErrorCodes) {
            if (e.code == ErrorCodes.ErrorCode.NS_INVALID_TOKEN) {
                IPInsulinBrandSelectionFragment.DEFAULT_RESULT
            }
        }

    }
}
