/*
 * Shows the help menu for one pen. It has three entries, and each navigates to its own help
 * destination with the pen's device ID passed as arguments. The list is built inside a coroutine
 * on lifecycleScope, while the title is set right after that coroutine is launched. The device ID
 * comes from the navigation arguments, held as a Lazy in viewModelLazy and read through value.
 */
package com.torvodor.app.ui.insulinpens.penlist.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.lifecycle.lifecycleScope
import unnamed.navArgs
import com.freestylelibre.app.br.R
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import unnamed.BaseFragment
import unnamed.FragmentIpSettingsHelpBinding
import androidx.navigation.fragment.NavHostFragment
import unnamed.IPSettingsHelpArgs
import unnamed.PenArgs
import unnamed.SettingsItem

class IPSettingsHelpFragment : BaseFragment() {

    private lateinit var binding: FragmentIpSettingsHelpBinding
    @JvmField
    val viewModelLazy = navArgs<IPSettingsHelpArgs>()

    override fun onCreateView(
        inflater: LayoutInflater,
        group: ViewGroup?,
        bundle: Bundle?
    ): View {
        binding = FragmentIpSettingsHelpBinding.inflate(inflater)
        lifecycleScope.launch {
            observeHelp()
        }
        // Runs right after the launch and does not wait for the help list to be built.
        setTitle(R.string.novo_helpMenu_title)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
    }

    private suspend fun observeHelp() {
        coroutineScope {
            // Once the help coroutine runs, the progress bar is hidden.
            // How to scan, contact support, instructions for use: each for this pen.
            val pen = PenArgs.bundle(viewModelLazy.value.penDeviceId)
            // The controller is looked up once, and each listener keeps this reference for later
            // taps.
            val navController = NavHostFragment.findNavController(this@IPSettingsHelpFragment)
            SettingsItem.showIn(binding.helpList, listOf(
                SettingsItem(getString(R.string.novo_helpMenu_howtoscan_title), null, clickListener = View.OnClickListener {
                    navController.navigate(R.id.action_IPSettingsHelpFragment_to_IPScanHelpFragment, pen)
                }),
                SettingsItem(getString(R.string.novo_helpMenu_contact_title), null, clickListener = View.OnClickListener {
                    navController.navigate(R.id.action_IPSettingsHelpFragment_to_ContactSupport, pen)
                }),
                SettingsItem(getString(R.string.novo_helpMenu_instructions_title), null, clickListener = View.OnClickListener {
                    navController.navigate(R.id.action_IPSettingsHelpFragment_to_IPInstructionForUseFragment, pen)
                })
            ))
            binding.novoInsulinPenSettingsHelpProgressBar.isGone = true
        }
    }

    companion object
}
