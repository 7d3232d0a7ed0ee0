package com.torvodor.app.ui.insulinpens.penlist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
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
import unnamed.InsulinPenListAdapter

class InsulinPenListFragment : Fragment() {

    private var adapter: InsulinPenListAdapter? = null
    private lateinit var binding: FragmentInsulinPenListBinding
    private var recyclerView: RecyclerView? = null
    /**
     * Null when hosted by any other activity, and then the toolbar setup is skipped.
     */
    private val activityProvider: InsulinPenListActivity? by lazy { activity as? InsulinPenListActivity }
    private var balloon: Balloon? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentInsulinPenListBinding.inflate(inflater)

        activityProvider?.configureToolbar(
            false,
            R.string.novo_menuItem_insulinPens,
            null
        )

        // Every cache store change reloads the list for as long as the fragment's lifecycleScope
        // lives.
        App.cacheStore?.observe(lifecycleScope) {
            lifecycleScope.launch { updateList() }
        }

        return binding.root
    }

    override fun onResume() {
        super.onResume()

        // Reloads on each resume so pens changed on another screen show up.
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
        // Only active pens are shown. With no repository the list is null, which clears the
        // adapter.
        val pens = if (repository != null) {
            (coroutineScope { repository.loadPens() } as ArrayList<PenData>?)?.filter { it.isActive }
        } else {
            null
        }
        adapter?.submitList(pens)
        adapter?.i()
    }

    companion object
}
