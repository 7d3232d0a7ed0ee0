package com.torvodor.app.ui.insulinpens.selection.insulin.type

import unnamed._stringResId
import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.cardview.widget.CardView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.RecyclerView

import com.freestylelibre.app.br.R
import com.freestylelibre.penabstractionservice.nfc.results.PenScanResults
import com.torvodor.app.database.NoteEntity
import com.torvodor.app.insulinpens.models.InsulinBrand
import com.torvodor.app.insulinpens.models.InsulinType
import com.torvodor.app.insulinpens.models.Pen
import com.torvodor.app.insulinpens.models.PenInfo
import com.torvodor.app.ui.insulinpens.InsulinPenListActivity

import kotlinx.coroutines.launch
import unnamed.ActionBarController
import unnamed.CommonHelpers
import unnamed.DialogUtils
import unnamed.DialogViewModel
import unnamed.EnumOrdinals
import unnamed.FragmentInsulinSelectionBinding
import unnamed.InsulinTypeSelectionCoroutine
import unnamed.InsulinTypeViewModel
import unnamed.PenFlowHelper
import unnamed.PenSelectionAdapterBase

/**
 * Lists insulin types for selection. Its mode is taken from the edit flow, and the current values
 * come from a note, intent extras or navigation arguments.
 */
class IPInsulinTypeSelectionFragment: PenSelectionAdapterBase<InsulinType>() {
    private val sharedViewModel: DialogViewModel by viewModels(
        ownerProducer = { requireActivity() },
        factoryProducer = { requireActivity().defaultViewModelProviderFactory }
    )
    private val typeViewModel: InsulinTypeViewModel by navArgs()

    override lateinit var binding: FragmentInsulinSelectionBinding
    var selectedInsulinType: InsulinType? = null
    override lateinit var buttonBlue: Button
    override var radioId = R.id.item_insulinSelection_radio
    override lateinit var recyclerView: RecyclerView
    override lateinit var buttonGrey: Button
    override val actionBarController: ActionBarController by lazy { ActionBarController(this) }

    var isModeOne = false
    var isModeTwo = false
    var isModeThree = false
    var penInfo: PenInfo? = null
    var insulinType: InsulinType? = null
    var insulinBrand: InsulinBrand? = null
    var serialNumber: String? = null
    /**
     * Stays null when the host is not an InsulinPenListActivity. Then the note and the scan
     * results are never pushed to it.
     */
    var penListActivity: InsulinPenListActivity? = null
    var scanResults: PenScanResults? = null


    override fun getSelectedPen(): InsulinType? {
        return selectedInsulinType
    }

    override fun selectItem(pen: Pen, position: Int, cardView: CardView) {
        onTypeItemBound(pen as InsulinType, position, cardView)
    }

    override fun onItemSelected(pen: Pen) {
        this.selectedInsulinType = pen as InsulinType?
    }

    fun onTypeItemBound(pen: InsulinType, position: Int, cardView: CardView) {
        super.selectItem(pen, position, cardView)

        sharedViewModel.buttonBackground.value = DialogUtils.getDrawable(context, R.drawable.button_blue)
        sharedViewModel.buttonTextColor.value = DialogUtils.getColor(context, R.color.white)
    }

    companion object {
        const val DEFAULT_RESULT = Activity.RESULT_CANCELED
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_insulin_selection,
            container, false
        )
        binding.setViewModel(sharedViewModel)
        binding.lifecycleOwner = viewLifecycleOwner

        penListActivity =  activity as? InsulinPenListActivity

        // 2 and 3 are the positions of the edit flow this screen was opened in
        when (EnumOrdinals.ordinalOf(PenFlowHelper.getEditFlow(context))){
            2 -> {
                isModeTwo = true
                // The note from the extras is also handed to the host activity, so it can read the
                // same note.
                note = arguments?.get("com.freestylelibre.app.br.extras.NOTE") as? NoteEntity
                (activity as? InsulinPenListActivity)?.note = note
                // Looks up the type by the string stored in the note. With no context, or with no
                // type in the note, it falls back to R.string.blank.
                insulinType = InsulinType.fromResId(context,
                    context?.let {
                        it._stringResId(
                            note?.penDoseEntity?.insulinType)
                    } ?: R.string.blank)
                // The stored brand name fills both the first and second constructor arguments. The
                // third is empty.
                insulinBrand = note?.penDoseEntity?.insulinBrand?.let { InsulinBrand(it, it, "") }
                serialNumber = note?.penDoseEntity?.pen?.serialNumber
            }
            3 -> {

                isModeThree = true
                // A missing EXTRA_INSULIN_BRAND yields an empty name in both positions.
                insulinBrand = InsulinBrand(
                    arguments?.getString("EXTRA_INSULIN_BRAND", "").toString(),
                    arguments?.getString("EXTRA_INSULIN_BRAND", "").toString(), ""
                )

                // The type extra is a name. It is turned into a resource id first, and then into
                // an InsulinType.
                insulinType = (InsulinType.fromResId(
                    context,
                    InsulinType.resIdOf(
                        context,
                        arguments?.getString("EXTRA_INSULIN_TYPE").toString()
                    )
                ))

                serialNumber = arguments?.getString("EXTRA_SERIAL_NUMBER", "")
                // In this mode, the scan results come from PenFlowHelper rather than from the
                // navigation arguments.
                scanResults  = PenFlowHelper.getPenScanResult(context)
            }
            else -> {
                // Mode one is set only when the navigation arguments carry no scan results.
                isModeOne = (typeViewModel.penScanResults == null)
                insulinType = typeViewModel.insulinType
                insulinBrand = typeViewModel.insulinBrand
                serialNumber = typeViewModel.serialNumber
                scanResults = typeViewModel.penScanResults
                penInfo = typeViewModel.penInfo

            }
        }
        // Runs in every mode. In mode two, scanResults is never assigned, so the activity's
        // penScanResults is set to null.
        penListActivity?.penScanResults = scanResults

        // Launched only after the mode and its fields are assigned. It runs in the shared view
        // model's scope, not the fragment's.
        sharedViewModel.coroutineScope.launch {
            CommonHelpers.awaitWith(InsulinTypeSelectionCoroutine(this@IPInsulinTypeSelectionFragment, null))
        }



        return binding.root
    }



}
