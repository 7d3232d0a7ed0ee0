/*
 * Gives pen set-up models a flow of navigation directions; its extra buffer of one lets a
 * non-suspending tryEmit hand one direction over while a collector is still busy.
 */
package unnamed

import android.content.Context
import androidx.navigation.NavDirections
import kotlinx.coroutines.flow.MutableSharedFlow
import java.lang.ref.WeakReference

/** A pen set-up screen's model that tells its screen where to go next. */
open class NavigatingViewModel(context: Context) : WeakContextViewModel(WeakReference(context)) {
    val navigation = MutableSharedFlow<NavDirections>(extraBufferCapacity = 1)
}

/** The colour selection screen. */
class PenColorViewModel(context: Context) : NavigatingViewModel(context)
