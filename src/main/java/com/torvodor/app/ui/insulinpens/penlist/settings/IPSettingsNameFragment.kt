package com.torvodor.app.ui.insulinpens.penlist.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import com.torvodor.app.core.App
import com.torvodor.app.jobs.DataUploadJob
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import unnamed.FocusClearListener
import unnamed.FragmentInsulinPenSettingsNameBinding
import unnamed.IPSettingsNameFragmentArgs
import unnamed.qk1
import unnamed.BaseFragment

class IPSettingsNameFragment : BaseFragment() {

    private lateinit var binding: FragmentInsulinPenSettingsNameBinding

    private val args: IPSettingsNameFragmentArgs by navArgs()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentInsulinPenSettingsNameBinding.inflate(inflater)
        binding.lifecycleOwner = viewLifecycleOwner
        binding.handlers = this
        I0()

        lifecycleScope.launch {
            focusNameInput()
        }

        return binding.root
    }

    private suspend fun focusNameInput() {
        coroutineScope {
            binding.nameEditText.requestFocus()
        }
    }

    fun onClickCancel(v: View) {
        // Swapping in a new focus listener before leaving the screen happens on both the cancel
        // and save paths.
        FocusClearListener(this@IPSettingsNameFragment, binding.nameEditText)
            .also { binding.nameEditText.onFocusChangeListener = it }
        qk1.z(this@IPSettingsNameFragment).l()
    }

    /**
     * Saves the entered pen name. On success a data upload is scheduled and the screen is closed.
     */
    fun onClickSave(v: View) {
        lifecycleScope.launch {
            val nfcUid = args.serialNumber
            val name = binding.nameEditText.text.toString()
            // If the app component is not available, the save counts as failed, so nothing is
            // uploaded and the screen stays open.
            val success = App.appComponent?.let { component ->
                coroutineScope { component.saveName(nfcUid, name) }
            } ?: false
            // An upload is scheduled only after the name was saved, so a failed save never
            // triggers a sync.
            if (success) {
                DataUploadJob.schedule(v.context)
                FocusClearListener(this@IPSettingsNameFragment, binding.nameEditText)
                    .also { binding.nameEditText.onFocusChangeListener = it }
                qk1.z(this@IPSettingsNameFragment).l()
            } else {
                // On failure the screen stays open with the entered text, so the user can retry;
                // only the focus listener is replaced.
                FocusClearListener(this@IPSettingsNameFragment, binding.nameEditText)
                    .also { binding.nameEditText.onFocusChangeListener = it }
            }
        }
    }
}
