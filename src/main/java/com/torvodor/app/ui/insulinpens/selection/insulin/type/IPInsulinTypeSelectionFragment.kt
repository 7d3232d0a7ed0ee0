/*
 * Lets the user pick an insulin type, the step before brand selection. onCreateView loads the
 * starting values according to the edit flow. Flow 2 reads them from a NoteEntity argument and its
 * pen dose, and flow 3 from string extras plus PenFlowHelper's scan result. Any other flow takes
 * them from the navigation arguments. The scan results are then handed to a hosting
 * InsulinPenListActivity. The shared model's primary action leads to onNextClicked, which
 * navigates to brand selection, and its secondary action goes to ActionFunction. returnToPenList
 * and finishWithResult are set from the mode flags before that handler is registered.
 */
package com.torvodor.app.ui.insulinpens.selection.insulin.type

import androidx.lifecycle.lifecycleScope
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
import unnamed.navArgs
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
import androidx.navigation.fragment.NavHostFragment
import unnamed.PenFlowDirections
import unnamed.onChange
import unnamed.ActionFunction
import unnamed.DialogUtils
import unnamed.DialogViewModel
import unnamed.FragmentInsulinSelectionBinding
import unnamed.InsulinTypeSelectionCoroutine
import unnamed.InsulinTypeViewModel
import unnamed.PenFlowHelper
import unnamed.PenSelectionAdapterBase

class IPInsulinTypeSelectionFragment: PenSelectionAdapterBase<InsulinType>() {
    val sharedViewModel: DialogViewModel by viewModels(
        ownerProducer = { requireActivity() },
        factoryProducer = { viewModelFactory }
    )
    private val typeViewModel: InsulinTypeViewModel by navArgs()

    lateinit var binding: FragmentInsulinSelectionBinding
    /**
     * Stays null until a card is picked; Next is ignored while it is null.
     */
    @JvmField var selectedInsulinType: InsulinType? = null
    lateinit var buttonBlue: Button
    override var radioId = R.id.item_insulinSelection_radio
    lateinit var recyclerView: RecyclerView
    lateinit var buttonGrey: Button
    override val actionBarController: ActionBarController? by lazy { activity as? ActionBarController }
    override val primaryButton: Button get() = buttonBlue
    override val expandButton: Button get() = buttonGrey
    override val itemContainer: RecyclerView get() = recyclerView
    var isEdit = false
    /** The type picked before is not restored when the screen is shown again. */
    var shouldRestoreInsulin = false

    var isModeOne = false
    var isModeTwo = false
    var isModeThree = false
    @JvmField var penInfo: PenInfo? = null
    @JvmField var insulinType: InsulinType? = null
    @JvmField var insulinBrand: InsulinBrand? = null
    @JvmField var serialNumber: String? = null
    var penListActivity: InsulinPenListActivity? = null
    @JvmField var scanResults: PenScanResults? = null

    /** Set on leaving by Next or Cancel. */
    @JvmField var selectionMade = false

    /** Cancel while editing a note's insulin: back to the pen list, which returns to the note. */
    @JvmField var returnToPenList = false

    /** Cancel while updating a scanned pen's insulin: the pen list finishes with the scan results. */
    @JvmField var finishWithResult = false


    override val selectedPen: InsulinType?
        get() = selectedInsulinType

    override fun selectItem(item: InsulinType, position: Int, view: CardView?) {
        // A card goes through onTypeItemBound, which also calls the base selectItem; a null view
        // goes to the base class only.
        if (view != null) onTypeItemBound(item, position, view) else super.selectItem(item, position, view)
    }

    override fun onItemSelected(item: InsulinType) {
        this.selectedInsulinType = item
    }

    /** A type card was tapped. */
    fun onInsulinTypeSelected(type: InsulinType, position: Int, cardView: CardView) = selectItem(type, position, cardView)

