/*
 * Shows the about settings for one pen and provides clipboard and forget-pen error helpers. A
 * coroutine reads the PenData for penDeviceId from the cache repository on the IO dispatcher and
 * stores it in penData. It then builds the settings list and attaches the forget-pen click
 * listener. The dialogs are kept in fields so that onDestroy can dismiss them.
 */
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
import unnamed.navArgs
import com.freestylelibre.app.br.R
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import com.freestylelibre.penabstractionservice.nfc.results.PenData
import com.google.android.material.snackbar.Snackbar
import com.torvodor.app.core.App
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.DialogUtils
import unnamed.PenArgs
import unnamed.PenSettingsListCoroutine
import unnamed.SettingsItem
import unnamed.AlertDialogs
import unnamed.BaseFragment
import unnamed.InsulinPenSettingsAboutBinding
import unnamed.MultiClickListener

class IPSettingsAboutFragment : BaseFragment() {

    private val viewModel by navArgs<PenArgs>()
    /**
     * This stays null until the load finishes, and after it too if cacheRepository is null or
     * getPenData returns null; getPenInfo then returns an empty PenData.
     */
    var penData: PenData? = null

    private lateinit var binding: InsulinPenSettingsAboutBinding

    @JvmField
    var forgetPenDialog: AlertDialog? = null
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
            // The repository read runs off the main thread; if App.cacheRepository is null, the
            // safe call gives null without reading.
            penData = withContext(Dispatchers.IO) { App.cacheRepository?.getPenData(viewModel.penDeviceId) }
            // This runs only after penData is assigned, so getPenInfo already returns the loaded
            // record while the list is built.
            SettingsItem.showIn(binding.settingsList, PenSettingsListCoroutine(this@IPSettingsAboutFragment).invoke())
            binding.forgetPenButton.setOnClickListener(multiClickListener)
        }
        return binding.root
    }

    // dialog management
    override fun onDestroy() {
        // All three dialog fields go to DialogUtils.dismissSafely before super.onDestroy(); the
        // second argument names this call site.
        DialogUtils.dismissSafely(forgetPenDialog, "IPSettingsAboutFragment::onDestroy()")
        DialogUtils.dismissSafely(errorDialog, "IPSettingsAboutFragment::onDestroy()")
        DialogUtils.dismissSafely(confirmDialog, "IPSettingsAboutFragment::onDestroy()")

        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        setTitle(R.string.novo_insulinPenSettings_about)
    }

    fun showForgetPenError(v: View) {
        Snackbar.make(v, "Failed to deactivate pen", Snackbar.LENGTH_LONG).show()
        // The dialog is stored in errorDialog so that onDestroy can dismiss it; the OK handler
        // does nothing of its own.
        errorDialog = AlertDialogs.createOkDialog(
            requireActivity(),
            "Error",
            "Failed to deactivate pen",
            R.drawable.ic_modal_caution
        ) { _, _ -> }.show()
    }

    fun copyToClipboard(label: String, text: String) {
        // With no attached context the clipboard is null and nothing is copied, but the Snackbar
        // below is still shown.
        val clipboard = context?.let {
            ContextCompat.getSystemService(it, ClipboardManager::class.java)
        }
        val clip: ClipData = ClipData.newPlainText(label, text)
        clipboard?.apply {
            setPrimaryClip(clip)
        }

        Snackbar.make(binding.root, "Saved $label to clipboard", Snackbar.LENGTH_SHORT).show()
    }

    companion object {
        const val ABOUT_INDEX = 0

        /** The name the forget-pen click reads [ABOUT_INDEX] under. */
        const val INITIAL_INDEX = ABOUT_INDEX

        /** The pen shown, or an empty record until it is loaded. */
        @JvmStatic
        fun getPenInfo(fragment: IPSettingsAboutFragment): PenData = fragment.penData ?: PenData()
    }
}
