/*
 * Hosts the insulin pen navigation graph and picks its start from launch extras: note editing, pen
 * selection update, or a plain reset. The first two store an edit flow number that
 * finishWithScanResults reads back to set BaseActivity.pendingSyncDialog. Back handling depends on
 * the nav host's current fragment and on backGoesHome, which the note path and configureToolbar
 * change.
 */
package com.torvodor.app.ui.insulinpens

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View

import androidx.activity.OnBackPressedDispatcher
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.FragmentActivity
import androidx.appcompat.widget.Toolbar

import com.freestylelibre.app.br.R
import com.freestylelibre.penabstractionservice.nfc.results.PenScanResults
import com.torvodor.app.database.NoteEntity
import com.torvodor.app.network.NetworkService
import com.torvodor.app.ui.HomeActivity
import com.torvodor.app.ui.common.BaseActivity
import com.torvodor.app.ui.insulinpens.scan.IPScanFragment
import com.torvodor.app.ui.insulinpens.selection.insulin.type.IPInsulinTypeSelectionFragment

import unnamed.ActionBarController
import unnamed.ActivityType
import unnamed.AppComponent
import unnamed.AppHelper
import unnamed.AppSettingsManager
import unnamed.BaseNavigationActivity
import unnamed.CommonUtils
import unnamed.ComponentHolder
import unnamed.NavigationHost
import unnamed.PenScanCallback
import unnamed.resetNavGraph
import unnamed.setNavGraph

class InsulinPenListActivity : BaseNavigationActivity(), ActionBarController {
    var note: NoteEntity? = null
    private val navHostId = R.id.nav_host_fragment_insulin_pen_list
    private var penScanCallback: ((PenScanResults) -> Unit)? = null
    /**
     * Starts true. The note-editing path clears it and configureToolbar sets it to the opposite of
     * showBackArrow. While it is true, onBackPressed opens the home screen.
     */
    private var backGoesHome = true
    var penScanResults: PenScanResults? = null
    override val backPressedDispatcher: OnBackPressedDispatcher = onBackPressedDispatcher
    override var activityResultLauncher: ActivityResultLauncher<Intent>? = null
    override var networkService: NetworkService? = null

    override fun applyToolbarStyle(scanCallback: PenScanCallback) { penScanCallback = scanCallback }

    override fun getActivityType(): ActivityType = ActivityType.INSULIN_PEN_LIST_ACTIVITY