    /** Next: on to the brands of the type picked. */
    fun onNextClicked() {
        // The picked type replaces insulinType in the directions, while brand, pen info, serial
        // number and scan results pass through as onCreateView loaded them.
        val type = selectedInsulinType ?: return
        NavHostFragment.findNavController(this).navigate(
            PenFlowDirections.IPTypeToBrandDirections(scanResults, insulinBrand, type, penInfo, serialNumber)
        )
    }

    fun onTypeItemBound(pen: InsulinType, position: Int, cardView: CardView) {
        super.selectItem(pen, position, cardView)

        // Writes to the activity-scoped DialogViewModel, so the shared primary button turns blue
        // with white text once a type is bound.
        sharedViewModel.buttonBackground.set(DialogUtils.getDrawable(context, R.drawable.button_blue))
        sharedViewModel.buttonTextColor.set(DialogUtils.getColor(context, R.color.white))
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

        // Null when a different activity hosts this fragment; the hand-off of scan results further
        // down then does nothing.
        penListActivity =  activity as? InsulinPenListActivity

        // 2 and 3 are the positions of the edit flow this screen was opened in
        when (PenFlowHelper.getEditFlow(context)) {
            2 -> {
                isModeTwo = true
                // A missing argument or one of another type gives a null note, and that null is
                // also copied onto the host activity.
                note = arguments?.get("com.freestylelibre.app.br.extras.NOTE") as? NoteEntity
                (activity as? InsulinPenListActivity)?.note = note
                // The note's stored type is mapped to a string resource id; R.string.blank is used
                // when there is no context or the mapping yields null.
                insulinType = InsulinType.fromResId(context,
                    context?.let {
                        it._stringResId(
                            note?.penDoseEntity?.insulinType)
                    } ?: R.string.blank)
                // The note's brand name fills both of the first two fields, with an empty third;
                // the result is null when the note or brand is absent.
                insulinBrand = note?.penDoseEntity?.insulinBrand?.let { InsulinBrand(it, it, "") }
                serialNumber = note?.penDoseEntity?.pen?.serialNumber
            }
            3 -> {

                isModeThree = true
                // The EXTRA_INSULIN_BRAND value fills both of the first two fields, like the note
                // branch.
                insulinBrand = InsulinBrand(
                    arguments?.getString("EXTRA_INSULIN_BRAND", "").toString(),
                    arguments?.getString("EXTRA_INSULIN_BRAND", "").toString(), ""
                )

                // The type name from EXTRA_INSULIN_TYPE is turned into a resource id and then into
                // an InsulinType.
                insulinType = (InsulinType.fromResId(
                    context,
                    InsulinType.resIdOf(
                        context,
                        arguments?.getString("EXTRA_INSULIN_TYPE").toString()
                    )
                ))

                // When the key is absent, the serial number is an empty string.
                serialNumber = arguments?.getString("EXTRA_SERIAL_NUMBER", "")
                // In this flow, the scan results come from PenFlowHelper rather than from the
                // navigation arguments.
                scanResults  = PenFlowHelper.getPenScanResult(context)
            }
            else -> {
                // Flow 1 and any other value land here; isModeOne depends only on whether the
                // arguments carry scan results.
                isModeOne = (typeViewModel.penScanResults == null)
                insulinType = typeViewModel.insulinType
                insulinBrand = typeViewModel.insulinBrand
                serialNumber = typeViewModel.serialNumber
                scanResults = typeViewModel.penScanResults
                penInfo = typeViewModel.penInfo

            }
        }
        // Runs after every branch, so a null result also overwrites the activity's value.
        penListActivity?.penScanResults = scanResults

        lifecycleScope.launch {
            InsulinTypeSelectionCoroutine()
        }
        sharedViewModel.primaryAction.onChange(viewLifecycleOwner) { onNextClicked() }
        // Both flags stay false outside flows 2 and 3.
        returnToPenList = isModeTwo
        finishWithResult = isModeThree
        sharedViewModel.secondaryAction.onChange(viewLifecycleOwner) {
            // The current content of secondaryAction is passed on together with the code 4.
            ActionFunction(this, 4).invoke(sharedViewModel.secondaryAction.get()?.content)
        }



        return binding.root
    }



}
