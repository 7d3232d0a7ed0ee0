package com.torvodor.app.ui.insulinpens.penlist.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import androidx.core.view.isGone
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.RecyclerView
import com.freestylelibre.app.br.R
import com.torvodor.app.insulinpens.models.Pen
import com.torvodor.app.insulinpens.models.PenColor
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import unnamed.FragmentInsulinPenSettingsColorBinding
import unnamed.IPSettingsViewModel
import unnamed.Logger
import unnamed.PenColorAdapter
import unnamed.PenColorArgs
import unnamed.PenSelectionAdapterBase
import unnamed.SelectableListAdapter

class IPSettingsColorFragment : PenSelectionAdapterBase() {
    private val penArgsLazy by navArgs<PenColorArgs>()
    private var radioId = R.id.item_insulinPenColorSelection_radio
    private lateinit var buttonBlue: Button
    private lateinit var buttonGrey: Button
    private lateinit var spinner: ProgressBar
    private lateinit var recyclerView: RecyclerView
    private val adapterLazy = lazy {
        PenColorAdapter(this)
    }
    private var selectedPen: PenColor? = null
    private lateinit var binding: FragmentInsulinPenSettingsColorBinding
    /**
     * Owned by the parent fragment rather than this one, so it outlives this screen and is shared
     * with any sibling that asks the same parent. requireParentFragment() throws if this fragment
     * is not nested.
     */
    private val viewModel: IPSettingsViewModel by viewModels(
        ownerProducer = { requireParentFragment() },
        factoryProducer = { viewModelFactory { initializer { IPSettingsViewModel(1) } } }
    )

    override val adapter: PenColorAdapter
        get() = adapterLazy.value

    override fun getPrimaryButton() = buttonBlue

    override fun getExpandButton() = buttonGrey

    override fun getRadioId() = radioId

    override fun getItemContainer() = recyclerView

    override fun getSelectedPen() = selectedPen

    override fun onItemSelected(pen: Pen) {
        // Throws ClassCastException if the adapter ever reports a Pen that is not a PenColor.
        selectedPen = pen as PenColor
    }

    override suspend fun setupRecyclerView(listAdapter: SelectableListAdapter<Pen>, list: List<Pen>) {
        super.setupRecyclerView(listAdapter, list)
        spinner.isGone = true
    }

    override fun getBinding() = binding

    override fun onCreateView(
        inflater: LayoutInflater,
        group: ViewGroup?,
        bundle: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_insulin_pen_settings_color,
            group,
            false
        )
        binding.viewModel = viewModel
        binding.lifecycleOwner = viewLifecycleOwner
        activity?.setTitle(getString(R.string.novo_insulinPenSettings_color))
        // Preselect the color passed in the navigation arguments, if any
        val currentContext = context
        val colorId = penArgsLazy.packedPen
        // A packed id of 0 means no preselection; an id that matches no preset also leaves the
        // selection null.
        selectedPen = if (currentContext != null && colorId != 0) {
            try {
                PenColor.Preset.values().firstOrNull { it.id == colorId }?.toPenColor(currentContext)
            } catch (e: IllegalArgumentException) {
                Logger.error(e, "Error generating new PenColor from color string")
                null
            }
        } else {
            null
        }
        showOptions = true
        // Each emission of pens rebuilds the list. The job runs in the view model's scope, not the
        // view's lifecycle.
        viewModel.scope.launch {
            observePens()
        }
        return binding.root
    }

    private suspend fun observePens() {
        // Suspends until the collection ends, so the launching coroutine stays busy for as long as
        // pens emits.
        coroutineScope {
            viewModel.pens.collect { pens ->
                setupRecyclerView(adapter, pens)
            }
        }
    }

    companion object
}
