/*
 * Fragment base that inflates its layout through data binding and sets the view model as binding
 * variable VIEW_MODEL_VARIABLE. It also hands the view model to a LifecycleBinder, which follows
 * its events. Injection runs in onCreate, and the binding is held only from onCreateView until
 * onDestroyView.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.torvodor.app.core.App

/** A fragment with a data-bound layout and a view model whose events it follows. */
abstract class BaseBindingFragment<B : ViewDataBinding, VM : BaseViewModel> : Fragment() {
    private var binding: B? = null
    private val lifecycleBinder = LifecycleBinder<VM>()

    abstract fun getLayoutId(): Int

    abstract fun getViewModel(): VM

    /**
     * The !! throws a NullPointerException before onCreateView or after onDestroyView.
     */
    fun getBinding(): B = binding!!

    /** Takes what the fragment needs from the object graph. */
    open fun inject(component: ComponentHolder?) = Unit

    /** Starts watching view model state once the view exists. */
    open fun observeState() = Unit

    /** The view model of [VM]'s class, kept for this fragment. */
    inline fun <reified T : ViewModel> createViewModel(@Suppress("UNUSED_PARAMETER") kind: Int, owner: Fragment): T =
        ViewModelProvider(owner, ViewModelFactory(owner.requireActivity().application)).get(T::class.java)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        inject(App.appComponent)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val viewModel = getViewModel()
        val bound = DataBindingUtil.inflate<B>(inflater, getLayoutId(), container, false)
        // Lets LiveData in the layout's expressions update with the view's lifecycle rather than
        // the fragment's.
        bound.lifecycleOwner = viewLifecycleOwner
        bound.setVariable(VIEW_MODEL_VARIABLE, viewModel)
        // Stored before the binder and observeState run, so both can already call getBinding.
        binding = bound
        lifecycleBinder.bind(viewModel, requireActivity(), parentFragmentManager, this, viewLifecycleOwner)
        observeState()
        // Applies the bindings now, so the returned view is already filled.
        bound.executePendingBindings()
        return bound.root
    }

    override fun onDestroyView() {
        // Drops the view references so the binding does not outlive the view.
        binding = null
        super.onDestroyView()
    }

    companion object {
        /** The binding variable id of the view model in the app's layouts. */
        const val VIEW_MODEL_VARIABLE = 31
    }
}
