/*
 * Shows a scrollable help text on how to scan a pen, and sets the shared BaseActivity.mockMode
 * flag each time its view is created.
 */
package com.torvodor.app.ui.insulinpens.penlist.settings

import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.freestylelibre.app.br.R
import com.torvodor.app.ui.common.BaseActivity
import unnamed.BaseFragment
import unnamed.FragmentInsulinPenScanHelpBinding

class IPScanHelpFragment : BaseFragment() {

    private lateinit var binding: FragmentInsulinPenScanHelpBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentInsulinPenScanHelpBinding.inflate(inflater)
        binding.run {
            lifecycleOwner = viewLifecycleOwner
            // Applies the pending binding values now instead of at the next frame.
            executePendingBindings()
        }

        // Lets the TextView scroll its own text without an enclosing ScrollView.
        binding.helpText.movementMethod = ScrollingMovementMethod()

        BaseActivity.mockMode = true

        setTitle(R.string.novo_helpMenu_howtoscan_title)

        return binding.root
    }
}
