package unnamed

import android.widget.Button
import androidx.constraintlayout.widget.ConstraintLayout

/** The views of the sign-out screen (activity_logout). */
class LogoutBinding(val root: ConstraintLayout, val logoutButtonSignOut: Button)
