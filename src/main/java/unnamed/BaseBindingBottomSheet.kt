/*
 * Base bottom sheet for data-bound screens: subclasses supply layoutId and viewModel and may
 * override initViews. Creation makes the sheet non-cancelable with the agreement theme. View
 * creation binds the view model to the lifecycle, inflates and wires the binding and runs
 * initViews, then subscribes to liveEvent before flushing pending bindings.
 */
package unnamed

import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.freestylelibre.app.br.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

abstract class BaseBindingBottomSheet<DataBinding : ViewDataBinding, viewModel : BaseViewModel> : BottomSheetDialogFragment() {
    private val lifecycleBinder by lazy { LifecycleBinder<viewModel>() }
    /**
     * Assigned only in onCreateView; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var dataBinding: DataBinding

    abstract val viewModel: viewModel?

    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isCancelable = false
        setStyle(DEFAULT_FLAG, R.style.AppBottomSheetAgreementDialogTheme)
    }

    final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // With a null viewModel nothing is bound or observed, and the binding variable is set to
        // null.
        viewModel?.let { viewModel ->
            lifecycleBinder.bind(
                viewModel = viewModel,
                context = requireActivity(),
                fragmentManager = parentFragmentManager,
                source = this,
                lifecycleOwner = viewLifecycleOwner,
            )
        }

        dataBinding = DataBindingUtil.inflate<DataBinding>(inflater, layoutId, container, false)
            .apply {
                lifecycleOwner = this@BaseBindingBottomSheet.viewLifecycleOwner
                // 31 is the binding variable id of the view model
                setVariable(31, this@BaseBindingBottomSheet.viewModel)
            }
        // Runs after dataBinding is assigned, so subclasses can use it here.
        initViews()
        viewModel?.liveEvent?.observe(viewLifecycleOwner) { this.onLiveEvent(it) }
        dataBinding.executePendingBindings()
        return dataBinding.root
    }

    abstract val layoutId: Int

    open fun initViews() {}

    private fun onLiveEvent(liveEvent: LiveEvent) = Unit

    /**
     * Returns 0 when no activity is attached, since the metrics keep their default height.
     */
    fun getScreenHeight(): Int {
        val displayMetrics = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getMetrics(displayMetrics)
        return displayMetrics.heightPixels
    }

    companion object {
        const val DEFAULT_FLAG = 0
    }
}
