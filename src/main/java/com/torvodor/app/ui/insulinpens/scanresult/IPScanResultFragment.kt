/*
 * Shows the outcome of a pen scan. The ScanResultArgs from navigation are given to
 * PenScanResultViewModel.show before the view model is bound to the layout. The Next button either
 * pops this screen or leaves the next step to the view model. Navigation targets the view model
 * emits are collected for the view's lifetime and passed to the NavController.
 */
package com.torvodor.app.ui.insulinpens.scanresult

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
import unnamed.BaseResultBinding
import androidx.databinding.DataBindingUtil
import unnamed.ScanResultArgs
import unnamed.PenScanResultViewModel

/**
 * Fragment showing the result of an insulin pen scan.
 */
class IPScanResultFragment : BaseFragment() {

    private lateinit var binding: BaseResultBinding

    private val viewModel: PenScanResultViewModel by viewModels(factoryProducer = { viewModelFactory })
    @JvmField
    val sharedViewModel = navArgs<ScanResultArgs>()

    private val host by lazy { activity as? ActionBarController }


    override val actionBarController: ActionBarController?
        get() = host

    // A pen already in the user's list is not set up again: Next goes back to the pen models.
    private val scanResultCallback = View.OnClickListener {
        // When shouldShowError is true, Next only pops this screen off the back stack and the view
        // model is not called. When it is false, onContinueClicked runs, and any destination it
        // produces arrives through the navigation flow collected below.
        if (sharedViewModel.value.shouldShowError) NavHostFragment.findNavController(this).popBackStack() else viewModel.onContinueClicked()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(
                inflater, R.layout.fragment_insulin_pen_scan_result, container, false
            )

        // Runs before binding.viewModel is set, so the arguments are already in the view model
        // when the layout first binds to it.
        viewModel.show(sharedViewModel.value)
        binding.viewModel = viewModel
        binding.nextButton.setOnClickListener(scanResultCallback)
        binding.lifecycleOwner = viewLifecycleOwner

        viewLifecycleOwner.lifecycleScope.launch {
            initViews()
        }

        return binding.root
    }

    private suspend fun initViews(): Unit = coroutineScope {
        // coroutineScope suspends until collection ends. Each emitted value is passed unchanged to
        // navigate.
        viewModel.navigation.collect { NavHostFragment.findNavController(this@IPScanResultFragment).navigate(it) }
    }
    companion object {
        const val defaultIndex = 0

        /** The name the Next click reads [defaultIndex] under. */
        const val initialIndex = defaultIndex
    }
}
