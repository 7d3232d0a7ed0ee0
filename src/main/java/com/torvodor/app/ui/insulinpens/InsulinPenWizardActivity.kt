/*
 * Runs the add-pen wizard in a nav host and passes NFC pen reads to whichever scan screen has
 * registered a callback. A scan screen registers through applyToolbarStyle. Tags then come from
 * reader mode, which is on only between onResume and onPause, or from onNewIntent. onPenTag reads
 * the pen off the main thread, shows scanDialog meanwhile, and hands a good result to the
 * callback. penScanCallback is the state tying these together: while it is null, tags are dropped.
 */
package com.torvodor.app.ui.insulinpens

import android.app.AlertDialog
import android.content.Intent
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.os.Bundle
import androidx.activity.OnBackPressedDispatcher
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.freestylelibre.app.br.R
import com.freestylelibre.penabstractionservice.nfc.PenReadException
import com.freestylelibre.penabstractionservice.nfc.results.PenData
import com.freestylelibre.penabstractionservice.nfc.results.PenScanResults
import com.torvodor.app.core.App
import com.torvodor.app.network.NetworkService
import com.torvodor.app.ui.insulinpens.scan.IPScanFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import androidx.navigation.fragment.NavHostFragment
import unnamed.ActionBarController
import unnamed.IPAgreementFragmentArgs
import unnamed.ActionHandler
import unnamed.AlertDialogs
import unnamed.DispatchRunnable
import unnamed.Logger2
import unnamed.PenFlowHelper
import unnamed.PenScanCallback
import unnamed.setNavGraph

/**
 * Adds a pen: pen model -> scan -> result -> colour -> insulin type -> brand -> set-up complete.
 * While the scan screen waits, a pen tag (reader mode, or an intent carrying a tag; the mock
 * action carries none) is read and handed to that screen.
 */
class InsulinPenWizardActivity : AppCompatActivity(), ActionBarController {

    /** Shown while a pen is read. */
    @JvmField
    var scanDialog: AlertDialog? = null
    /**
     * The waiting scan screen's callback. applyToolbarStyle sets it, and it is cleared once a
     * result is handed over; while it is null, onPenTag ignores every tag.
     */
    private var penScanCallback: PenScanCallback? = null

    override val backPressedDispatcher: OnBackPressedDispatcher get() = onBackPressedDispatcher
    /**
     * This activity gives ActionBarController users no result launcher and no network service;
     * both stay null.
     */
    override val activityResultLauncher: ActivityResultLauncher<Intent>? = null
    override val networkService: NetworkService? = null

