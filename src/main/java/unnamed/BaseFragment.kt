/*
 * Fragment base that finds its toolbar controller in the host activity and builds view models by
 * reflection from their Context constructor.
 */
package unnamed

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/** Base of the pen screens: the hosting activity's toolbar controller and view models. */
open class BaseFragment : Fragment() {
    /**
     * Null when detached or when the host activity does not implement ActionBarController.
     */
    open val actionBarController: ActionBarController?
        get() = activity as? ActionBarController

    /** Builds this screen's view models, whose constructor takes a Context. */
    val viewModelFactory: ViewModelProvider.Factory
        get() = ContextViewModelFactory(requireContext().applicationContext)

    fun setTitle(titleRes: Int) {
        activity?.setTitle(titleRes)
    }

    fun getHostActivityOrThrow(): FragmentActivity = requireActivity()
}

class ContextViewModelFactory(private val context: Context) : ViewModelProvider.Factory {
    /**
     * Needs a public constructor that takes exactly a Context, and getConstructor throws
     * NoSuchMethodException otherwise. The view model receives the application context.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        modelClass.getConstructor(Context::class.java).newInstance(context)
}
