/*
 * Lets the user pick an insulin type and brand for a pen. onCreateView takes the starting
 * selection from the first of three sources that applies: a note being edited, the extras of a
 * pen-selection update, or the navigation arguments. It then launches initViews. Each type
 * category has a brand list filled by populateRows from getInsulinBrands. Each list is shown or
 * hidden by toggleExpansion, which flips the list's visibility together with its arrow icon. Save
 * either writes the choice into the note and hands it to the activity, or opens a confirm dialog
 * whose positive button launches saveInsulin. The companion's static methods only forward to these
 * instance methods.
 */
package com.torvodor.app.ui.insulinpens.penlist.settings.insulin

import android.app.AlertDialog
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import unnamed.navArgs
import androidx.recyclerview.widget.RecyclerView
import com.freestylelibre.app.br.R
import com.freestylelibre.penabstractionservice.nfc.results.PenScanResults
import com.torvodor.app.database.NoteEntity
import com.torvodor.app.insulinpens.models.InsulinBrand
import com.torvodor.app.insulinpens.models.InsulinType
import com.torvodor.app.ui.insulinpens.InsulinPenListActivity
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import unnamed.DialogUtils
import unnamed.FragmentInsulinPenSettingsInsulinBinding
import unnamed.IPSettingsInsulinFragmentArgs
import unnamed.InsulinOptions
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.torvodor.app.core.App
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.InsulinBrandAdapter
import unnamed.initViews
import unnamed.saveInsulin
import unnamed.BaseFragment

/**
 * Fragment where the user selects the insulin type and insulin brand of their pen.
 */
class IPSettingsInsulinFragment : BaseFragment() {

    /**
     * Inflated in onCreateView; every view access below depends on it.
     */
    lateinit var binding: FragmentInsulinPenSettingsInsulinBinding

    private lateinit var viewModel: InsulinOptions

    /**
     * The current selection. onCreateView fills it in, and the save paths and selectInsulinType
     * read it.
     */
    var selectedType: InsulinType? = null
    @JvmField var selectedBrand: InsulinBrand? = null
    var serialNumber: String? = null
    /**
     * Set only in pen-selection update mode; otherwise it stays null, which submitPenList passes
     * on and saveDefaultInsulin skips in favour of serialNumber.
     */
    @JvmField var scanResults: PenScanResults? = null

    /**
     * true when the fragment was opened to update a pen selection
     */
    @JvmField var updatingPenSelection = false

    /**
     * When this is true it wins over updatingPenSelection, both in onCreateView and in
     * onClickSave.
     */
    @JvmField var editingNote = false
    private var note: NoteEntity? = null

    @JvmField val selectionRadioId = R.id.item_insulinPenInsulinSelection_radio
    private var arrowUpIcon = R.drawable.ic_arrow_up
    private var arrowDownIcon = R.drawable.ic_arrow_down

    /**
     * None of these views are assigned in onCreateView. Reading them before they are set throws
     * UninitializedPropertyAccessException.
     */
    lateinit var spinner: ProgressBar

    lateinit var recyclerViewRapidActing: RecyclerView
    lateinit var recyclerViewLongActing: RecyclerView
    lateinit var recyclerViewOther: RecyclerView

    lateinit var expandableViewRapidActing: LinearLayout
    lateinit var expandableViewLongActing: LinearLayout
    lateinit var expandableViewOther: LinearLayout

    lateinit var arrowRapidActing: ImageView
    lateinit var arrowLongActing: ImageView
    lateinit var arrowOther: ImageView

    lateinit var buttonSave: Button
    lateinit var buttonCancel: Button
    /**
     * Kept in a field so onDestroy can dismiss the dialog if it is still showing.
     */
    var confirmDialog: AlertDialog? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentInsulinPenSettingsInsulinBinding.inflate(inflater, container, false)
        binding.lifecycleOwner = viewLifecycleOwner
        activity?.setTitle(getString(R.string.novo_insulinPenList_insulin))

        val appContext = binding.root.context
        viewModel = InsulinType.Options.fromContext(appContext)
        // If there is no arguments bundle, both mode flags are false.
        updatingPenSelection = arguments?.getBoolean("EXTRA_UPDATE_PEN_SELECTION") ?: false
        editingNote = arguments?.getBoolean("com.freestylelibre.app.br.extras.EDIT_NOTES") ?: false