    /** The user's pens when opened from the pen list. */
    val penDataList: List<PenData>
        /**
         * Read from the launching intent on each access. A missing extra, or one that is not a
         * list, gives an empty list, so onBackPressed then finds no active pen.
         */
        @Suppress("DEPRECATION", "UNCHECKED_CAST")
        get() = (intent.getSerializableExtra(EXTRA_PEN_DATA_LIST) as? List<PenData>).orEmpty()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_insulin_pen_wizard)
        setSupportActionBar(findViewById(R.id.toolbar_insulin_pen_wizard))
        // Runs only on first creation: after recreation the restored nav host keeps its back
        // stack, and the consent screen is not pushed a second time.
        if (savedInstanceState == null) {
            supportFragmentManager.setNavGraph(R.id.nav_host_fragment_insulin_pen_wizard, R.id.nav_graph_insulin_pen_wizard, null)
            if (intent.getBooleanExtra(EXTRA_ASK_CONSENT, false)) {
                // Asked before the pen is added: the answer returns to the pen model screen.
                (supportFragmentManager.findFragmentById(R.id.nav_host_fragment_insulin_pen_wizard) as NavHostFragment)
                    .navController.navigate(R.id.IPAgreementFragment, IPAgreementFragmentArgs(false, true, false).toBundle())
            }
        }
        DispatchRunnable(2, this).run()
    }

    override fun onResume() {
        super.onResume()
        // Reader mode delivers tags off the main thread, so onPenTag is posted to the UI thread,
        // where the dialog and penScanCallback are used. Without an NFC adapter, only onNewIntent
        // can deliver tags.
        NfcAdapter.getDefaultAdapter(this)?.enableReaderMode(
            this, { tag -> runOnUiThread { onPenTag(tag) } },
            NfcAdapter.FLAG_READER_NFC_A or NfcAdapter.FLAG_READER_NFC_B or NfcAdapter.FLAG_READER_SKIP_NDEF_CHECK, null
        )
    }

    override fun onPause() {
        // Turned off before super.onPause, while the activity is still in the foreground.
        NfcAdapter.getDefaultAdapter(this)?.disableReaderMode(this)
        super.onPause()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // The mock action sends a null tag down the same read path as a real one, and other
        // actions are ignored. The intent is not replaced here, so later extra lookups still see
        // the launching intent.
        when (intent.action) {
            NfcAdapter.ACTION_TECH_DISCOVERED, NfcAdapter.ACTION_TAG_DISCOVERED ->
                @Suppress("DEPRECATION") onPenTag(intent.getParcelableExtra(NfcAdapter.EXTRA_TAG))
            ACTION_MOCK_SCAN -> onPenTag(null)
        }
    }

    /** Reads the pen when a scan screen waits for one (other tags are ignored); a failed read gets the scan-failed dialog. */
    fun onPenTag(tag: Tag?) {
        // No scan screen is waiting: the tag is dropped without a read or a dialog.
        val callback = penScanCallback ?: return
        scanDialog?.show()
        lifecycleScope.launch {
            val repository = App.cacheRepository
            // A PenReadException becomes null, as does a missing repository, and both lead to the
            // scan-failed dialog. Other exceptions are not caught here.
            val results = withContext(Dispatchers.IO) {
                try {
                    repository?.readPen(tag)
                } catch (e: PenReadException) {
                    Logger2.warn("Pen read failed: %s", e.message)
                    null
                }
            }
            scanDialog?.dismiss()
            if (results != null) {
                // Cleared before the callback runs, so a tag arriving meanwhile is ignored. After
                // a failure the callback stays set, so the user can tap again.
                penScanCallback = null
                callback(results)
            } else {
                AlertDialogs.createMessageDialog(this@InsulinPenWizardActivity, R.string.novo_error_scanFailed_title, R.string.novo_error_scanFailed_message, R.drawable.ic_modal_caution, null).show()
            }
        }
    }

    override fun applyToolbarStyle(scanCallback: PenScanCallback) {
        penScanCallback = scanCallback
        // A pen found by a scan elsewhere ("new pen found, add?") is the one being added; it reaches
        // the scan screen once that screen has started listening for where to go next.
        if (intent.getBooleanExtra(EXTRA_FROM_NEW_PEN_SCAN, false)) {
            // With no pending result, the callback stays registered for a real tag. Otherwise the
            // extra is removed so a later call does not deliver the same pen again, and the
            // callback is cleared so a tag cannot add a second result. Dispatchers.Main posts the
            // delivery, so it runs after this method returns.
            PenFlowHelper.getPenScanResult(this)?.let { pending: PenScanResults ->
                intent.removeExtra(EXTRA_FROM_NEW_PEN_SCAN)
                penScanCallback = null
                lifecycleScope.launch(Dispatchers.Main) { scanCallback(pending) }
            }
        }
    }

    override fun setBackArrowVisible(visible: Boolean) {
        supportActionBar?.setDisplayHomeAsUpEnabled(visible)
    }

    override fun setHomeButtonEnabled(enabled: Boolean) {
        supportActionBar?.setHomeButtonEnabled(enabled)
    }

    /**
     * A titleRes of 0 leaves the title as it is and returns null.
     */
    override fun setScanTitle(titleRes: Int, fragment: IPScanFragment): Unit? =
        if (titleRes != 0) setTitle(titleRes) else null

    override fun onSupportNavigateUp(): Boolean {
        onBackPressedDispatcher.onBackPressed()
        return true
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        val host = supportFragmentManager.findFragmentById(R.id.nav_host_fragment_insulin_pen_wizard)
        // Wizard steps past the start sit on the nav host's child back stack. While any are there,
        // back pops one step; the wizard is left only from its start screen.
        if ((host?.childFragmentManager?.backStackEntryCount ?: 0) > 0) {
            super.onBackPressed()
            return
        }
        // Leaving the wizard: to the benefits screen while the user has no pen, else to the list.
        val goToList = intent.getBooleanExtra(EXTRA_GO_IP_LIST_ON_BACK, false)
        // Example: without the extra and with no active pen this gives 0; either one gives 1.
        ActionHandler(2, this).invoke(if (goToList || penDataList.any { it.isActive }) 1 else 0)
        finish()
    }

    /** Starts the wizard (the type of [Companion]). */
    open class Launcher

    companion object : Launcher() {
        const val EXTRA_GO_IP_LIST_ON_BACK = "EXTRA_GO_IP_LIST_ON_BACK"
        const val EXTRA_PEN_DATA_LIST = "EXTRA_PEN_DATA_LIST"
        const val EXTRA_FROM_NEW_PEN_SCAN = "EXTRA_FROM_NEW_PEN_SCAN"
        const val EXTRA_ASK_CONSENT = "EXTRA_ASK_CONSENT"
        const val ACTION_MOCK_SCAN = "android.nfc.action.TECH_DISCOVERED_MOCK"
    }
}
