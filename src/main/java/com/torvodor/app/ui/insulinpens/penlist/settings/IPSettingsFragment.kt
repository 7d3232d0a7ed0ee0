/*
 * Shows the settings list for one pen. On every resume it loads the pen's data from the cache
 * repository on the IO dispatcher and derives penColors from the pen model. It then fills
 * binding.settingsList from generateSettingsList and hides the progress bar. The title is set once
 * the lifecycle reaches the created state.
 */
package com.torvodor.app.ui.insulinpens.penlist.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import unnamed.navArgs
import com.freestylelibre.app.br.R
import com.torvodor.app.insulinpens.models.PenColor
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import unnamed.BaseFragment
import unnamed.FragmentInsulinPenSettingsBinding
import unnamed.IPSettingsViewModel
import com.torvodor.app.core.App
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.PenArgs
import unnamed.SettingsItem
import unnamed.generateSettingsList

class IPSettingsFragment : BaseFragment() {

    private val viewModel: IPSettingsViewModel by viewModels(
        ownerProducer = { requireParentFragment() },
        factoryProducer = { viewModelFactory { initializer { IPSettingsViewModel(1) } } }
    )
    private lateinit var binding: FragmentInsulinPenSettingsBinding
    @JvmField
    var penColors = emptyArray<PenColor>()
    val argsLazy by navArgs<PenArgs>()

    override fun onCreateView(
        inflater: LayoutInflater,
        group: ViewGroup?,
        bundle: Bundle?
    ): View {
        binding = FragmentInsulinPenSettingsBinding.inflate(inflater)
        lifecycleScope.launchWhenCreated {
            setTitle(R.string.novo_insulinPenSettings_title)
        }
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume means data changed while another screen was on top is shown on
        // return.
        lifecycleScope.launch {
            observePenSettings()
        }
    }

    private suspend fun observePenSettings() {
        coroutineScope {
            // This is null when App.cacheRepository is null, and generateSettingsList then
            // receives that null.
            val penData = withContext(Dispatchers.IO) { App.cacheRepository?.getPenData(argsLazy.penDeviceId) }
            // If the fragment is detached, context is null and penColors keeps its previous value.
            context?.let { ctx ->
                penColors = (if (penData?.model == "novo_insulinPenSelection_novoPen6") listOf(PenColor.Preset.BLUE, PenColor.Preset.SILVER)
                    else listOf(PenColor.Preset.BLUE, PenColor.Preset.RED)).map { it.toPenColor(ctx) }.toTypedArray()
            }
            SettingsItem.showIn(binding.settingsList, generateSettingsList(penData))
            binding.novoInsulinPenSettingsProgressBar.isGone = true
        }
    }

    companion object
}
