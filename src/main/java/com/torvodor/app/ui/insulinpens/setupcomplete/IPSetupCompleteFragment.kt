/*
 * Shows the setup-complete screen for a pen that arrives through navigation arguments, with an
 * animation matched to the pen's color and model. In onCreateView a coroutine on the view model's
 * scope first runs showLoadingDialog, which shows a progress dialog and may navigate to the
 * consent agreement screen. The dialog is then dismissed, the pen drawable is set and the
 * animation is chosen. The continue listener is attached only at the end of that coroutine, so the
 * button does nothing until then; when tapped, it opens the pen list activity and finishes the
 * current one.
 */
package com.torvodor.app.ui.insulinpens.setupcomplete

import unnamed._stringResId
import android.app.ProgressDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.viewModels
import unnamed.navArgs
import com.freestylelibre.app.br.R
import com.freestylelibre.app.br.databinding.FragmentInsulinPenSetupCompleteBinding
import kotlinx.coroutines.launch
import unnamed.ActionBarController
import unnamed.BaseFragment
import android.content.Intent
import androidx.navigation.fragment.NavHostFragment
import com.torvodor.app.ui.insulinpens.InsulinPenListActivity
import unnamed.CommonUtils2
import unnamed.IPAgreementFragmentArgs
import unnamed.PenSetupCompleteViewModel
import unnamed.PenInfoViewModel

class IPSetupCompleteFragment : BaseFragment() {

    lateinit var binding: FragmentInsulinPenSetupCompleteBinding

    private val viewModel: PenSetupCompleteViewModel by viewModels(factoryProducer = { viewModelFactory })
    /**
     * Holds the dialog between show and dismiss; dismissLoadingDialog clears it, so a repeated
     * dismiss does nothing.
     */
    private var loadingDialog: ProgressDialog? = null

    private val penInfoViewModel by navArgs<PenInfoViewModel>()

    override val actionBarController: ActionBarController? by lazy {
        activity as? ActionBarController
    }

    private val continueClickListener = View.OnClickListener {
        // The pen is added: on to the pen list.
        startActivity(Intent(requireContext(), InsulinPenListActivity::class.java))
        // Finishing the activity means that going back from the pen list does not return to this
        // screen.
        activity?.finish()
    }

    private suspend fun showLoadingDialog() {
        val dialog = ProgressDialog.show(
            activity, null, getString(R.string.loading), true
        )
        loadingDialog = dialog

        // The consent check runs only while the fragment is attached to an activity.
        activity?.let { checkNovoConsent() }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The action bar is hidden here; onResume separately enables the home button.
        actionBarController?.hideFragmentActionBar(this)
        binding = DataBindingUtil.inflate(
            inflater, R.layout.fragment_insulin_pen_setup_complete, container, false
        )
        binding.viewModel = viewModel
        binding.lifecycleOwner = viewLifecycleOwner

        viewModel.scope.launch {
            showLoadingDialog()
            dismissLoadingDialog()

            val penInfo = penInfoViewModel.penInfo
            penInfo?.apply {
                // The view model's drawable is set only when getPenDrawable returns non-null.
                getPenDrawable(context)?.let {
                    viewModel.setPenDrawable(it)
                }
                color?.let { insulinPenColor ->
                    val penName = context?.let { ctx ->
                        ctx.getString(
                            ctx._stringResId(
                                penInfoViewModel.penInfo?.model
                            )
                        )
                    }

                    // Zero means that no animation was chosen. It stays zero for a blue pen whose
                    // name matches neither model, or for a color other than blue, red or silver.
                    var animationRes = 0
                    context?.apply {
                        // Colors are compared as localized strings. For example, a blue pen whose
                        // name equals the first model gets anim_novo_blue, while a red pen gets
                        // the red animation whatever its model.
                        when (insulinPenColor.getString(this)) {
                            getString(R.string.novo_insulinPenSelection_color_blue) -> {
                                // Each model matches either its fixed literal name or its
                                // localized resource string.
                                when (penName) {
                                    "NovoPen® 6",
                                    getString(R.string.novo_insulinPenSelection_novoPen6) -> {
                                        animationRes = R.raw.anim_novo_blue
                                    }
                                    "NovoPen Echo® Plus",
                                    getString(R.string.novo_insulinPenSelection_novoPenEchoPlus) -> {
                                        animationRes = R.raw.anim_novo_ep_teal
                                    }
                                }
                            }
                            getString(R.string.novo_insulinPenSelection_color_red) -> {
                                animationRes = R.raw.anim_novo_ep_red
                            }
                            getString(R.string.novo_insulinPenSelection_color_silver) -> {
                                animationRes = R.raw.anim_novo_gray
                            }
                        }
                    }

                    // Without a matched resource, the animation view is left unchanged.
                    if (animationRes != 0) {
                        binding.animationView.setAnimation(animationRes)
                        binding.animationView.playAnimation()
                    }
                }
            }

            binding.continueButton.setOnClickListener(continueClickListener)
        }
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        actionBarController?.setHomeButtonEnabled(true)
    }

    private fun dismissLoadingDialog() {
        loadingDialog?.dismiss()
        loadingDialog = null
    }

    /** A user who has not answered the pen data-privacy consent is asked now. */
    private fun checkNovoConsent() {
        val preferences = CommonUtils2.openPreferences(context, false)
        // A missing flag and null preferences are both treated as "not yet answered", which leads
        // to the agreement screen with the arguments (false, false, true).
        if (preferences?.getBoolean("has_set_pending_novo_consent", false) != true) {
            NavHostFragment.findNavController(this)
                .navigate(R.id.IPAgreementFragment, IPAgreementFragmentArgs(false, false, true).toBundle())
        }
    }

    companion object {
        const val DEFAULT_POSITION = 0
    }
}
