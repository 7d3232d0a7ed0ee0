/*
 * Base class for agreement screens, where each subclass supplies the layout, web view, buttons and
 * the way the agreement is shown, and this class wires in the host and the view model provider.
 * onAttach requires the hosting context to implement OnNextClickedListener and throws
 * ClassCastException if it does not, so the next-button handler can always reach the host. j0
 * fetches the view model provider from the app component once, guarded by injected. x0 attaches
 * the button handlers and then calls showAgreement.
 */
package com.torvodor.app.ui.settings

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.CheckBox
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.freestylelibre.app.br.R
import com.torvodor.app.core.App
import unnamed.Action
import unnamed.AgreementViewModel
import unnamed.Logger2
import unnamed.MinifiedFragment
import unnamed.ProgressState
import unnamed.ScreenClickListener
import unnamed.ViewClickListener

abstract class AgreementFragment: MinifiedFragment() {

    /**
     * DEFAULT_FLAG and DEFAULT_CODE are defined as DEFAULT_VALUE, so all three are 0, and changing
     * DEFAULT_VALUE changes the other two.
     */
    companion object {
        const val DEFAULT_VALUE: Int = 0
        const val DEFAULT_FLAG: Int = DEFAULT_VALUE
        const val DEFAULT_CODE: Int = DEFAULT_VALUE
    }

    /**
     * Set once j0 has fetched the provider, so later calls to j0 on the same instance skip the
     * fetch.
     */
    var injected: Boolean = false

    /**
     * Assigned in j0, and reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var viewModelProvider: Action<AgreementViewModel>

    /**
     * These getters may return null, and x0 reaches them only through safe calls, so a subclass
     * without a given view simply gets no handler for it.
     */
    abstract fun getWebView(): WebView?

    abstract fun getSecondaryButton(): Button?

    abstract fun getNextButton(): Button?

    abstract fun getLayoutId(): Int

    abstract fun showAgreement()

    /**
     * Null until onAttach runs.
     */
    var listener: AgreementFragment.OnNextClickedListener? = null

    interface OnNextClickedListener {
        fun onNextClicked(): ProgressState
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // as? gives null for a context that does not implement the interface, and the next line
        // turns that null into an immediate failure at attach time.
        listener = context as? AgreementFragment.OnNextClickedListener
        listener ?: throw ClassCastException("$context must implement OnNextClickedListener")
    }

    override fun j0(savedInstanceState: Bundle?) {
        super.j0(savedInstanceState)
        if (!injected) {
            val appComponent = App.appComponent
            this.viewModelProvider = appComponent.agreementViewModelProvider.get()
            injected = true
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun l0() {
        super.l0()
    }

    override fun x0(savedInstanceState: Bundle?) {
        super.x0(savedInstanceState)

        // getView() is null before the view exists, so each of these lookups yields null instead
        // of throwing.
        val checkBox = getView()?.findViewById<CheckBox?>(R.id.checkBox)
        val checkBoxText = getView()?.findViewById<TextView?>(R.id.checkBoxText)
        val radioHipaa = getView()?.findViewById<RadioGroup?>(R.id.radioGroupHipaa)
        val radioYes = getView()?.findViewById<RadioButton?>(R.id.radioButtonHipaaYes)

        Logger2.g("AGREEMENTS").h("AgreementAcceptance.initListeners()")

        val nextButton = getNextButton()

        // The host hears next only when the user accepts.
        nextButton?.setOnClickListener { view ->
            ViewClickListener(14, this).onClick(view)
            // Runs after the ViewClickListener has handled the click, and the ProgressState the
            // host returns is discarded.
            listener?.onNextClicked()
        }

        getSecondaryButton()?.setOnClickListener(
            ScreenClickListener(8, this)
        )

        listener?.let { listener ->
            getNextButton()
            getSecondaryButton()
            getWebView()
        }

        // Runs only after both buttons have their listeners.
        showAgreement()
        Logger2.g("AGREEMENTS").h("AgreementView.showAgreement()")
    }
}
