/*
 * Shows the account options menu as a vertical list. The lazily created view model supplies
 * menuItems, and onViewCreated sets the shared activity toolbar and its title, then hands those
 * items to a SimpleListAdapter attached to the binding's recycler view.
 */
package com.torvodor.app.ui.settings.accountoptions

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.freestylelibre.app.br.R
import com.torvodor.app.ui.common.KtBaseActivity
import unnamed.AccountOptionsViewModel
import unnamed.BaseBindingFragment
import unnamed.ComponentHolder
import unnamed.SimpleListAdapter
import unnamed.AccountOptionsBinding

class AccountOptionsFragment :
    BaseBindingFragment<AccountOptionsBinding, AccountOptionsViewModel>() {

    companion object {
        const val DEFAULT_VALUE: Int = 0
    }

    val layoutIdRes: Int = R.layout.fragment_account_options

    /**
     * by lazy builds the view model on first access and returns the same instance afterwards. The
     * JvmName keeps this getter's JVM name from clashing with the getViewModel() override.
     */
    @get:JvmName("lazyViewModel")
    private val viewModel: AccountOptionsViewModel by lazy { createViewModel(5, this) }

    override fun getLayoutId(): Int = layoutIdRes

    override fun getViewModel(): AccountOptionsViewModel = viewModel

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        KtBaseActivity.getInstance().setupToolbar()

        KtBaseActivity.getInstance().getToolbar()?.setTitle(R.string.accountOptionsTitle)

        // Without a layout manager the recycler view lays out no items, and LinearLayoutManager
        // defaults to a vertical list.
        val layoutManager = LinearLayoutManager(requireContext())
        getBinding().recyclerView.layoutManager = layoutManager

        val context: Context = requireContext()
        val adapter = SimpleListAdapter(context)
        getBinding().recyclerView.adapter = adapter

        adapter.submitList(viewModel.menuItems)
    }

    override fun inject(component: ComponentHolder?) {
    }
}
