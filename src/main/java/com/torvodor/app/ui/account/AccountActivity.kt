/*
 * All account screens share one layout: onCreate sets activity_account, and setupViews then sets
 * the header title and inflates the screen's form into the stub. Enabling submit rests on two
 * pieces of state, the set of filled field keys and requiredFieldCount, which setFieldFilled and
 * refreshState compare. performNetworkRequest runs a request off the main thread and routes its
 * outcome to the callbacks. injectDependencies passes the object graph on to the overridable
 * hooks.
 */
package com.torvodor.app.ui.account

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewStub
import android.widget.CheckBox
import android.widget.TextView
import com.freestylelibre.app.br.R
import com.torvodor.app.core.App
import com.torvodor.app.ui.agreements.AgreementBottomSheetActivity
import com.torvodor.app.ui.common.BaseActivity
import unnamed.AccountFieldWatcher
import unnamed.AgreementType
import unnamed.AppComponent
import unnamed.AppSettingsManager
import unnamed.ComponentHolder
import unnamed.ComponentInjector
import unnamed.DialogUtils
import unnamed.Logger2
import unnamed.NavigationCommand
import unnamed.NetworkErrorViewModel
import unnamed.WizardCallbackTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Base of the account screens: a header title, an optional top text and the screen's form put
 * into the stub below them. Submit is enabled once every required field holds text.
 */
abstract class AccountActivity : BaseActivity() {

    /** Fields of the profile form. */
    enum class Field { FIRST_NAME, LAST_NAME, EMAIL, PASSWORD, DATE_OF_BIRTH, FIRST_NAME_PARENT, LAST_NAME_PARENT }

    /** Fields of the registration form. */
    enum class AccountField { EMAIL, PASSWORD, CONFIRM_PASSWORD, RADIO_GROUP, FIRST_NAME, LAST_NAME }

    class HeaderBinding(@JvmField val titleView: TextView)

    class ToolbarBinding(@JvmField val toolbarTitle: View)

    class ContentBinding(@JvmField val topText: View)

    /** How many watched fields must hold text before submit is enabled. */
    @JvmField
    var requiredFieldCount = 0

    /**
     * Being a set, it counts a field reported filled twice only once. With requiredFieldCount 3,
     * marking A, A and B leaves the size at 2 and submit disabled. Keys are compared by equals, so
     * Field.EMAIL and AccountField.EMAIL are different keys.
     */
    private val filledFields = HashSet<Any>()

    /**
     * The binding is looked up anew on every access; nothing is cached.
     */
    val headerBinding: HeaderBinding
        get() = HeaderBinding(findViewById(R.id.title))

    fun toolbarBinding() = ToolbarBinding(findViewById(R.id.toolbar_title))

    fun binding() = ContentBinding(findViewById(R.id.topTextAccountActivity))

    open fun getLogTag(): String = javaClass.simpleName

    /** The name this screen logs under. */
    open val tag: String
        get() = getLogTag()

    override fun injectDependencies(componentHolder: ComponentHolder?) {
        // The base injection runs only for an AppComponent. The hooks below always run, and each
        // gets null when the holder is not a ComponentInjector.
        if (componentHolder is AppComponent) injectBase(componentHolder)
        // The cast gives the static type ComponentInjector?, which selects the overload below
        // rather than this method, so this line does not recurse.
        injectDependencies(componentHolder as? ComponentInjector)
        injectComponent(componentHolder as? ComponentInjector)
        inject(componentHolder)
    }

    /** Same as injectDependencies; the name some screens override. */
    open fun inject(component: ComponentHolder?) {}

    /** Same as setupActionBar. */
    fun K() = setupActionBar()

    /** Same as injectDependencies(ComponentInjector); the name some screens override. */
    open fun injectComponent(injector: ComponentInjector?) {}

    /** Screen-specific injection from the object graph; the base one is already done. */
    open fun injectDependencies(component: ComponentInjector?) {}

    /** Same as [setupViews]. */
    fun setupLayout(titleResId: Int, layoutResId: Int) = setupViews(titleResId, layoutResId)

