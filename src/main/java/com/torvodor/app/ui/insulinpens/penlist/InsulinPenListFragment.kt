/*
 * Lists the user's active insulin pens and opens a pen's settings when its row is tapped.
 * updateList loads pens from App.cacheRepository, keeps those marked isActive, submits them to the
 * adapter, and updates the add-pen button with their count. It runs on every onResume and again
 * whenever App.cacheStore reports a change. A tooltip is scheduled only when at least one pen is
 * listed. activeBalloonDismissed closes it and records that it was seen.
 */
package com.torvodor.app.ui.insulinpens.penlist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.freestylelibre.app.br.R
import com.freestylelibre.penabstractionservice.nfc.results.PenData
import com.torvodor.app.core.App
import com.torvodor.app.ui.insulinpens.InsulinPenListActivity
import com.skydoves.balloon.Balloon
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import unnamed.FragmentInsulinPenListBinding
import unnamed.AddPenButtonCoroutine
import unnamed.AppSettingsManager
import unnamed.BaseFragment
import unnamed.DialogClickHandler3
import unnamed.InsulinPenListAdapter
import unnamed.PenArgs
import unnamed.PenLastScanTimeCoroutine
import unnamed.showTooltipCoroutine

class InsulinPenListFragment : BaseFragment() {

    @JvmField
    var adapter: InsulinPenListAdapter? = null
    lateinit var binding: FragmentInsulinPenListBinding
    private var recyclerView: RecyclerView? = null
    /**
     * Null when the host is another activity, in which case toolbar setup is skipped.
     */
    private val activityProvider: InsulinPenListActivity? by lazy { activity as? InsulinPenListActivity }
    var balloon: Balloon? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentInsulinPenListBinding.inflate(inflater)
        // The first callback loads each row's last scan time in a coroutine; the second and fourth
        // both open that pen's settings.
        adapter = InsulinPenListAdapter(
            { penData, rowBinding -> lifecycleScope.launch { PenLastScanTimeCoroutine(penData, rowBinding, this@InsulinPenListFragment) } },
            { penData, _ -> openSettings(penData) },
            DialogClickHandler3(9, this),
            { penData, _ -> openSettings(penData) }
        )
        recyclerView = binding.recyclerView.apply { layoutManager = LinearLayoutManager(requireContext()) }

        activityProvider?.configureToolbar(
            false,
            R.string.novo_menuItem_insulinPens,
            null
        )

        // Each change launches updateList, so the list follows the cache between resumes.
        App.cacheStore?.observe(lifecycleScope) {
            lifecycleScope.launch { updateList() }
        }

        return binding.root
    }

    override fun onResume() {
        super.onResume()

        lifecycleScope.launch {
            refreshList()
        }
    }

    private suspend fun refreshList() = coroutineScope {
        updateList()
    }

    suspend fun updateList() {
        recyclerView?.adapter = adapter
        val repository = App.cacheRepository
        // A null repository yields a null list and a count of 0. For example, 3 loaded pens with
        // one inactive submit 2 rows, give a count of 2, and schedule the tooltip.
        val pens = if (repository != null) {
            (coroutineScope { repository.loadPens() } as ArrayList<PenData>?)?.filter { it.isActive }
        } else {
            null
        }
        adapter?.submitList(pens)
        val count = pens?.size ?: 0
        AddPenButtonCoroutine(this, ContextCompat.getDrawable(requireContext(), R.drawable.ic_plus), count, null)
            .invoke(lifecycleScope)
        val list = recyclerView
        if (count > 0 && list != null) {
            // Shows the tooltip after TOOLTIP_DELAY_MILLIS, anchored to the recycler view.
            lifecycleScope.launch { showTooltipCoroutine(TOOLTIP_DELAY_MILLIS, this@InsulinPenListFragment, list) }
        }
    }

    /** Opens the settings of [penData]. */
    private fun openSettings(penData: PenData) {
        // The pen's deviceId is the only thing passed to the settings screen.
        NavHostFragment.findNavController(this)
            .navigate(R.id.action_insulinPenListFragment_to_IPSettingsFragment, PenArgs.bundle(penData.deviceId))
    }

    /** The learn-to-scan tooltip was tapped: it is not offered again. */
    fun activeBalloonDismissed() {
        balloon?.dismiss()
        // Clearing the reference makes a repeated call dismiss nothing.
        balloon = null
        AppSettingsManager.setDidUserViewPenTooltip(context, true)
    }

    /** The type of [Companion]. */
    open class InsulinPenListCompanion

    companion object : InsulinPenListCompanion() {
        /**
         * Delay in milliseconds before the tooltip is shown over the list.
         */
        const val TOOLTIP_DELAY_MILLIS = 500L
    }
}
