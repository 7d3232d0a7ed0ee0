/*
 * Information screen shown in the account-deletion flow. It creates its view model lazily and sets
 * the shared toolbar to the same deleteAccountTitle string that DeleteAccountFragment uses, and it
 * takes nothing from the component in inject.
 */
package com.torvodor.app.ui.settings.accountoptions

import android.os.Bundle
import android.view.View
import com.freestylelibre.app.br.R
import com.torvodor.app.ui.common.KtBaseActivity
import unnamed.BaseBindingFragment
import unnamed.ComponentHolder
import unnamed.FragmentDeleteAccountInfoBinding
import unnamed.DeleteAccountInfoViewModel

class DeleteAccountInfoFragment:
    BaseBindingFragment<FragmentDeleteAccountInfoBinding, DeleteAccountInfoViewModel>() {

    companion object {
        const val DEFAULT_VALUE: Int = 0
    }

    val layoutIdRes: Int = R.layout.fragment_delete_account_info

    /**
     * Built on first access and reused afterwards, and the JvmName avoids a clash with the
     * getViewModel() override.
     */
    @get:JvmName("lazyViewModel")
    private val viewModel: DeleteAccountInfoViewModel by lazy { createViewModel(5, this) }

    override fun getLayoutId(): Int = layoutIdRes

    override fun getViewModel(): DeleteAccountInfoViewModel = viewModel

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        KtBaseActivity.getInstance().getToolbar()?.setTitle(R.string.deleteAccountTitle)
        KtBaseActivity.getInstance().setupToolbar()
    }

    override fun inject(component: ComponentHolder?) {
    }
}
