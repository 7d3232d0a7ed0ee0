package unnamed

import com.freestylelibre.app.br.R
import com.torvodor.app.insulinpens.models.InsulinType
import com.torvodor.app.ui.insulinpens.InsulinPenListActivity
import com.torvodor.app.ui.insulinpens.selection.insulin.type.IPInsulinTypeSelectionFragment

suspend fun IPInsulinTypeSelectionFragment.InsulinTypeSelectionCoroutine() {
    recyclerView = binding.insulinSelectionRecyclerView
    buttonGrey = binding.insulinSelectionButtonNextGrey
    buttonBlue = binding.insulinSelectionButtonNextBlue
    sharedViewModel.bottomButtonBackground.set(ContextResources.getDrawable(context(), R.drawable.button_white_bordered))
    sharedViewModel.bottomButtonTextColour.set(ContextResources.getColor(context(), R.color.grey_subtext))
    sharedViewModel.bottomButtonWrapVisible.set(true)
    // None of the three modes means a first-time selection with a Next button. Any mode means
    // editing, with Cancel and Done in a separate toolbar.
    if (!isModeOne && !isModeTwo && !isModeThree) {
        activity()?.setTitle(getString(R.string.novo_insulin_selection))
        isEdit = false
        sharedViewModel.showUpDoneToolbarButton.set(false)
        sharedViewModel.bottomButtonTitle.set(getString(R.string.next))
    } else {
        isEdit = true
        InsulinPenListActivity.hideActionBar(activity())
        sharedViewModel.editToolbarTitle.set(getString(R.string.novo_edit_insulin_type))
        sharedViewModel.doneToolbarButtonVisible.set(true)
        sharedViewModel.showUpDoneToolbarButton.set(true)
        sharedViewModel.upToolbarButtonText.set(getString(R.string.cancel))
        sharedViewModel.bottomButtonTitle.set(getString(R.string.next))
    }
    sharedViewModel.topSubtitleText.set(getString(R.string.novo_insulin_selection_topText))
    coordinator?.hideToolbar(this@InsulinTypeSelectionCoroutine)
    // Nothing is preselected when there is no current type or when restoring. Only otherwise does
    // the existing insulinType start selected.
    selectedInsulinType = if (insulinType == null || shouldRestoreInsulin) null else insulinType

    // Lists every supported variant for the root view's context. Taps go to onInsulinTypeSelected.
    replaceItems(
                InsulinTypeSelectionListener(this::onInsulinTypeSelected),
                InsulinType.Variant.supportedTypes(binding.root.context).toMutableList()
    )

    awaitWith {
         true
    }
}
