package com.torvodor.app.ui.account

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import com.freestylelibre.app.br.R
import com.torvodor.app.network.PasswordValidator

import unnamed.AppComponent
import unnamed.ButtonUtils
import unnamed.ComponentHolder
import unnamed.ClickDispatcher
import unnamed.DialogUtils
import unnamed.MultiClickListener
import unnamed.ObservableValue
import unnamed.PasswordTextWatcher
import unnamed.Provider2

/**
 * Screen where a parent or guardian enters their account password.
 */
class ParentPasswordActivity : AccountActivity() {

  ///////////////////////////////////////////////////////////////////////////
  // Members
  ///////////////////////////////////////////////////////////////////////////

  /**
   * Input view for inputting the password.
   */
  @JvmField var passwordInput: EditText? = null

  /**
   * Button for submitting the entered password.
   */
  var submitButton: Button? = null

  /**
   * Button for the forgotten password flow.
   */
  var forgotPasswordButton: Button? = null

  /**
   * Progress dialog shown while the password is being processed.
   */
  @JvmField var progressDialog: android.app.AlertDialog? = null

  /**
   * Error dialog which tells the user that there is no network connection.
   */
  @JvmField var networkErrorDialog: android.app.AlertDialog? = null

  /**
   * Dialog which shows the result of the password check.
   */
  @JvmField var resultDialog: android.app.AlertDialog? = null

  /**
   * Observable holder for the password value.
   */
  @JvmField var passwordStore: ObservableValue<String>? = null

  /**
   * Observable value for the connectivity state of the user's phone.
   */
  @JvmField var connectivityState: Provider2<Boolean>? = null

  /**
   * Network service for requests related to account data.
   */
  @JvmField var accountApi: PasswordValidator? = null

  /**
   * String identifier for logging from this app component.
   */
  override val tag: String = "ParentPasswordActivity"

  ///////////////////////////////////////////////////////////////////////////

  /*
   * Lifecycle methods
   */

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // setupViews sets the content layout, so it must run before the findViewById calls below.
    setupViews(0, 0)
    K()

    // Canceled is the default result. Leaving the screen without a later setResult reports
    // RESULT_CANCELED to the caller.
    setResult(Activity.RESULT_CANCELED)

    passwordInput = findViewById(R.id.password)
    submitButton = findViewById(R.id.submit)
    forgotPasswordButton = findViewById(R.id.forgotPassword)

    submitButton?.let { ButtonUtils.setUpSubmitButton(it) }

    submitButton?.setOnClickListener(ClickDispatcher(1, this))

    forgotPasswordButton?.setOnClickListener(MultiClickListener(2, this))

    // The watcher is attached only after the view is found; if the password view is missing, no
    // watcher is added.
    passwordInput?.addTextChangedListener(PasswordTextWatcher(this))
  }

  ///////////////////////////////////////////////////////////////////////////
  // View setup
  ///////////////////////////////////////////////////////////////////////////

  override fun setupViews(
      titleResId: Int,
      layoutResourceId: Int
  ) {
    // Both parameters are ignored. This screen always uses parent_password_activity with no title
    // resource.
    super.setupViews(0, R.layout.parent_password_activity)

    // The cast throws if the toolbar title view is not a TextView.
    val toolbarTitle = toolbarBinding().toolbarTitle as TextView

    // Hide the toolbar title.
    toolbarTitle.visibility = View.GONE
  }

  override fun inject(component: ComponentHolder?) {
    // Without a component nothing is injected and all these fields stay null.
    if (component != null) {
      val appComponent = component as AppComponent
      passwordStore = appComponent.accountRepositoryProvider.get().userName
      connectivityState = appComponent.networkAvailableProvider
      accountApi = appComponent.accountRepositoryProvider.get()
    }
  }

  override fun onDestroy() {
    // Dialogs are dismissed and cleanUp runs before super.onDestroy, so no dialog window outlives
    // the activity.
    DialogUtils.dismissSafely(resultDialog)

    networkErrorDialog?.let {
      DialogUtils.dismissSafely(it)
    }

    progressDialog?.let {
      DialogUtils.dismissSafely(it)
    }

    cleanUp(tag)

    super.onDestroy()
  }

  ///////////////////////////////////////////////////////////////////////////

  companion object
}
