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
import androidx.navigation.fragment.navArgs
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
import unnamed.SaveClickListener
import unnamed.ViewAnimator
import unnamed.buildConfirmDialog
import unnamed.BaseFragment

/**
 * Fragment where the user selects the insulin type and insulin brand of their pen.
 */
class IPSettingsInsulinFragment : BaseFragment() {

    private lateinit var binding: FragmentInsulinPenSettingsInsulinBinding

    private lateinit var viewModel: InsulinOptions

    // insulin state
    private var selectedType: InsulinType? = null
    private var selectedBrand: InsulinBrand? = null
    private var serialNumber: String? = null
    private var scanResults: PenScanResults? = null

    /**
     * true when the fragment was opened to update a pen selection
     */
    private var updatingPenSelection = false

    // items that are changed when editing a note
    private var editingNote = false
    private var note: NoteEntity? = null

    // header image expansion fields
    private var selectionRadioId = R.id.item_insulinPenInsulinSelection_radio
    private var arrowUpIcon = R.drawable.ic_arrow_up
    private var arrowDownIcon = R.drawable.ic_arrow_down

    private lateinit var progressBar: ProgressBar

    private lateinit var typeRows: RecyclerView
    private lateinit var brandRows: RecyclerView
    private lateinit var penRows: RecyclerView

    private lateinit var typeExpandable: LinearLayout
    private lateinit var brandExpandable: LinearLayout
    private lateinit var penExpandable: LinearLayout

    private lateinit var typeArrow: ImageView
    private lateinit var brandArrow: ImageView
    private lateinit var penArrow: ImageView

    private lateinit var saveButton: Button
    private lateinit var cancelButton: Button
    private var confirmDialog: AlertDialog? = null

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
        // The three modes are checked in order: note editing first, then updating a pen selection,
        // then plain navigation arguments. If both flags are set, note editing wins.
        updatingPenSelection = arguments?.getBoolean("EXTRA_UPDATE_PEN_SELECTION") ?: false
        editingNote = arguments?.getBoolean("com.freestylelibre.app.br.extras.EDIT_NOTES") ?: false

        if (editingNote) {
            // Note-editing mode requires a NoteEntity under this key. A missing value makes this
            // non-null cast throw.
            note = arguments?.get("com.freestylelibre.app.br.extras.NOTE") as NoteEntity

            selectedType = InsulinType.fromResId(
                context, note?.penDoseEntity?.insulinTypeResId ?: R.string.blank
            )
            // The stored brand string is used for both brand fields. With no brand on the note,
            // the brand stays null.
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
            selectedBrand = InsulinBrand(brandText, brandText)
            serialNumber = arguments?.getString("EXTRA_SERIAL_NUMBER", "")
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
            selectedType = args.insulinType
            selectedBrand = args.insulinBrand
            serialNumber = args.serialNumber
        }

        // The lateinit view fields are assigned only inside this coroutine. Touching them before
        // it has run throws UninitializedPropertyAccessException.
        lifecycleScope.launch {
            loadInsulinPenSelection()
        }

        return binding.root
    }

    private suspend fun loadInsulinPenSelection() {
        coroutineScope {
            progressBar = binding.penSelectionProgressBar

            // SetUp Insulin Type Recycler
            typeRows = binding.insulinTypeRecycler
            typeExpandable = binding.insulinPenSelectionTypeExpandable
            typeArrow = binding.insulinTypeHeaderArrow

            // SetUp Insulin Brand Recycler
            brandRows = binding.insulinBrandRecycler
            brandExpandable = binding.insulinPenSelectionBrandExpandable
            brandArrow = binding.insulinBrandHeaderArrow

            // SetUp Pen Recycler
            penRows = binding.insulinPenRecycler
            penExpandable = binding.insulinPenSelectionPenExpandable
            penArrow = binding.insulinPenHeaderArrow

            saveButton = binding.saveButton
            cancelButton = binding.cancelButton

            // SetUp expandable headers
            listOf(
                ExpansionRow(typeRows, typeExpandable, typeArrow),
                ExpansionRow(brandRows, brandExpandable, brandArrow),
                ExpansionRow(penRows, penExpandable, penArrow)
            ).forEach { row ->
                row.expandableView.setOnClickListener {
                    toggleExpansion(
                        row.recyclerView,
                        row.arrow,
                    )
                }
            }

            saveButton.setOnClickListener { onClickSave(it) }
        }
    }

    private fun onClickSave(view: View) {
        // When editing a note, the selection is written into the note and handed back to the
        // activity straight away, with no confirmation. Otherwise the user must confirm in a
        // dialog.
        if (editingNote) {
            note?.penDoseEntity?.insulinBrand = selectedBrand?.text
            note?.penDoseEntity?.insulinType = selectedType?.name
            note?.let { (activity as InsulinPenListActivity?)?.returnNoteResult(it) }
        } else {
            confirmDialog = activity.buildConfirmDialog(
                title = R.string.novo_insulinPenSettings_dialogSetInsulin_title,
                message = R.string.novo_insulinPenSettings_dialogSetInsulin_message.takeIf { !updatingPenSelection }
                    ?: R.string.novo_insulinPenSettings_dialogSetInsulinHalfSheet_message,
                positiveButtonListener = SaveClickListener(this, view)
            ).show()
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
        // Only GONE and VISIBLE are handled. A recycler that is INVISIBLE is left unchanged, and
        // so is its arrow.
        when (recyclerView.visibility) {
            View.GONE -> {
                ViewAnimator.setExpanded(recyclerView, true)
                // An up arrow marks an expanded list, and a down arrow marks a collapsed one.
                arrow.setImageResource(arrowUpIcon)
            }

            View.VISIBLE -> {
                ViewAnimator.setExpanded(recyclerView, false)
                arrow.setImageResource(arrowDownIcon)
            }
        }
    }

    override fun onDestroy() {
        // The dialog is dismissed before the fragment goes away, so it does not stay attached to a
        // window past the fragment's lifetime.
        confirmDialog?.also {
            DialogUtils.dismissSafely(
                dialog = it,
                tag = "IPSettingsInsulinFragment::onDestroy()"
            )
        }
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

    companion object {
        private fun ConstraintLayout.readBrandText() =
            this.findViewById<TextView>(R.id.item_insulinPenInsulinSelection_insulinBrand)?.text?.toString()
    }
}
