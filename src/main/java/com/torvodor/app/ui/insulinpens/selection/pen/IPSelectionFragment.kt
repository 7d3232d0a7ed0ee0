/*
 * Lets the user pick one pen model from a list and moves on to the pen scan screen with it.
 * onCreateView inflates the data-bound layout and attaches an InsulinPenAdapter whose taps go to
 * the base class's selectItem. It then starts a coroutine on the view model's scope that fills the
 * list from viewModel.pens() and hides the progress bar. The base class reads the radio id, list
 * and both buttons through the overridden properties, and reports the chosen item through
 * onItemSelected, which stores it in penInfo for the next button to use.
 */
package com.torvodor.app.ui.insulinpens.selection.pen

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import com.freestylelibre.app.br.R
import com.freestylelibre.app.br.databinding.FragmentInsulinPenSelectionBinding
import com.torvodor.app.insulinpens.models.InsulinType
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.torvodor.app.insulinpens.models.Pen
import com.torvodor.app.insulinpens.models.PenInfo
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import unnamed.ActionBarController
import unnamed.AppSettingsManager
import unnamed.InsulinPenAdapter
import unnamed.InsulinPenSelectionDirections
import unnamed.PenSelectionViewModel
import unnamed.PenSelectionAdapterBase
import unnamed.SelectableListAdapter

class IPSelectionFragment : PenSelectionAdapterBase<PenInfo>() {

    lateinit var binding: FragmentInsulinPenSelectionBinding

    private lateinit var recyclerView: RecyclerView
    private var selectedRadioId = R.id.item_insulinPenSelection_radio
    private lateinit var buttonGrey: Button
    private lateinit var buttonBlue: Button
    /**
     * Stays null until onItemSelected runs, and while it is null onNextClicked returns without
     * saving or navigating. selectedPen reads the same field.
     */
    @JvmField var penInfo: PenInfo? = null

    override val selectedPen: PenInfo?
        get() = penInfo

    private val viewModel: PenSelectionViewModel by viewModels(factoryProducer = { viewModelFactory })

    override val actionBarController: ActionBarController? by lazy {
        activity as? ActionBarController
    }

    override fun onItemSelected(pen: PenInfo) {
        penInfo = pen as PenInfo
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(
            inflater, R.layout.fragment_insulin_pen_selection, container, false
        )
        binding.viewModel = viewModel
        binding.lifecycleOwner = viewLifecycleOwner
        activity?.setTitle(getString(R.string.novo_insulinPenSelection_title))

        recyclerView = binding.insulinPenSelectionRecyclerView
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        buttonGrey = binding.insulinPenSelectionButtonNextGrey
        buttonBlue = binding.insulinPenSelectionButtonNextBlue
        // The adapter hands each tap (pen, position, card) to the base class, which is expected to
        // call onItemSelected for the chosen pen.
        val adapter = InsulinPenAdapter { pen, position, card -> selectItem(pen, position, card) }
        recyclerView.adapter = adapter
        bindClickListener(buttonBlue) { onNextClicked() }
        // The list loads asynchronously, so the progress bar stays on screen until replaceItems
        // finishes.
        viewModel.scope.launch {
            replaceItems(adapter, viewModel.pens())
        }

        return binding.root
    }

    /**
     * Relies on binding being set, which onCreateView does before it launches the coroutine that
     * calls this.
     */
    override suspend fun replaceItems(adapter: SelectableListAdapter<PenInfo>, items: List<PenInfo>) {
        val loadingProgressBar: ProgressBar = binding.novoInsulinPenSelectionProgressBar
        super.replaceItems(adapter, items)
        // Runs only after super.replaceItems returns, so a failure there leaves the progress bar
        // visible.
        loadingProgressBar.visibility = View.GONE
    }

    override val radioId: Int
        get() = selectedRadioId

    override val itemContainer: RecyclerView
        get() = recyclerView

    override val expandButton: Button
        get() = buttonGrey

    override val primaryButton: Button
        get() = buttonBlue

    /** On to the scan of the pen model picked; its insulin choices go along. */
    private fun onNextClicked() {
        val pen = penInfo ?: return
        AppSettingsManager.savePenInfo(context, pen)
        // The scan screen receives the chosen pen together with all supported insulin types as an
        // array.
        val types = InsulinType.Variant.supportedTypes(requireContext()).toTypedArray()
        NavHostFragment.findNavController(this)
            .navigate(InsulinPenSelectionDirections.ActionInsulinPenSelectionFragmentToInsulinPenScanFragment(pen, types))
    }

    companion object {
        const val DEFAULT_POSITION = 0
    }
}
