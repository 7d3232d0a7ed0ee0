/*
 * Shows a loading dialog while the account repository's API fetches the configuration for the
 * repository's domain, gateway type and stored country. The call runs on the io scheduler, and its
 * mapped result arrives on the main scheduler. On success the dialog is dismissed, the result is
 * passed on and the screen finishes; errors go to SwitchingFunction 2. The subscription is kept so
 * that onDestroy can cancel it.
 */
package com.torvodor.app.ui.common

import android.app.Dialog
import android.app.ProgressDialog
import android.os.Bundle
import com.freestylelibre.app.br.R
import com.torvodor.app.core.App
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import unnamed.AccountResponseMapper
import unnamed.AppComponent
import unnamed.CallbackAction
import unnamed.ComponentHolder
import unnamed.ConfigurationEvent
import unnamed.DialogCallbackBase
import unnamed.MainScheduler
import unnamed.SwitchingFunction

/**
 * Downloads the app configuration for the account's country; the result is handed to the app and
 * the profile update job is queued (CallbackAction 1); a failure shows the network error
 * (SwitchingFunction 2), whose OK closes the screen.
 */
class AppConfigurationDownloadActivity : BaseActivity() {
    @JvmField var progressDialog2: Dialog? = null
    private var download: Disposable? = null

    override fun injectDependencies(componentHolder: ComponentHolder?) {
        // super.injectDependencies is not called here; only injectBase runs, and only when the
        // holder is an AppComponent.
        if (componentHolder is AppComponent) injectBase(componentHolder)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Shows an indeterminate dialog with no title; the shown code dismisses it on success and
        // in onDestroy.
        progressDialog2 = ProgressDialog.show(this, null, getString(R.string.loading), true)
        val repository = App.appComponent.accountRepositoryProvider.get()
        download = repository.api.getConfiguration(repository.domain, repository.gatewayType, repository.country.get())
            .map(AccountResponseMapper(AccountResponseMapper.RESULT, repository))
            .subscribeOn(Schedulers.io())
            .observeOn(MainScheduler.get())
            .subscribe({ result ->
                progressDialog2?.dismiss()
                // The cast checks only that the result is a Map, not its key and value types, so a
                // mapper result of any other type throws at this point.
                @Suppress("UNCHECKED_CAST")
                CallbackAction(1, this, ConfigurationEvent(result as Map<String, Any?>)).invoke(null)
                // Finishing after the callback means the screen closes only once the configuration
                // has been handed over.
                finish()
            }, { error -> SwitchingFunction(2, this).invoke(error) })
    }

    override fun onDestroy() {
        // The subscription is disposed first so no result arrives after the activity is gone; the
        // dialog is then dismissed so its window does not outlive the screen.
        download?.dispose()
        progressDialog2?.dismiss()
        super.onDestroy()
    }

    /** Callbacks of this screen's dialogs; closing one closes the screen (DialogClickAction 4). */
    class DialogCallbacks(activity: AppConfigurationDownloadActivity) : DialogCallbackBase(activity)

    companion object {
        const val DEFAULT_FLAG = 0
    }
}
