package com.torvodor.app.ui.insulinpens.penlist.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import com.freestylelibre.app.br.R
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import unnamed.BaseFragment
import unnamed.FragmentIpSettingsHelpBinding
import unnamed.HelpViewModel

class IPSettingsHelpFragment : BaseFragment() {

    private lateinit var binding: FragmentIpSettingsHelpBinding
    /**
     * navArgs reads the fragment arguments lazily, on first access.
     */
    private val viewModelLazy by navArgs<HelpViewModel>()

    override fun onCreateView(
        inflater: LayoutInflater,
        group: ViewGroup?,
        bundle: Bundle?
    ): View {
        binding = FragmentIpSettingsHelpBinding.inflate(inflater)
        // lifecycleScope cancels this coroutine when the fragment is destroyed.
        lifecycleScope.launch {
            observeHelp()
        }
        setTitle(R.string.novo_helpMenu_title)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
    }

    private suspend fun observeHelp() {
        coroutineScope {
            // Once the help coroutine runs, the progress bar is hidden.
            binding.novoInsulinPenSettingsHelpProgressBar.isGone = true
        }
    }

    companion object
}
