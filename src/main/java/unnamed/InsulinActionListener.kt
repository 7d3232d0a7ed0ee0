package unnamed

import android.content.Intent
import com.torvodor.app.ui.common.LogoutActivity

/** The "Sign out" row of the account options: opens the sign-out screen. */
class InsulinActionListener(@Suppress("UNUSED_PARAMETER") kind: Int, private val viewModel: AccountOptionsViewModel) : Function1<Any?, Any?> {
    override fun invoke(view: Any?): Any? {
        viewModel.app.startActivity(Intent(viewModel.app, LogoutActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        return Unit
    }
}
