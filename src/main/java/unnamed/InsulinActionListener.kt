/*
 * A one-argument callback that starts the sign-out screen, using the context held by the account
 * options view model.
 */
package unnamed

import android.content.Intent
import com.torvodor.app.ui.common.LogoutActivity

/** The "Sign out" row of the account options: opens the sign-out screen. */
class InsulinActionListener(@Suppress("UNUSED_PARAMETER") kind: Int, private val target: Any?) : Function1<Any?, Any?> {
    /**
     * The view argument is ignored; target must be an AccountOptionsViewModel or the cast throws
     * ClassCastException.
     */
    override fun invoke(view: Any?): Any? {
        // Only the account options row (kind 3) is ever invoked; BaseActivity's pen scan keeps its
        // instance (kind 1) in PenScanCallbacks, which nothing calls.
        val viewModel = target as AccountOptionsViewModel
        // FLAG_ACTIVITY_NEW_TASK lets the start work from a context that is not an activity.
        viewModel.app.startActivity(Intent(viewModel.app, LogoutActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        return Unit
    }
}
