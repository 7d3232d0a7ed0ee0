/*
 * Runs the pen-scanning step of the insulin pen wizard. After inflating its data-bound layout, it
 * registers a callback with the action bar controller. Each batch of scan results that callback
 * receives goes to PenScanViewModel.onPenScanned, together with the pen info and insulin types
 * from the navigation arguments and the wizard activity's pen list. Every destination the view
 * model emits on its navigation flow is passed to the NavController. The back arrow is visible
 * only between onResume and onPause.
 */
package com.torvodor.app.ui.insulinpens.scan

import androidx.navigation.fragment.NavHostFragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import unnamed.navArgs
import com.freestylelibre.app.br.R
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import unnamed.ActionBarController
import unnamed.BaseFragment
import androidx.databinding.DataBindingUtil
import com.torvodor.app.ui.insulinpens.InsulinPenWizardActivity
import unnamed.initViewsCoroutine
import unnamed.FragmentInsulinPenScanBinding
import unnamed.IPSharedViewModel
import unnamed.Logger2
import unnamed.PenScanViewModel

/**
 * Fragment for scanning an insulin pen.
 */
class IPScanFragment : BaseFragment() {

    private lateinit var binding: FragmentInsulinPenScanBinding

    /**
     * Built through the fragment's viewModelFactory, so the view model's dependencies come from
     * that factory rather than the default one.
     */
    val viewModel: PenScanViewModel by viewModels(factoryProducer = { viewModelFactory })
    val sharedViewModel by navArgs<IPSharedViewModel>()

    /**
     * Lazy, so the activity is read on first use, once the fragment is attached. If the activity
     * is not an ActionBarController the result is null, and every toolbar call below is skipped
     * through the safe call.
     */
    private val host by lazy { activity as? ActionBarController }

    override val actionBarController: ActionBarController?
        get() = host

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(
            inflater, R.layout.fragment_insulin_pen_scan, container, false
        )

        binding.viewModel = viewModel
        binding.lifecycleOwner = viewLifecycleOwner

        // The next pen read goes to this screen.
        actionBarController?.applyToolbarStyle { results ->
            val userPens = (activity as? InsulinPenWizardActivity)?.penDataList.orEmpty()
            viewModel.onPenScanned(results, sharedViewModel.penInfo, sharedViewModel.insulinTypes, userPens)
        }
        initViewsCoroutine(this)

        // Tied to the view lifecycle, so collection stops when the view is destroyed and starts
        // again with a new view.
        viewLifecycleOwner.lifecycleScope.launch {
            initViews()
        }

        Logger2.log("Starting scan fragment")

        return binding.root
    }

    private suspend fun initViews(): Unit = coroutineScope {
        // coroutineScope keeps initViews suspended while collect runs. Each emitted value is a
        // navigation target handed straight to navigate.
        viewModel.navigation.collect { NavHostFragment.findNavController(this@IPScanFragment).navigate(it) }
    }

    override fun onPause() {
        super.onPause()
        actionBarController?.setBackArrowVisible(false)
    }

    override fun onResume() {
        super.onResume()
        actionBarController?.setBackArrowVisible(true)
    }
    companion object {
        const val defaultIndex = 0
    }
}
