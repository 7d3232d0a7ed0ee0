/*
 * Shows the pen instructions for use in a web view. It inflates the data-bound layout, then a
 * lifecycleScope coroutine styles the action bar, runs loadInstructionForUse() and attaches a back
 * callback to webView. The title is set separately in onResume.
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
import unnamed.BaseFragment
import unnamed.InstructionForUseBinding
import unnamed.PenArgs
import unnamed.loadInstructionForUse
import unnamed.addBackCallback
import java.util.Locale

class IPInstructionForUseFragment : BaseFragment() {

    val args by navArgs<PenArgs>()

    lateinit var binding: InstructionForUseBinding
    var webView: WebView? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_instructions_for_use,
            container,
            false
        )
        binding.run {
            lifecycleOwner = viewLifecycleOwner
        }

        lifecycleScope.launch {
            ActionBarController.ActionBarHelper.showActionBar(this@IPInstructionForUseFragment) // change navbar style

            // webview process
            loadInstructionForUse()
            // This comes after loadInstructionForUse(), so the callback goes to whatever webView
            // holds once that call returns.
            webView.addBackCallback(this@IPInstructionForUseFragment)

        }

        return binding.root // return layout view
    }

    override fun onResume() {
        super.onResume()
        // Setting the title here applies it again each time the fragment resumes, including on
        // return from the back stack.
        setTitle(R.string.novo_helpMenu_instructions_title)
    }

    /**
     * The tag is read once, when the fragment is constructed, so a later locale change is not
     * seen; it has BCP 47 form, such as "en-US".
     */
    private val language = Locale.getDefault().toLanguageTag()
}
