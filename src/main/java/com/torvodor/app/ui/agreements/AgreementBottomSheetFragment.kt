package com.torvodor.app.ui.agreements

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.freestylelibre.app.br.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import unnamed.AgreementBottomSheetBinding
import unnamed.AgreementsListener
import unnamed.AgreementsViewModel
import unnamed.BaseBindingBottomSheet
import unnamed.FragmentClickListener
import unnamed.SheetCallback

class AgreementBottomSheetFragment : BaseBindingBottomSheet<AgreementBottomSheetBinding, AgreementsViewModel>() {

    override val layoutId = R.layout.agreement_bottom_sheet
    override val viewModel by lazy { AgreementsViewModel() }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewModel.apply {
            // Stays null when there are no arguments, while agreementUpdated falls back to false
            // through == true.
            showAll = arguments?.getBoolean("EXTRA_SHOW_ALL", false)
            agreementUpdated = arguments?.getBoolean("EXTRA_AGREEMENT_UPDATED", false) == true
            args = arguments
            listener = AgreementsListener(view, this@AgreementBottomSheetFragment)
        }

        dataBinding.container.minimumHeight = screenHeight
        dataBinding.continueBtn.setOnClickListener(FragmentClickListener(3, this))
        // lifecycleScope follows the fragment's lifecycle, so the load is cancelled if the
        // fragment is destroyed first.
        lifecycleScope.launch {
            loadAgreements()
        }
        (dialog as? BottomSheetDialog)?.apply {
            behavior.apply {
                state = BottomSheetBehavior.STATE_EXPANDED
                addBottomSheetCallback(SheetCallback(this))
            }
        }
    }

    private suspend fun loadAgreements() {
        // coroutineScope suspends until every child started inside it completes, and it rethrows a
        // child's failure.
        coroutineScope {
            awaitWith(loadAgreementBlock(index = DEFAULT_INDEX))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Closes the dialog handed to createIntent. The field is shared, so whichever sheet's view
        // goes first dismisses it.
        AgreementBottomSheetActivity.progressDialog?.dismiss()
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
