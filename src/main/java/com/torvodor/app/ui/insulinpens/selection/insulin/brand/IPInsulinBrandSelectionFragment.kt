/*
 * Lets the user pick an insulin brand while setting up a pen. In onCreateView it copies the type,
 * brand, serial number, scan results and pen info from the navigation arguments into fields. In
 * onViewCreated it sets the title, starts InsulinBrandInitViewsCoroutine and ties the shared
 * dialog model's primary action to onNextClicked. Tapping a card records the brand and restyles
 * the shared primary button. Next hands StorePenSuspendLambda a callback that navigates to the
 * set-up-complete screen with the collected values.
 */
package com.torvodor.app.ui.insulinpens.selection.insulin.brand

import android.app.Activity
import android.app.AlertDialog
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
import com.torvodor.app.insulinpens.models.InsulinBrand
import com.torvodor.app.insulinpens.models.InsulinType
import com.torvodor.app.insulinpens.models.Pen
import com.torvodor.app.insulinpens.models.PenInfo

import kotlinx.coroutines.launch
import unnamed.ActionBarController
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.NavHostFragment
import unnamed.BrandSelectionDirections
import unnamed.CommonUtils
import unnamed.StorePenSuspendLambda
import unnamed.onChange
import unnamed.DialogUtils
import unnamed.DialogViewModel
import unnamed.FragmentInsulinSelectionBinding
import unnamed.InsulinBrandInitViewsCoroutine
import unnamed.InsulinBrandViewModel
import unnamed.PenFlowHelper
import unnamed.PenSelectionAdapterBase

class IPInsulinBrandSelectionFragment: PenSelectionAdapterBase<InsulinBrand>() {
    val sharedViewModel: DialogViewModel by viewModels(
        ownerProducer = { requireActivity() },
        factoryProducer = { viewModelFactory }
    )
    private val brandViewModel: InsulinBrandViewModel by navArgs()
    lateinit var binding: FragmentInsulinSelectionBinding
    /**
     * Set only by onItemSelected and read through selectedPen; while it is null, onNextClicked
     * does nothing.
     */
    var selectedBrand: InsulinBrand? = null
    /**
     * These three lateinit fields back primaryButton, expandButton and itemContainer, so reading
     * those getters before the fields are assigned throws UninitializedPropertyAccessException.
     */
    lateinit var buttonBlue: Button
    override var radioId = R.id.item_insulinSelection_radio
    lateinit var recyclerView: RecyclerView
    lateinit var buttonGrey: Button
    override val actionBarController: ActionBarController? by lazy { activity as? ActionBarController }
    override val primaryButton: Button get() = buttonBlue
    override val expandButton: Button get() = buttonGrey
    override val itemContainer: RecyclerView get() = recyclerView
    var isEditMode = false

    var isModeOne = false
    var isModeTwo = false
    var isModeThree = false
    var scanResults: PenScanResults? = null
    var penInfo: PenInfo? = null
    var insulinType: InsulinType? = null
    var insulinBrand: InsulinBrand? = null
    var serialNumber: String? = null
    var alertDialog: AlertDialog? = null

    override val selectedPen: InsulinBrand?
        get() = selectedBrand

    override fun selectItem(item: InsulinBrand, position: Int, view: CardView?) {
        // With a card, the call goes through onBrandItemBound, which still calls the base
        // selectItem and then restyles the button; without a card, only the base class handles it.
        if (view != null) onBrandItemBound(item, position, view) else super.selectItem(item, position, view)
    }

    override fun onItemSelected(item: InsulinBrand) {
        this.selectedBrand = item
    }

    /** Next: the pen is stored with the brand picked, then set-up is complete. */
    fun onNextClicked() {
        // The picked brand replaces the one read from the navigation arguments, so the directions
        // below carry the user's choice; with no pick, nothing is launched.
        insulinBrand = selectedBrand ?: return
        lifecycleScope.launch {
            // Navigation is passed in as a callback, not called here, so when it runs is up to
            // StorePenSuspendLambda.
            StorePenSuspendLambda(this@IPInsulinBrandSelectionFragment) {
                NavHostFragment.findNavController(this@IPInsulinBrandSelectionFragment).navigate(
                    BrandSelectionDirections.ActionIPBrandSelectionFragmentToIPSetupCompleteFragment(scanResults, penInfo, insulinType, insulinBrand)
                )
            }.invoke(this)
        }
    }

    fun onBrandItemBound(pen: InsulinBrand, position: Int, cardView: CardView) {
        super.selectItem(pen, position, cardView)

        // The button's look lives in the activity-scoped DialogViewModel, so these sets restyle
        // whatever button is bound to that model.
        sharedViewModel.buttonBackground.set(DialogUtils.getDrawable(context, R.drawable.button_blue))
        sharedViewModel.buttonTextColor.set(DialogUtils.getColor(context, R.color.white))
    }
    private fun resolveBrandName(stringInput: String?): String?{
        return if (stringInput == context?.getString(R.string.novo_insulinPenList_insulinBrand_not_listed)) {
            context?.let { CommonUtils.localizeBrandName(it, stringInput) }
        } else {
            stringInput
        }

    }
    companion object {
        const val DEFAULT_RESULT = Activity.RESULT_CANCELED
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The view is not attached to the container here, because the fragment manager adds it
        // itself.
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_insulin_selection,
            container, false
        )


        binding.setViewModel(sharedViewModel)
        // Lets the binding follow the view lifecycle rather than the fragment's.
        binding.lifecycleOwner = viewLifecycleOwner


        // 1, 2 and 3 are the positions of the edit flow this screen was opened in
        when (PenFlowHelper.getEditFlow(context)) {
            // Any other value leaves all three flags false.
            1 -> {
                isModeOne = true
            }
            2 -> {
                isModeTwo = true
            }
            3 -> {
                isModeThree = true
            }
        }

        // serialNumber is kept but not passed on by onNextClicked; the other four values are.
        insulinType = brandViewModel.insulinType
        insulinBrand = brandViewModel.insulinBrand
        serialNumber = brandViewModel.serialNumber
        scanResults = brandViewModel.penScanResults
        penInfo = brandViewModel.penInfo

        return binding.root
    }


    override fun onDestroy() {
        // Runs before super.onDestroy; with no dialog shown, nothing happens.
        alertDialog?.let { DialogUtils.dismissDialog(it, "IPSettingsInsulinBrandSelectionFragment::onDestroy()") }
        super.onDestroy()
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A null insulin type gives a null title.
        activity?.setTitle(brandViewModel.insulinType?.getDisplayName(context))
        lifecycleScope.launch {
            InsulinBrandInitViewsCoroutine(this@IPInsulinBrandSelectionFragment).invoke()
        }
        // Registered against viewLifecycleOwner, so the observer goes away with the view; each
        // change calls onNextClicked.
        sharedViewModel.primaryAction.onChange(viewLifecycleOwner) { onNextClicked() }
    }
}
