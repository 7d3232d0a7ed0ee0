package com.torvodor.app.ui.insulinpens.selection.color

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.RecyclerView
import com.freestylelibre.app.br.R
import com.torvodor.app.insulinpens.models.Pen
import com.torvodor.app.insulinpens.models.PenColor
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import unnamed.ActionBarController
import unnamed.BindingUtils
import unnamed.CommonUtils
import unnamed.FlowUtils
import unnamed.FragmentInsulinPenColorSelectionBinding
import unnamed.PenColorAdapter
import unnamed.PenColorSharedViewModel
import unnamed.PenColorViewModel
import unnamed.PenSelectionAdapterBase

/**
 * Fragment for selecting a pen color.
 */
class IPColorSelectionFragment : PenSelectionAdapterBase() {

    private lateinit var binding: FragmentInsulinPenColorSelectionBinding

    private val viewModel: PenColorViewModel by viewModels(factoryProducer = { viewModelFactory })
    private val sharedViewModel by navArgs<PenColorSharedViewModel>()
    override val layoutBinding: FragmentInsulinPenColorSelectionBinding
        get() = binding

    private var selectedColor: PenColor? = null

    override var selectedPen: Pen?
        get() = selectedColor
        set(value) {
            // A null value is accepted, but any Pen that is not a PenColor throws
            // ClassCastException here.
            selectedColor = value as PenColor?
        }

    private lateinit var recyclerView: RecyclerView
    /**
     * The view references behind these overrides are set only once initViews starts in its
     * coroutine; reading them earlier throws.
     */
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
        binding = BindingUtils.inflateBinding(
            inflater, R.layout.fragment_insulin_pen_color_selection, container, false, null
        )

        binding.viewModel = viewModel
        binding.lifecycleOwner = viewLifecycleOwner

        // The title becomes null when no pen info was passed.
        activity?.title = sharedViewModel.penInfo?.name

        viewModel.scope.launch {
            initViews()
        }


        return binding.root
    }

    /**
     * This runs inside the coroutine launched from onCreateView. Its final call suspends for as
     * long as navigation is collected, so every other setup step must come before it.
     */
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
            CommonUtils.addBackCallback(dispatcher, viewLifecycleOwner) {
                // The handler hides the toolbar before navigating up, so the previous screen does
                // not keep this screen's icon.
                isEnabled = true
                actionBarController?.hideToolbar(this@IPColorSelectionFragment)
                FlowUtils.navController(this@IPColorSelectionFragment).navigateUp()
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
        // colors is null only when there is no context; the pen's existing colors are then kept.
        // Only the exact name "NovoPen® 6" gets blue and silver; any other name, or none, gets
        // blue and red.
        if (colors != null) sharedViewModel.penInfo?.colors = colors

        // Set adapter
        sharedViewModel.penInfo?.colors?.toMutableList()?.let {
            // A mutable copy is handed over, so the pen's own color list is not the one the
            // adapter holds.
            replaceItems(
                PenColorAdapter(
                    sharedViewModel.penInfo?.label ?: "",
                    ::onItemClicked
                ),
                it
            )
        }

        // Initialize selection listener
        initSelectionListener()
    }

    /**
     * collect does not return until the navigation flow completes, which is why this is called
     * last.
     */
    private suspend fun initSelectionListener() = coroutineScope {
        viewModel.navigation.collect { FlowUtils.navController(this@IPColorSelectionFragment).navigate(it) }
    }
    companion object {
        const val defaultIndex = 0
    }
}
