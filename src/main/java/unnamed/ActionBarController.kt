/*
 * Tells an action bar host how to style, show and hide its bar, and hands it the next pen-scan
 * callback. Several default methods delegate to ActionBarHelper, which looks up the fragment's
 * host as an AppCompatActivity and then acts on its bars or toolbar. Each helper returns null when
 * the host is not an AppCompatActivity, so callers must tolerate a null result.
 */
package unnamed

import android.content.Intent
import android.graphics.drawable.Drawable
import android.view.ViewGroup
import androidx.activity.OnBackPressedDispatcher
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.freestylelibre.app.br.R
import com.torvodor.app.network.NetworkService
import com.torvodor.app.ui.insulinpens.scan.IPScanFragment
import com.torvodor.app.ui.insulinpens.selection.color.IPColorSelectionFragment

interface ActionBarController {
    val backPressedDispatcher: OnBackPressedDispatcher?
    val activityResultLauncher: ActivityResultLauncher<Intent>?
    val networkService: NetworkService?

    /** Keeps [scanCallback] to hand it the next pen scan. */
    fun applyToolbarStyle(scanCallback: PenScanCallback)
    /**
     * Does nothing by default and returns null.
     */
    fun configureToolbar(fragment: Fragment): Unit? = null
    fun hideFragmentActionBar(fragment: Fragment): Unit? = ActionBarHelper.hideActionBar(fragment)
    fun hideToolbar(fragment: Fragment): Unit? = ActionBarHelper.hideActionBar(fragment)
    fun setBackArrowVisible(visible: Boolean)
    fun setHomeButtonEnabled(enabled: Boolean)
    fun setScanTitle(titleRes: Int, fragment: IPScanFragment): Unit?
    fun setToolbarIcon(fragment: IPColorSelectionFragment, drawable: Drawable?): Unit? =
        ActionBarHelper.setNavigationIcon(fragment, drawable)

    object ActionBarHelper {

        // Hides both the support and the framework action bar; each call is null-safe, so either
        // bar may be absent.
        fun hideActionBar(fragment: Fragment) = getAppCompatActivity(fragment)?.run {
            supportActionBar?.hide()
            actionBar?.hide()
        }

        // Shows the up arrow and hides the home icon, the opposite of what setNavigationIcon sets.
        fun showBackArrow(fragment: Fragment) = getAppCompatActivity(fragment)?.run {
            supportActionBar?.run {
                setDisplayHomeAsUpEnabled(true)
                setDisplayShowHomeEnabled(false)
            }
        }

        // Swaps the up arrow for the home icon set to drawable, then gives the matching toolbar
        // image 18 dp top and bottom margins.
        fun setNavigationIcon(
            fragment: IPColorSelectionFragment,
            drawable: Drawable?,
        ) = getAppCompatActivity(fragment)?.run activity@{
            supportActionBar?.apply {
                setDisplayHomeAsUpEnabled(false)
                setDisplayShowHomeEnabled(true)
                setIcon(drawable)
            }
            // Resize the toolbar image that shows the given drawable
            findViewById<Toolbar>(R.id.toolbar_actionbar)?.run {
                val count: Int = childCount
                var i = 0
                while (i < count) {
                    (getChildAt(i) as? AppCompatImageView)?.run {
                        // A null drawable matches any child image view that has no drawable.
                        if (this.drawable == drawable) {
                            adjustViewBounds = true
                            val margin: Int = AlarmScheduler.dpToPx(this@activity, 18.0f)
                            (layoutParams as ViewGroup.MarginLayoutParams).run {
                                topMargin = margin
                                bottomMargin = margin
                                layoutParams = this
                            }
                        }
                    }
                    i++
                }
            }
            // Yields Unit on success, so null means only that no AppCompatActivity was found.
            Unit
        }

        fun showActionBar(fragment: Fragment) =
            getAppCompatActivity(fragment)?.run {
            supportActionBar?.show()
            actionBar?.show()
        }

        fun getAppCompatActivity(fragment: Fragment) = fragment.activity as? AppCompatActivity
    }
}