    /** Same as [cleanUp]. */
    fun logTagCleanup(tag: String) = cleanUp(tag)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setupViews looks up the header and the stub in this layout, so it only finds them once
        // this has run.
        setContentView(R.layout.activity_account)
    }

    /** Shows [titleResId] in the header (0 keeps it) and puts [layoutResId] into the form stub (0 leaves it empty). */
    open fun setupViews(titleResId: Int, layoutResId: Int) = setTitleAndLayout(titleResId, layoutResId)

    /** What [setupViews] does; the name some screens override. */
    open fun setTitleAndLayout(titleResId: Int, layoutResId: Int) {
        if (titleResId != 0) headerBinding.titleView.setText(titleResId)
        if (layoutResId != 0) {
            // An inflated ViewStub leaves the view tree. A second call therefore finds no stub and
            // the ?.let skips it, so only the first layout is ever shown.
            findViewById<ViewStub>(R.id.viewStubAccountActivity)?.let {
                it.layoutResource = layoutResId
                it.inflate()
            }
        }
    }

    /** Starts the form over: no field counts as filled. */
    fun initialize() {
        // refreshState is not called here, so submit keeps its enabled state until the next
        // setFieldFilled.
        filledFields.clear()
        requiredFieldCount = 0
    }

    /** Counts [field] as filled while [input] holds text. */
    fun watchField(input: TextView, field: Any) {
        input.addTextChangedListener(AccountFieldWatcher(this, field))
    }

    fun setFieldFilled(field: Any, filled: Boolean) {
        if (filled) filledFields.add(field) else filledFields.remove(field)
        refreshState()
    }

    /** Enables submit once every required field holds text and a shown agreement box is ticked. */
    open fun refreshState() {
        val agreement = findViewById<CheckBox>(R.id.agreementCheckBox)
        // An agreement box that is missing from the layout or not shown does not hold submit back.
        // isShown also requires every ancestor to be visible.
        val agreed = agreement == null || !agreement.isShown || agreement.isChecked
        // Using >= means extra watched fields never block. A requiredFieldCount of 0 enables
        // submit at once, and 3 needs any 3 distinct keys.
        findViewById<View>(R.id.submit)?.isEnabled = filledFields.size >= requiredFieldCount && agreed
    }

    fun trackEvent(name: String) {
        analytics?.track(name)?.send()
    }

    /** Opens [type]'s document on its own. */
    fun showAgreement(type: AgreementType) {
        startActivity(AgreementBottomSheetActivity.createStandAloneIntent(this, type))
    }

    /**
     * Once signed in or registered without a configuration file, opens its download: the view model's
     * network settings event (WizardCallbackTask 5) names the screen and its flags.
     */
    fun downloadConfigurationIfMissing() {
        if (App.appComponent.configStoreProvider.get().isConfigFilePresent()) return
        val viewModel = NetworkErrorViewModel(application, null)
        // The event is observed with this screen as lifecycle owner. The cast inside is unchecked:
        // the event has to carry a StartActivity, or the observer throws ClassCastException.
        viewModel._openNetworkSettingsEvent.observe(this) { command ->
            val start = command as NavigationCommand.StartActivity
            startActivity(Intent(this, start.activity.java).addFlags(start.flags))
        }
        WizardCallbackTask(5, viewModel).get()
    }

    fun showError(activity: Activity, error: Throwable) {
        AppSettingsManager.showDefaultNetworkErrorDialog(activity, error, null)
    }

    /** Same as [showError]. */
    fun handleError(activity: Activity, error: Throwable) = showError(activity, error)

    /**
     * Runs [onPerformRequest] off the main thread, closes [dialog], then hands a result to
     * [onSuccess], or a failure (no result, false or an error) to [onFailure].
     */
    suspend fun performNetworkRequest(
        dialog: AlertDialog?,
        name: String,
        onPerformRequest: suspend CoroutineScope.() -> Any?,
        onSuccess: (Any?) -> Unit,
        onFailure: (Any?, Throwable?) -> Unit,
    ) {
        Logger2.tag("performNetworkRequest").log("%s: %s", localClassName, name)
        var error: Throwable? = null
        // Everything thrown inside the block is caught and handed to onFailure instead of reaching
        // the caller.
        val result = try {
            withContext(Dispatchers.IO) { onPerformRequest() }
        } catch (t: Throwable) {
            error = t
            null
        }
        // The dialog closes before either callback runs, back on the caller's context once
        // withContext returns, so a callback can open its own dialog.
        dialog?.let { DialogUtils.dismissSafely(it, "performNetworkRequest") }
        // false counts as failure, just like null. Returning false gives onFailure(false, null),
        // throwing gives onFailure(null, error), and true or any other value goes to onSuccess.
        if (result != null && result != false) onSuccess(result) else onFailure(result, error)
    }

    /** Closes this screen's dialogs when it goes away. */
    fun cleanUp(tag: String) {
        Logger2.tag(tag).log("cleaning up")
        progressDialog?.let { DialogUtils.dismissSafely(it, tag) }
        errorDialog?.let { DialogUtils.dismissSafely(it, tag) }
    }

    companion object {
        /** Shows the screen's form (its layout into the stub). */
        @JvmStatic
        fun showContent(activity: AccountActivity) = activity.setupViews(0, 0)

        /**
         * Like showContent, this calls setupViews(0, 0), which changes nothing in the base class.
         * It shows content only on a screen that overrides setupViews or setTitleAndLayout.
         */
        @JvmStatic
        fun setUpViews(activity: AccountActivity) = activity.setupViews(0, 0)
    }
}
