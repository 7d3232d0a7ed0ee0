/*
 * Keeps only a weak reference to its context, so context becomes null once the context is
 * collected. scope is viewModelScope, which is cancelled when the view model is cleared.
 */
package unnamed

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.lang.ref.WeakReference

/** A view model that reaches its context only through a weak reference. */
open class WeakContextViewModel(private val contextRef: WeakReference<Context>) : ViewModel() {
    val context: Context? get() = contextRef.get()

    val scope get() = viewModelScope
}
