/*
 * Shows one agreement's text in a WebView inside an expanded bottom sheet, with a checkbox bound
 * to the same view model. onViewCreated reads and binds the arguments, sets the action listener
 * and asks the view model to prepare the agreement. It then hands each model the view model
 * publishes to ActionHandler2. Back presses are handled by a key listener on the dialog. onPause
 * clears the agreement flow flag that the host activity sets in onResume.
 */
package com.torvodor.app.ui.agreements.webview

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.webkit.WebView
import androidx.lifecycle.ViewModelProvider
import java.util.regex.Pattern
import unnamed.ActionHandler2
import unnamed.SheetCallback
import unnamed.ViewModelFactory
import com.freestylelibre.app.br.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.torvodor.app.core.App
import com.torvodor.app.ui.agreements.AgreementBottomSheetActivity
import java.lang.ref.WeakReference
import unnamed.AgreementViewModel
import unnamed.AlertDialogs
import unnamed.BaseBindingBottomSheet
import unnamed.FragmentWebViewBinding
import unnamed.WebViewFragmentAction
import unnamed.WebViewPageClient

class AgreementBottomSheetWebViewFragment
    : BaseBindingBottomSheet<FragmentWebViewBinding, AgreementViewModel>() {

    override val layoutId = R.layout.fragment_agreement_bottom_sheet_web_view
    override val viewModel by lazy {
        ViewModelProvider(this, ViewModelFactory(requireActivity().application)).get(AgreementViewModel::class.java)
    }

    @JvmField val SPACE_PATTERN: Pattern = Pattern.compile(" ")
    @JvmField val SLASH_PATTERN: Pattern = Pattern.compile("/")

    lateinit var webView: WebView


    private var webViewClientRef: WeakReference<AlertDialogs.GenericDialog> = WeakReference(null)

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            setOnKeyListener(object : DialogInterface.OnKeyListener {
                // On a back press with ACTION_DOWN, a standalone sheet returns false so the dialog
                // handles back itself. Otherwise the activity is finished when user input is not
                // required and the sheet is not from legal notices; in every other case only the
                // dialog is dismissed, and true is returned. Back with ACTION_UP also returns
                // true, and any other key returns false.
                override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent): Boolean {
                    var b = false
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (event.action == KeyEvent.ACTION_DOWN) {
                            if (viewModel.standAlone.value == true) {
                                return b
                            }
                            if (viewModel.requiresUserInput.not() && viewModel.isFromLegalNotices.not()) {
                                activity?.finish()
                            } else {
                                dialog?.dismiss()
                            }
                        }
                        b = true
                    }
                    return b
                }
            })
        }
    }

    override fun initViews() {
        // Binds the checkbox layout to the same view model instance as the sheet.
        dataBinding.checkboxInclude.setViewModel(viewModel)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewModel.run {
            // Arguments are read and bound before the listener is set and before prepareAgreement
            // runs.
            readArguments(arguments)
        }

        viewModel.bindArgs(arguments)

        viewModel.apply {
            listener = WebViewFragmentAction(0, this@AgreementBottomSheetWebViewFragment)
        }

        (dialog as? BottomSheetDialog)?.behavior?.apply {
            // Opens fully expanded and registers the sheet callback on the behavior.
            state = BottomSheetBehavior.STATE_EXPANDED
            addBottomSheetCallback(SheetCallback(this))
        }

        viewModel.prepareAgreement()

        // The title row is stretched to at least the full screen height.
        dataBinding.titleRow.minimumHeight = getScreenHeight()

        // LiveData delivers each published model to ActionHandler2 only while the view lifecycle
        // is at least started.
        viewModel.agreementModelLive.observe(viewLifecycleOwner) { ActionHandler2(3, this).accept(it) }
        webView = dataBinding.contentRegular
        webView.webViewClient = WebViewPageClient(activity, webViewClientRef.get(), "")
        webView.settings.javaScriptEnabled = true

    }

    override fun onPause() {
        super.onPause()
        // Sheets opened from legal notices leave App.isAgreementFlowActive unchanged.
        if (viewModel.isFromLegalNotices.not()) App.isAgreementFlowActive = false
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dismisses the progress dialog that createIntent stored, just as the list sheet does.
        AgreementBottomSheetActivity.progressDialog?.dismiss()
    }

    companion object {
        const val DEFAULT_STATE = 0
        const val DEFAULT_INDEX = 0
    }

}
