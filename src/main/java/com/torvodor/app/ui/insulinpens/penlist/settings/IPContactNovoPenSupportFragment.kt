/*
 * Shows a pen support contact page in a web view. onCreateView inflates the data-bound layout and
 * then starts a coroutine on the fragment's lifecycleScope. That coroutine styles the action bar,
 * runs loadPenWebView(), attaches a back callback to webView and sets the title. The root view is
 * returned without waiting for the coroutine to finish.
 */
package com.torvodor.app.ui.insulinpens.penlist.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import unnamed.navArgs
import com.freestylelibre.app.br.R
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import unnamed.ActionBarController
import unnamed.AlertDialogs
import unnamed.BaseFragment
import unnamed.ContactNovoPenSupportBinding
import unnamed.PenArgs
import unnamed.loadPenWebView
import unnamed.Logger2
import unnamed.addBackCallback

class IPContactNovoPenSupportFragment : BaseFragment() {

    val args by navArgs<PenArgs>()

    lateinit var binding: ContactNovoPenSupportBinding
    var webView: WebView? = null
    var dialog: AlertDialogs.GenericDialog? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        Logger2.log("onCreateView")
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_contact_novopen_support,
            container,
            false
        )
        binding.run {
            // Binding to the view lifecycle stops layout observers from updating a view that has
            // been destroyed.
            lifecycleOwner = viewLifecycleOwner
        }

        lifecycleScope.launch {
            ActionBarController.ActionBarHelper.showActionBar(this@IPContactNovoPenSupportFragment) // change navbar style

            // webview process
            loadPenWebView()
            // This runs after loadPenWebView() returns, so the callback goes to whatever webView
            // holds at that point.
            webView.addBackCallback(this@IPContactNovoPenSupportFragment)

            // set title
            setTitle(R.string.novo_helpMenu_contact_title)
        }
        return binding.root
    }
}
