/*
 * Returns the NavigationHost kept in a view's nav_controller_view_tag tag, held directly or
 * through a WeakReference, otherwise null.
 */
package unnamed

import android.view.View
import com.freestylelibre.app.br.R
import java.lang.ref.WeakReference

object NavControllerTagFinder : (View) -> NavigationHost? {
    override fun invoke(view: View): NavigationHost? {
        return when (val tag = view.getTag(R.id.nav_controller_view_tag)) {
            is WeakReference<*> -> tag.get() as NavigationHost?
            is NavigationHost -> tag
            else -> null
        }
    }
}
