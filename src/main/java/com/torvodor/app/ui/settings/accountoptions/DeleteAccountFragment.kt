/*
 * Delete-account screen backed by a NetworkErrorViewModel. onViewCreated sets the shared toolbar
 * title, observeState ties dialog visibility and the allRecordsDeleted result to the view
 * lifecycle, and onResume and onPause put a red warning header into headerLiveData and clear it
 * again, so the header is present only while this screen is resumed.
 */
package com.torvodor.app.ui.settings.accountoptions

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.freestylelibre.app.br.R
import com.torvodor.app.core.alarms.AlarmSettings
import com.torvodor.app.ui.HomeActivity
import com.torvodor.app.ui.common.KtBaseActivity
import unnamed.AppComponent
import unnamed.BaseBindingFragment
import unnamed.ComponentHolder
import unnamed.DeleteAccountBinding
import unnamed.NetworkErrorViewModel
import unnamed.TaskDispatcher
import unnamed.WarningHeader

class DeleteAccountFragment:
    BaseBindingFragment<DeleteAccountBinding, NetworkErrorViewModel>() {

    companion object {
        const val DEFAULT_VALUE: Int = 0
        const val DEFAULT_FLAG: Int = 0
    }

    val layoutIdRes: Int = R.layout.fragment_delete_account

    /**
     * The view model is created lazily on first access, and the JvmName avoids a clash with the
     * getViewModel() override.
     */
    @get:JvmName("lazyViewModel")
    private val viewModel: NetworkErrorViewModel by lazy { createViewModel(4, this) }

    override fun getLayoutId(): Int = layoutIdRes

    override fun getViewModel(): NetworkErrorViewModel = viewModel

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        KtBaseActivity.getInstance().getToolbar()?.setTitle(R.string.deleteAccountTitle)
        KtBaseActivity.getInstance().setupToolbar()
    }

    override fun observeState() {
        // Observers bound to viewLifecycleOwner are removed when the view is destroyed, so
        // re-creating the view does not stack duplicate observers.
        viewModel.dialogVisibleLive.observe(viewLifecycleOwner, TaskDispatcher(8, this))
        // OK on the success dialog: the app starts again at Home in a new task, as after a sign-out.
        viewModel.allRecordsDeleted.observe(viewLifecycleOwner) { deleted ->
            if (deleted == true) {
                // Null and false both skip this, because deleted is compared with true.
                startActivity(Intent(requireContext(), HomeActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
                requireActivity().finish()
            }
        }
    }

    override fun inject(component: ComponentHolder?) {
        // With no component there is nothing to read, so the method returns before the cast.
        if (component == null) return
        // The cast throws ClassCastException if the holder is not an AppComponent.
        val dagger2 = component as AppComponent
        val alarmSettings: AlarmSettings = dagger2.alarmSettingsProvider.get()
    }

    override fun onPause() {
        super.onPause()
        // Clearing the header on pause is paired with setting it again in onResume.
        viewModel.headerLiveData.set(null)
    }

    override fun onResume() {
        super.onResume()

        viewModel.let {
            // The text and colour come from resources, and getColor is given a null theme, so
            // red_700 resolves without theme attributes.
            it.headerLiveData.set(
                WarningHeader(
                    it.application.getString(R.string.deleteAccountWarningHeader),
                    it
                        .application
                        .getResources()
                        .getColor(R.color.red_700, null)
                )
            )
        }
    }
}
