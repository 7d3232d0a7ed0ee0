/*
 * Lets the user rename a pen. The current name from the navigation arguments is bound into the
 * layout, then a coroutine runs setupNameViews and moves focus to the input. Save writes the typed
 * text through App.cacheRepository under the serial number; on success it schedules a
 * DataUploadJob and pops the back stack, and on failure the screen stays open. Cancel and both
 * save outcomes put a FocusClearListener on the input before anything else.
 */
package com.torvodor.app.ui.insulinpens.penlist.settings

import androidx.navigation.fragment.NavHostFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.setupNameViews
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import unnamed.navArgs
import com.torvodor.app.core.App
import com.torvodor.app.jobs.DataUploadJob
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import unnamed.FocusClearListener
import unnamed.FragmentInsulinPenSettingsNameBinding
import unnamed.IPSettingsNameFragmentArgs
import unnamed.BaseFragment

class IPSettingsNameFragment : BaseFragment() {

    /**
     * Assigned in onCreateView, and both click handlers read it, so they can only run once the
     * view exists.
     */
    lateinit var binding: FragmentInsulinPenSettingsNameBinding

    private val args: IPSettingsNameFragmentArgs by navArgs()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentInsulinPenSettingsNameBinding.inflate(inflater)
        binding.lifecycleOwner = viewLifecycleOwner
        binding.setFragment(this)
        binding.setCurrentName(args.penName)

        // setupNameViews runs before the focus request, so the input gains focus only after the
        // name views are prepared.
        lifecycleScope.launch {
            setupNameViews()
            focusNameInput()
        }

        return binding.root
    }

    /**
     * coroutineScope returns only when the focus request has run, which is on the caller's
     * dispatcher: the main thread when started from lifecycleScope.
     */
    private suspend fun focusNameInput() {
        coroutineScope {
            binding.newNameEdit.requestFocus()
        }
    }

    /**
     * This replaces any focus-change listener already on the input, and it does so before the
     * screen is popped.
     */
    fun onClickCancel(v: View) {
        FocusClearListener(this@IPSettingsNameFragment, binding.newNameEdit)
            .also { binding.newNameEdit.onFocusChangeListener = it }
        NavHostFragment.findNavController(this@IPSettingsNameFragment).popBackStack()
    }

    /**
     * Saves the entered pen name. On success a data upload is scheduled and the screen is closed.
     */
    fun onClickSave(v: View) {
        lifecycleScope.launch {
            val nfcUid = args.serialNumber
            val name = binding.newNameEdit.text.toString()
            // A null repository gives false, the same as a failed save. The write runs on
            // Dispatchers.IO and the result comes back on the main thread.
            val success = App.cacheRepository?.let { repository ->
                withContext(Dispatchers.IO) { repository.saveName(nfcUid, name) }
            } ?: false
            if (success) {
                // The upload is scheduled from the button's context before the pop, while the view
                // is still attached.
                DataUploadJob.scheduleUpload(v.context)
                FocusClearListener(this@IPSettingsNameFragment, binding.newNameEdit)
                    .also { binding.newNameEdit.onFocusChangeListener = it }
                NavHostFragment.findNavController(this@IPSettingsNameFragment).popBackStack()
            } else {
                // On failure no message is shown; only the listener is set, and the entered text
                // stays for another try.
                FocusClearListener(this@IPSettingsNameFragment, binding.newNameEdit)
                    .also { binding.newNameEdit.onFocusChangeListener = it }
            }
        }
    }
}
