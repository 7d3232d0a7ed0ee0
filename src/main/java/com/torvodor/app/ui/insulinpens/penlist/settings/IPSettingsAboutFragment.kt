package com.torvodor.app.ui.insulinpens.penlist.settings

import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import com.freestylelibre.app.br.R
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import unnamed.AboutViewModel
import unnamed.AlertDialogs
import unnamed.BaseFragment
import unnamed.InsulinPenSettingsAboutBinding
import unnamed.LoadAboutCoroutine
import unnamed.MultiClickListener
import unnamed.SnackbarHelper
import unnamed.dismissSafely

class IPSettingsAboutFragment : BaseFragment() {

    private val viewModel by navArgs<AboutViewModel>()

    private lateinit var binding: InsulinPenSettingsAboutBinding

    private var forgetPenDialog: AlertDialog? = null
    private var errorDialog: AlertDialog? = null
    private var confirmDialog: AlertDialog? = null

    private val multiClickListener = MultiClickListener(10, this)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = InsulinPenSettingsAboutBinding.inflate(inflater)

        lifecycleScope.launch {
            // coroutineScope suspends until LoadAboutCoroutine and any children it starts are
            // done.
            coroutineScope(LoadAboutCoroutine(this@IPSettingsAboutFragment, null))
        }
        return binding.root
    }

    // dialog management
    override fun onDestroy() {
        // Each dialog is null until shown; dismissing here keeps a dialog from outliving the
        // fragment.
        forgetPenDialog?.dismissSafely("IPSettingsAboutFragment::onDestroy()")
        errorDialog?.dismissSafely("IPSettingsAboutFragment::onDestroy()")
        confirmDialog?.dismissSafely("IPSettingsAboutFragment::onDestroy()")

        // Dialogs are dismissed first, before the base class tears down.
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        // Set in onStart so the title returns whenever the fragment becomes visible again.
        setTitle(R.string.novo_insulinPenSettings_about)
    }

    private fun showForgetPenError(v: View) {
        SnackbarHelper.show(v,"Failed to deactivate pen")
        // Kept in errorDialog so onDestroy can dismiss it.
        errorDialog = AlertDialogs.createOkDialog(
            requireActivity(),
            "Error",
            "Failed to deactivate pen",
            R.drawable.ic_modal_caution
        ) {}.show()
    }

    private fun copyToClipboard(label: String, text: String) {
        // context is null once detached; clipboard then stays null and setPrimaryClip is skipped.
        val clipboard = context?.let {
            ContextCompat.getSystemService(it, ClipboardManager::class.java)
        }
        // The label is the clip's user-visible description, not its content.
        val clip: ClipData = ClipData.newPlainText(label, text)
        clipboard?.apply {
            setPrimaryClip(clip)
        }

        SnackbarHelper.show(binding.root,"Saved $label to clipboard")
    }

    companion object {
        const val ABOUT_INDEX = 0
    }
}
