/*
 * Lets the user pick a colour for one pen and save it. The fragment shares IPSettingsViewModel
 * with its parent fragment and binds it into the inflated layout, then starts initViewsCoroutine
 * without waiting for it. Taps go through penClickCallback to selectItem in the base class, and
 * onItemSelected stores the choice in selectedPen2, which the base class reads back through
 * selectedPen. saveColor writes the colour key against the serial number from the navigation
 * arguments on the IO dispatcher. It schedules an upload only when that write reports true, and
 * then leaves the screen.
 */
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
import unnamed.navArgs
import androidx.recyclerview.widget.RecyclerView
import com.freestylelibre.app.br.R
import androidx.cardview.widget.CardView
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.torvodor.app.core.App
import com.torvodor.app.jobs.DataUploadJob
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.torvodor.app.insulinpens.models.PenColor
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import unnamed.FragmentInsulinPenSettingsColorBinding
import unnamed.IPSettingsViewModel
import unnamed.Logger
import unnamed.PenColorAdapter
import unnamed.PenColorArgs
import unnamed.PenSelectionAdapterBase
import unnamed.initViewsCoroutine

class IPSettingsColorFragment : PenSelectionAdapterBase<PenColor>() {
    /**
     * Supplies penSerialNumber, which saveColor uses as the key for the stored colour.
     */
    val penArgsLazy by navArgs<PenColorArgs>()
    override val radioId = R.id.item_insulinPenColorSelection_radio
    lateinit var buttonBlue: Button
    lateinit var buttonGrey: Button
    lateinit var spinner: ProgressBar
    lateinit var recyclerView: RecyclerView
    /**
     * Stays null until onItemSelected runs, and while it is null saveColor returns without doing
     * anything.
     */
    @JvmField
    var selectedPen2: PenColor? = null
    lateinit var binding: FragmentInsulinPenSettingsColorBinding
    /**
     * The owner is the parent fragment, so every fragment under that parent that asks this way
     * gets the same instance; the factory that builds IPSettingsViewModel(1) is used only when
     * that owner has none yet.
     */
    val viewModel: IPSettingsViewModel by viewModels(
        ownerProducer = { requireParentFragment() },
        factoryProducer = { viewModelFactory { initializer { IPSettingsViewModel(1) } } }
    )

    /**
     * These getters read lateinit fields, so they throw if the base class calls them before those
     * fields are assigned.
     */
    override val primaryButton: Button get() = buttonBlue

    override val expandButton: Button get() = buttonGrey

    override val itemContainer: RecyclerView get() = recyclerView

    override val selectedPen: PenColor? get() = selectedPen2

    override fun onItemSelected(item: PenColor) {
        selectedPen2 = item
    }

    /** Shows [colors] to pick from, with the pen's current colour picked. */
    suspend fun setupRecyclerView(adapter: PenColorAdapter, colors: List<PenColor>) {
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = adapter
        replaceItems(adapter, colors)
        // The spinner is hidden only after replaceItems returns, so it stays visible while the
        // list is being filled.
        spinner.isGone = true
    }

    /** A colour card was tapped. */
    fun penClickCallback(): (PenColor, Int, CardView) -> Unit = { color, position, card -> selectItem(color, position, card) }

    /** Save: the colour picked is stored for the pen, and the screen closes. */
    fun saveColor() {
        val color = selectedPen2 ?: return
        lifecycleScope.launch {
            // The comparison with true treats a null repository and a false result alike as not
            // saved.
            val saved = withContext(Dispatchers.IO) { App.cacheRepository?.saveColor(penArgsLazy.penSerialNumber, color.key) } == true
            if (saved) context?.let { DataUploadJob.scheduleUpload(it) }
            // Runs whether the save succeeded or not, so a failed write still closes the screen.
            NavHostFragment.findNavController(this@IPSettingsColorFragment).navigateUp()
        }
    }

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
        binding.setViewModel(viewModel)
        // With a lifecycle owner set, LiveData used in the layout updates while the view is alive.
        binding.lifecycleOwner = viewLifecycleOwner
        activity?.setTitle(getString(R.string.novo_insulinPenSettings_color))
        showOptions = true
        lifecycleScope.launch {
            // The view is returned without waiting for this coroutine to finish.
            initViewsCoroutine()
        }
        return binding.root
    }

    companion object
}
