/*
 * Shows the agreement list in an expanded bottom sheet. It closes the host activity when the list
 * is accepted or when any other navigation command arrives. onViewCreated copies the navigation
 * arguments into the view model and wires the accept button and both LiveData observers. It then
 * loads the list in a coroutine tied to the fragment's lifecycle.
 */
package com.torvodor.app.ui.agreements

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.freestylelibre.app.br.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import android.content.Intent
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import unnamed.AgreementAdapter
import unnamed.BottomSheetBinding
import unnamed.NavigationCommand
import unnamed.ViewClickRouter
import unnamed.ViewModelFactory
import unnamed.AgreementsListener
import unnamed.AgreementsViewModel
import unnamed.BaseBindingBottomSheet
import unnamed.SheetCallback

class AgreementBottomSheetFragment : BaseBindingBottomSheet<BottomSheetBinding, AgreementsViewModel>() {

    override val layoutId = R.layout.agreement_bottom_sheet
    /**
     * Created on first use and scoped to this fragment, so requireActivity is only called once the
     * fragment is attached.
     */
    override val viewModel by lazy {
        ViewModelProvider(this, ViewModelFactory(requireActivity().application)).get(AgreementsViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewModel.apply {
            // Stays null when the fragment has no arguments.
            showAll = arguments?.getBoolean("EXTRA_SHOW_ALL", false)
            // The == true check turns a missing bundle into false.
            agreementUpdated = arguments?.getBoolean("EXTRA_AGREEMENT_UPDATED", false) == true
            args = arguments
            isUpdate = agreementUpdated
            listener = AgreementsListener(view, this@AgreementBottomSheetFragment)
        }

        // The sheet is stretched to at least the full screen height.
        dataBinding.bottomSheetRoot.minimumHeight = getScreenHeight()
        dataBinding.acceptRegular.setOnClickListener(ViewClickRouter(3, this))
        // StartActivity launches the target class with the command's flags and then finishes the
        // host activity. Every other command only finishes it, including the Back(0) sent on
        // acceptance.
        viewModel.navigationLiveData.observe(viewLifecycleOwner) { command ->
            when (command) {
                is NavigationCommand.StartActivity -> {
                    startActivity(Intent(requireContext(), command.activity.java).addFlags(command.flags))
                    activity?.finish()
                }
                else -> activity?.finish()
            }
        }
        // Accepted (no unticked agreement left): the sheet closes.
        viewModel.completionLiveData.observe(viewLifecycleOwner) { unticked ->
            if (unticked == false) viewModel.navigationLiveData.value = NavigationCommand.Back(0)
        }
        // Uses lifecycleScope, so loading is cancelled if the fragment is destroyed before it
        // finishes.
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
        coroutineScope {
            // With no listener, the coroutine scope ends here and the list is left without an
            // adapter.
            val adapter = AgreementAdapter(viewModel.listener ?: return@coroutineScope)
            dataBinding.recyclerViewBottomSheetItems.layoutManager = LinearLayoutManager(requireContext())
            dataBinding.recyclerViewBottomSheetItems.adapter = adapter
            adapter.submitList(viewModel.buildItems())
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dismisses the progress dialog that createIntent stored, if there is one.
        AgreementBottomSheetActivity.progressDialog?.dismiss()
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