        if (editingNote) {
            // Edit mode requires the note in the arguments, because this non-null cast throws when
            // it is absent.
            note = arguments?.get("com.freestylelibre.app.br.extras.NOTE") as NoteEntity

            // The type is looked up from the dose's string resource id. R.string.blank is used
            // when the note has no dose.
            selectedType = InsulinType.fromResId(
                context, note?.penDoseEntity?.getInsulinTypeResId() ?: R.string.blank
            )
            selectedBrand = note?.penDoseEntity?.insulinBrand?.let { InsulinBrand(it, it) }
            serialNumber = note?.penDoseEntity?.pen?.serialNumber
        } else if (updatingPenSelection) {
            // populate fields with the selection passed in the arguments
            val brandText = arguments?.getString("EXTRA_INSULIN_BRAND", "").toString()
            selectedType = InsulinType.fromResId(
                context,
                InsulinType.resIdOf(
                    context,
                    arguments?.getString("EXTRA_INSULIN_TYPE").toString()
                )
            )
            // The one extra string is used for both brand values. A missing extra gives empty
            // text.
            selectedBrand = InsulinBrand(brandText, brandText)
            serialNumber = arguments?.getString("EXTRA_SERIAL_NUMBER", "")
            // From API 33 (TIRAMISU) the typed getParcelable is used; older releases use the
            // deprecated untyped form.
            scanResults =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    arguments?.getParcelable("EXTRA_PEN_SCAN_RESULTS", PenScanResults::class.java)
                } else {
                    @Suppress("deprecation")
                    arguments?.getParcelable("EXTRA_PEN_SCAN_RESULTS")
                }
        } else {
            // read the navigation arguments
            val args: IPSettingsInsulinFragmentArgs by navArgs()
            // The navArgs delegate reads the arguments only at this first access, so only this
            // branch touches them.
            selectedType = args.insulinType
            selectedBrand = args.insulinBrand
            serialNumber = args.serialNumber
        }

        // Launched after the fields above are set, so initViews sees the chosen selection.
        lifecycleScope.launch {
            initViews()
        }

        return binding.root
    }

    /** The brands of one insulin section (a type's string id), from the remote brand lists. */
    fun getInsulinBrands(typeRes: Int): List<InsulinBrand> {
        // An id that fromResId does not resolve gives an empty list, and no brands are loaded.
        val category = InsulinType.fromResId(context, typeRes)?.category ?: return emptyList()
        return InsulinBrand.loadBrands(context, category)
    }

    fun populateRows(recyclerView: RecyclerView, adapter: InsulinBrandAdapter, brands: List<InsulinBrand>) {
        // Each call installs a fresh layout manager and submits a mutable copy of the brands, so
        // the caller's list is never changed.
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = adapter
        adapter.submitList(brands.toMutableList())
    }

    fun expandItems(expander: LinearLayout, recyclerView: RecyclerView, arrow: ImageView) = toggleExpansion(recyclerView, arrow)

    /** The section of the insulin type already set is shown open. */
    fun selectInsulinType() {
        // For example, a LONG_ACTING selection toggles the long-acting list. Since toggling flips
        // the state, that list opens only if it was GONE. With no selection nothing changes.
        when (selectedType?.category) {
            InsulinType.Category.RAPID_ACTING -> toggleExpansion(recyclerViewRapidActing, arrowRapidActing)
            InsulinType.Category.LONG_ACTING -> toggleExpansion(recyclerViewLongActing, arrowLongActing)
            InsulinType.Category.OTHER -> toggleExpansion(recyclerViewOther, arrowOther)
            null -> Unit
        }
    }

    /** Cancel: back with the scan the screen was opened for, or to the previous screen. */
    fun submitPenList() {
        // The as? cast means nothing happens when the host is not an InsulinPenListActivity.
        // scanResults may be null here.
        if (updatingPenSelection) {
            (activity as? InsulinPenListActivity)?.finishWithScanResults(scanResults)
        } else {
            NavHostFragment.findNavController(this).navigateUp()
        }
    }

    /** Stores the type and brand picked for this pen. */
    suspend fun saveSelectedInsulin(): Boolean = withContext(Dispatchers.IO) {
        // Comparing with true turns a null repository or a null result into false. The write runs
        // on Dispatchers.IO.
        App.cacheRepository?.saveInsulin(serialNumber, selectedType?.name, selectedBrand?.text) == true
    }

    /** Stores [type] and [brand] for the pen just scanned, whose doses then carry them. */
    suspend fun saveDefaultInsulin(type: String?, brand: String?, isDefault: Boolean): Boolean = withContext(Dispatchers.IO) {
        // The scanned device id is preferred, with serialNumber as the fallback.
        val pen = scanResults?.penData?.deviceId ?: serialNumber
        // When isDefault is false, nothing is written and the result is false.
        isDefault && App.cacheRepository?.saveInsulin(pen, type, brand) == true
    }

    fun onClickSave(view: View) {
        // When editing a note, the note is changed in place and returned to the activity without a
        // dialog or a repository write.
        if (editingNote) {
            note?.penDoseEntity?.insulinBrand = selectedBrand?.text
            note?.penDoseEntity?.insulinType = selectedType?.name
            note?.let { (activity as InsulinPenListActivity?)?.returnNoteResult(it) }
        } else {
            // takeIf picks the plain message when not updating and the half-sheet message
            // otherwise. The positive button launches saveInsulin with the view and the dialog;
            // the negative button only closes the dialog.
            confirmDialog = AlertDialog.Builder(requireActivity())
                .setTitle(R.string.novo_insulinPenSettings_dialogSetInsulin_title)
                .setMessage(R.string.novo_insulinPenSettings_dialogSetInsulin_message.takeIf { !updatingPenSelection }
                    ?: R.string.novo_insulinPenSettings_dialogSetInsulinHalfSheet_message)
                .setPositiveButton(R.string.save) { dialog, _ -> lifecycleScope.launch { saveInsulin(view, dialog) } }
                .setNegativeButton(R.string.cancel, null)
                .show()
        }
    }

    /**
     * Changes the visibility for each recycler and updates the header
     * @param recyclerView the recycler view to show
     * @param arrow the header arrow displayed for the recycler view
     */
    private fun toggleExpansion(
        recyclerView: RecyclerView,
        arrow: ImageView
    ) {
        // A list that is INVISIBLE matches neither branch and is left unchanged.
        when (recyclerView.visibility) {
            View.GONE -> {
                recyclerView.visibility = View.VISIBLE
                arrow.setImageResource(arrowUpIcon)
            }

            View.VISIBLE -> {
                recyclerView.visibility = View.GONE
                arrow.setImageResource(arrowDownIcon)
            }
        }
    }

    override fun onDestroy() {
        // Any confirm dialog still open is dismissed before super.onDestroy, with a tag naming
        // this call site.
        DialogUtils.dismissSafely(confirmDialog, "IPSettingsInsulinFragment::onDestroy()")
        super.onDestroy()
    }

    /**
     * Simple view wrapper with views involved in an expandable row.
     */
    data class ExpansionRow(
        val recyclerView: RecyclerView,
        val expandableView: LinearLayout,
        val arrow: ImageView
    )

    /**
     * Static forwarders for the click handlers; toggleExpansion and toggleSection behave the same.
     */
    companion object {
        /** The first row index, read by the row click handlers. */
        @JvmField val defaultIndex = 0

        /** Opens or closes one insulin list of [fragment] (the click handlers' form). */
        @JvmStatic
        fun toggleExpansion(fragment: IPSettingsInsulinFragment, recyclerView: RecyclerView, arrow: ImageView) =
            fragment.toggleExpansion(recyclerView, arrow)

        @JvmStatic
        fun toggleSection(fragment: IPSettingsInsulinFragment, recyclerView: RecyclerView, arrow: ImageView) =
            fragment.toggleExpansion(recyclerView, arrow)

        /** The save button of [fragment]. */
        @JvmStatic
        fun handleSaveClick(fragment: IPSettingsInsulinFragment, view: View) = fragment.onClickSave(view)

        /** The brand shown in a brand row. */
        @JvmStatic
        fun readBrandText(row: ConstraintLayout): String? =
            row.findViewById<TextView>(R.id.item_insulinPenInsulinSelection_insulinBrand)?.text?.toString()
    }
}
