/*
 * Holds the root of the base layout, the toolbar found by id, and the lifecycle owner; bind only
 * wraps the root.
 */
package unnamed

import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.LifecycleOwner
import com.freestylelibre.app.br.R

/** The views of activity_ktbase: the toolbar and the navigation host. */
class ActivityKtbaseBinding(val root: View) {
    class ToolbarLayout(val toolbar: Toolbar)

    /**
     * Looked up once at construction, so toolbar_actionbar must exist in the bound layout.
     */
    val toolbarLayout = ToolbarLayout(root.findViewById(R.id.toolbar_actionbar))

    /** The screen whose lifecycle the bound views follow. */
    var lifecycleOwner: LifecycleOwner? = null

    companion object {
        @JvmStatic
        fun bind(root: View): ActivityKtbaseBinding = ActivityKtbaseBinding(root)
    }
}
