/*
 * Lets the user pick a colour for the pen chosen earlier in the wizard. After inflation, a
 * coroutine on the view lifecycle does the setup in order: it hands the RecyclerView and both Next
 * buttons to the PenSelectionAdapterBase base class, sets the toolbar icon and back handling, and
 * fills the pen's colour list from presets. It then collects the view model's navigation flow.
 * onItemSelected records the chosen colour in selectedColor. The blue button later writes that
 * colour onto the pen and emits the direction to the insulin type step.
 */
package com.torvodor.app.ui.insulinpens.selection.color

import androidx.navigation.fragment.NavHostFragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import unnamed.navArgs
import androidx.recyclerview.widget.RecyclerView
import com.freestylelibre.app.br.R
import com.torvodor.app.insulinpens.models.Pen
import com.torvodor.app.insulinpens.models.PenColor
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import unnamed.ActionBarController
import androidx.activity.addCallback
import androidx.cardview.widget.CardView
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import unnamed.PenColorDirections
import unnamed.FragmentInsulinPenColorSelectionBinding
import unnamed.PenColorAdapter
import unnamed.PenColorSharedViewModel
import unnamed.PenColorViewModel
import unnamed.PenSelectionAdapterBase

/**
 * Fragment for selecting a pen color.
 */
class IPColorSelectionFragment : PenSelectionAdapterBase<PenColor>() {

    private lateinit var binding: FragmentInsulinPenColorSelectionBinding

    private val viewModel: PenColorViewModel by viewModels(factoryProducer = { viewModelFactory })
    private val sharedViewModel by navArgs<PenColorSharedViewModel>()

    /**
     * Null until a colour is selected. If Next is pressed while it is still null, the pen's colour
     * is set to null.
     */
    private var selectedColor: PenColor? = null

    override val selectedPen: PenColor?
        get() = selectedColor

    override fun onItemSelected(item: PenColor) {
        selectedColor = item
    }

    /** A colour card was tapped. */
    fun onItemClicked(color: PenColor, position: Int, card: CardView) = selectItem(color, position, card)

    /**
     * These lateinit fields are assigned only inside initViews. Reading itemContainer,
     * expandButton or primaryButton before that coroutine runs throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var recyclerView: RecyclerView
    override val itemContainer: RecyclerView
        get() = recyclerView

    private lateinit var buttonGrey: Button
    override val expandButton: Button
        get() = buttonGrey

    private lateinit var buttonBlue: Button
    override val primaryButton: Button
        get() = buttonBlue

    override val radioId: Int = R.id.item_insulinPenColorSelection_radio

    private val host by lazy { activity as? ActionBarController }

    override val actionBarController: ActionBarController?
        get() = host

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(
            inflater, R.layout.fragment_insulin_pen_color_selection, container, false
        )

        binding.viewModel = viewModel
        binding.lifecycleOwner = viewLifecycleOwner

        // The title is the pen's name, or null when no pen info was passed.
        activity?.title = sharedViewModel.penInfo?.name

        viewLifecycleOwner.lifecycleScope.launch {
            initViews()
        }


        return binding.root
    }

    private suspend fun initViews() {
        // Initialize view references
        recyclerView = binding.insulinPenColorSelectionRecyclerView
        buttonGrey = binding.insulinPenColorSelectionButtonNextGrey
        buttonBlue = binding.insulinPenColorSelectionButtonNextBlue

        // Set up toolbar
        actionBarController?.configureToolbar(this@IPColorSelectionFragment)

        // Set toolbar icon
        sharedViewModel.penInfo?.createDrawable(context)?.let {
            actionBarController?.setToolbarIcon(this@IPColorSelectionFragment, it)
        }

        // Set up back press handling
        actionBarController?.backPressedDispatcher?.let { dispatcher ->
            dispatcher.addCallback(viewLifecycleOwner) {
                // The callback is registered with viewLifecycleOwner, so it is removed when the
                // view is destroyed. Back first hides this fragment's toolbar and then navigates
                // up, instead of using the default back behaviour.
                isEnabled = true
                actionBarController?.hideToolbar(this@IPColorSelectionFragment)
                NavHostFragment.findNavController(this@IPColorSelectionFragment).navigateUp()
            }
        }

        // Set available colors
        val colors = context?.let { ctx ->
            when (sharedViewModel.penInfo?.name) {
                "NovoPen® 6" -> listOf(
                    PenColor.Preset.BLUE.toPenColor(ctx),
                    PenColor.Preset.SILVER.toPenColor(ctx)
                )
                else -> listOf(
                    PenColor.Preset.BLUE.toPenColor(ctx),
                    PenColor.Preset.RED.toPenColor(ctx)
                )
            }
        }
        // Overwrites any colours the pen info already carried. The one model name matched above
        // gets BLUE then SILVER. Any other name, or a missing pen info, gets BLUE then RED. If the
        // fragment has no context, colors is null and the existing list is kept.
        if (colors != null) sharedViewModel.penInfo?.colors = colors

        // Set adapter
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        // A missing label becomes an empty string. Card taps reach the adapter's onItemClicked
        // function reference, which forwards them to selectItem in the base class.
        val adapter = PenColorAdapter(sharedViewModel.penInfo?.label ?: "", ::onItemClicked)
        recyclerView.adapter = adapter
        // Next: on to the insulin type, with the pen in the colour picked.
        bindClickListener(buttonBlue) {
            // also changes the shared pen object in place, then passes that same object on, so the
            // chosen colour travels inside the navigation argument.
            val pen = sharedViewModel.penInfo?.also { it.color = selectedColor }
            // tryEmit does not suspend. The collector started in initSelectionListener picks up
            // the direction and performs the navigate.
            viewModel.navigation.tryEmit(PenColorDirections.InsulinPenColorToTypeDirections(sharedViewModel.penScanResults, pen))
        }
        // toMutableList makes a new list, so replaceItems can change the adapter's items without
        // touching penInfo.colors.
        sharedViewModel.penInfo?.colors?.toMutableList()?.let { replaceItems(adapter, it) }

        // Initialize selection listener
        initSelectionListener()
    }

    /**
     * coroutineScope stays suspended for as long as collect runs, so initViews does not return
     * while the view is alive.
     */
    private suspend fun initSelectionListener(): Unit = coroutineScope {
        viewModel.navigation.collect { NavHostFragment.findNavController(this@IPColorSelectionFragment).navigate(it) }
    }
    companion object {
        const val defaultIndex = 0
    }
}