    override fun injectDependencies(component: ComponentHolder?) {
        super.injectDependencies(component)
        // A null component skips the cast, and a holder of any type other than AppComponent makes
        // the cast throw.
        if (component != null) {
            val appComponent = component as AppComponent
            networkService = appComponent.accountRepositoryProvider.get()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_insulin_pen_list)

        // EDIT_NOTES is checked first, so an intent carrying both flags takes the note-editing
        // path.
        when {
            intent.getBooleanExtra("com.freestylelibre.app.br.extras.EDIT_NOTES", false) -> {
                AppSettingsManager.setEditFlow(this, 3)
                // API 33 and up need the typed getParcelable overload. Either branch yields null
                // when the extras or the note are missing.
                val note: NoteEntity? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    intent.extras?.getParcelable("com.freestylelibre.app.br.extras.NOTE", NoteEntity::class.java)
                } else {
                    intent.extras?.getParcelable("com.freestylelibre.app.br.extras.NOTE")
                }
                backGoesHome = false
                // Only the edit flag and the note, which may be null, are passed on as graph
                // arguments, not the other extras.
                val defaultArguments = CommonUtils.toBundle(
                    "com.freestylelibre.app.br.extras.EDIT_NOTES" to true,
                    "com.freestylelibre.app.br.extras.NOTE" to note
                )
                supportFragmentManager.setNavGraph(navHostId, R.id.nav_graph_insulin_edit, defaultArguments)
            }
            intent.getBooleanExtra("EXTRA_UPDATE_PEN_SELECTION", false) -> {
                AppSettingsManager.setEditFlow(this, 4)
                // The whole extras bundle becomes the graph arguments. With no extras, no graph is
                // set.
                intent.extras?.let {
                    supportFragmentManager.setNavGraph(navHostId, R.id.nav_graph_insulin_edit, it)
                }
            }
            else -> {
                supportFragmentManager.resetNavGraph(navHostId)
            }
        }
    }

    fun returnNoteResult(note: NoteEntity?) {
        val returnNoteIntent = Intent(this, InsulinPenListActivity::class.java)
            .putExtra("com.freestylelibre.app.br.extras.NOTE", note)
        // Result code 100 carries the note back under the same extra key used at launch.
        setResult(100, returnNoteIntent)
        finish()
    }

    fun finishWithScanResults(penScanResults: PenScanResults?) {
        // The results are stored before the flag is set and the activity finishes. Every edit flow
        // other than 3, including 4 from the pen selection path, sets the shared flag to true.
        AppSettingsManager.savePenScanResult(this, penScanResults)
        // edit flow 3 is the one set for editing notes in onCreate
        when (AppHelper.getEditFlow(this)) {
            3    -> BaseActivity.pendingSyncDialog = false
            else -> BaseActivity.pendingSyncDialog = true
        }
        finish()
    }

    /**
     * Sets the title on the fragment's host activity and returns null when the fragment is
     * detached.
     */
    override fun setScanTitle(titleRes: Int, fragment: IPScanFragment): Unit? =
        fragment.activity?.let { it.setTitle(it.getString(titleRes)) }

    override fun getDrawerLayoutRes(): Int = R.layout.activity_insulin_pen_list

    override fun getCheckedNavItemId() = R.id.navigation_item_insulin_pens

    override fun onBackPressed() {
        // Looks at the first child fragment of the nav host. The insulin type selection screen
        // always finishes with the stored scan results, before backGoesHome is considered.
        val current = supportFragmentManager.findFragmentById(navHostId)
            ?.childFragmentManager?.fragments?.get(0) as Any
        when {
            current is IPInsulinTypeSelectionFragment -> finishWithScanResults(penScanResults)
            backGoesHome -> CommonUtils.startActivityLogged(HomeActivity.createHomeIntent(this), this, 1)
            else -> super.onBackPressed()
        }
    }
    
    fun configureToolbar(showBackArrow: Boolean, titleRes: Int, callbacks: NavigationHost?) {
        this.showBackArrow = showBackArrow
        supportActionBar?.show()
        actionBar?.show()
        setTitle(getString(titleRes))
        // For example, showBackArrow false makes backGoesHome true, so back presses outside the
        // type selection screen open home.
        backGoesHome = !showBackArrow
        // With a back arrow, a click calls callbacks.onUpClick and does nothing if callbacks is
        // null. Otherwise the base navigation icon is kept and clicks run onBackPressed.
        val (iconRes, navigationOnClick) = when {
            showBackArrow    -> R.drawable.ic_android_back to View.OnClickListener { callbacks?.onUpClick() }
            else             -> navigationIconRes to View.OnClickListener { onBackPressed() }
        }
        supportActionBar?.setHomeAsUpIndicator(iconRes)
        findViewById<Toolbar>(R.id.toolbar_actionbar)?.apply {
            setOnClickListener(navigationOnClick)
            setNavigationOnClickListener(navigationOnClick)
        }
    }

    override fun setHomeButtonEnabled(enabled: Boolean) = Unit
    override fun setBackArrowVisible(visible: Boolean) = Unit

    companion object {
        /**
         * Does nothing unless the activity is an InsulinPenListActivity.
         */
        fun hideActionBar(activity: FragmentActivity) {
            val ipListActivity = activity as? InsulinPenListActivity
            ipListActivity?.run {
                supportActionBar?.hide()
                actionBar?.hide()
            }
        }
    }
}
