package com.torvodor.app.ui.account

import android.os.Build
import android.os.Bundle
import android.view.ViewStub
import android.widget.Button
import android.widget.EditText

import androidx.lifecycle.lifecycleScope

import com.freestylelibre.app.br.R
import com.torvodor.app.network.PasswordValidator
import com.torvodor.app.network.PasswordValidator.AccountData
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog

import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.joda.time.LocalDate
import org.joda.time.Years
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.ISODateTimeFormat

import unnamed.AccountFieldWatcher
import unnamed.AlertDialogs
import unnamed.AppSettingsManager
import unnamed.AppUtil
import unnamed.AppComponent
import unnamed.ClickRouter
import unnamed.ComponentHolder
import unnamed.ConfigHolder
import unnamed.DateOfBirthFocusListener
import unnamed.DialogUtils
import unnamed.DispatchingClickListener
import unnamed.Provider2
import unnamed.AccountUpdateRequest
import unnamed.toDateTime
import unnamed.handleRequestError
import unnamed.SessionStore

/**
 * Displays the user's account profile data and lets them update it: first name, last name,
 * e-mail address, country and date of birth.
 *
 * Users who are minors get a layout which also asks for the first and last name of a parent or
 * guardian.
 */
class AccountProfileUpdateActivity : AccountActivity(),
        DatePickerDialog.OnDateSetListener {

  ///////////////////////////////////////////////////////////////////////////
  // Members
  ///////////////////////////////////////////////////////////////////////////

  /**
   * Input view for the user's first name.
   */
  @JvmField var firstName: EditText? = null

  /**
   * Input view for the user's last name.
   */
  @JvmField var lastName: EditText? = null

  /**
   * Input view for the parent or guardian's first name, shown when the user is a minor.
   */
  @JvmField var parentFirstName: EditText? = null

  /**
   * Input view for the parent or guardian's last name, shown when the user is a minor.
   */
  @JvmField var parentLastName: EditText? = null

  /**
   * Input view for the user's e-mail address.
   */
  @JvmField var email: EditText? = null

  /**
   * Input view for the user's country.
   */
  var country: EditText? = null

  /**
   * Input view for the user's password.
   */
  @JvmField var password: EditText? = null

  /**
   * Input view for the user's date of birth.
   */
  var dateOfBirthInput: EditText? = null

  /**
   * Button for submitting the entered profile data.
   */
  var submitButton: Button? = null

  /**
   * Error dialog which tells the user that there is no network connection.
   */
  var networkErrorDialog: android.app.AlertDialog? = null

  /**
   * Progress dialog shown while the profile data is being submitted.
   */
  var progressDialog: android.app.AlertDialog? = null

  /**
   * Network service for requests related to account data.
   */
  @JvmField var accountApi: PasswordValidator? = null

  /**
   * Observable value for the connectivity state of the user's phone.
   */
  var connectivityState: Provider2<Boolean>? = null

  /**
   * Storage for app session data.
   */
  @JvmField var sessionStore: SessionStore? = null

  /**
   * Account data of the user.
   */
  var accountData: AccountData? = null

  /**
   * String identifier for logging from this app component.
   */
  override val tag: String = "AccountProfileUpdateActivity"

  /**
   * Flag which indicates if the user is a minor, which selects the layout with the parent fields.
   */
  var isMinor: Boolean = false

  /**
   * Date of birth restored from the saved instance state, in basic ISO date format.
   */
  var savedDateOfBirth: String? = null

  /**
   * Currently selected date of birth, as chosen by the user via the date picker dialog. This is
   * saved with the instance state.
   */
  @JvmField var selectedDate: LocalDate? = null

  /**
   * The user's date of birth before the most recent selection.
   */
  @JvmField var previousDate: LocalDate? = null

  /*
   * Lifecycle methods
   */

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    K()

    // Restores what onSaveInstanceState wrote. On a fresh start these keys are absent and the
    // fields keep their defaults.
    if (savedInstanceState != null) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        // From API 33 the typed overload is used. Older releases need the deprecated call with a
        // cast, which yields null when the key is missing.
        accountData = savedInstanceState.getSerializable(KEY_ACCOUNT_DATA, AccountData::class.java)
      } else {
        @Suppress("DEPRECATION")
        accountData = savedInstanceState.getSerializable(KEY_ACCOUNT_DATA) as AccountData?
      }
      isMinor = savedInstanceState.getBoolean(KEY_IS_MINOR)
      savedDateOfBirth = savedInstanceState.getString(KEY_DATE_OF_BIRTH)
    }

    // Restored account data lets the content show at once, before the reload below replaces it.
    if (accountData != null) {
      AccountActivity.showContent(this)

      savedDateOfBirth?.let {
        // The saved value is in basic ISO form (yyyyMMdd), not the display format, so it parses
        // the same whatever the device locale.
        setDateOfBirth(ISODateTimeFormat.basicDate().parseLocalDate(it))
      }
    }

    // This loading dialog is a local, separate from the progressDialog field, and is dismissed
    // when loading is blocked offline or once the request below completes or fails.
    val progressDialog = AppUtil
        .showInfoDialog(AlertDialogs
            .createProgressDialogWithDefaults(this, R.string.loading, 24))

    // The account data can't be loaded without connectivity.
    if (connectivityState?.get() == false) {
      progressDialog?.let {
        DialogUtils.dismissSafely(it)
      }
      // Only an explicit false blocks loading: a missing connectivity provider yields null and
      // falls through to the request. This dialog's action finishes the activity.
      AlertDialogs
          .createMessageDialogFromId(
              this,
              R.string.networkNotConnectedProfileUpdate,
              { _, _ -> finish() }).show()
    } else {
      lifecycleScope.launch {
        try {
          // The request runs on the IO dispatcher. A missing accountApi or response sets
          // accountData to null. If the call throws, accountData keeps the restored value, which
          // may also be null.
          accountData = withContext(Dispatchers.IO) {
            accountApi?.getProfile()?.blockingFirst()?.data
          }
        } catch (exception: Exception) {
          // The views are set up without account data.
        }

        progressDialog?.let {
          DialogUtils.dismissSafely(it)
        }

        // Must follow the assignment above, because the check reads ageOfMajority from
        // accountData. A null date of birth yields false, so the adult layout is used.
        isMinor = isUserAMinor(accountData?.dateOfBirth)

        // Both arguments are ignored by the override below.
        setupViews(0, 0)
      }
    }
  }

  ///////////////////////////////////////////////////////////////////////////
  // View setup
  ///////////////////////////////////////////////////////////////////////////

  override fun setupViews(
      titleResId: Int,
      layoutResourceId: Int
  ) {
    // isMinor has to be settled before this call, since the stub's layout cannot be changed
    // afterwards.
    val layoutResource = if (!isMinor) {
      R.layout.account_profile_update_adult_content
    } else {
      R.layout.account_profile_update_minor_content
    }

    // A ViewStub can be inflated only once and then leaves the hierarchy. A repeated call finds no
    // stub and keeps the first layout.
    findViewById<ViewStub>(R.id.viewStubAccountActivity)?.let { viewStub ->
      viewStub.layoutResource = layoutResource

      viewStub.inflate()
    }

    firstName = findViewById(R.id.firstName)
    lastName = findViewById(R.id.lastName)

    // These IDs are looked up whichever layout was inflated. Where a view does not exist the field
    // is null and the ?. calls skip it.
    parentFirstName = findViewById(R.id.parentFirstName)
    parentLastName = findViewById(R.id.parentLastName)

    email = findViewById(R.id.email)
    country = findViewById(R.id.country)
    password = findViewById(R.id.password)

    dateOfBirthInput = findViewById(R.id.dateOfBirth)

    submitButton = findViewById(R.id.submit)

    dateOfBirthInput?.onFocusChangeListener = DateOfBirthFocusListener(this)
    dateOfBirthInput?.setOnClickListener(DispatchingClickListener(4, this))

    submitButton?.setOnClickListener(ClickRouter(1, this))

    firstName?.addTextChangedListener(AccountFieldWatcher(this, AccountActivity.Field.FIRST_NAME))
    lastName?.addTextChangedListener(AccountFieldWatcher(this, AccountActivity.Field.LAST_NAME))
    email?.addTextChangedListener(AccountFieldWatcher(this, AccountActivity.Field.EMAIL))
    password?.addTextChangedListener(AccountFieldWatcher(this, AccountActivity.Field.PASSWORD))

    dateOfBirthInput?.addTextChangedListener(
        AccountFieldWatcher(this, AccountActivity.Field.DATE_OF_BIRTH))

    // Parent-name watchers are attached only for minors, matching the layout that carries those
    // fields.
    if (isMinor) {
      parentFirstName?.addTextChangedListener(
          AccountFieldWatcher(this, AccountActivity.Field.FIRST_NAME_PARENT))
      parentLastName?.addTextChangedListener(
          AccountFieldWatcher(this, AccountActivity.Field.LAST_NAME_PARENT))
    }
    showAccountData()
  }

  /** Fills the form with the loaded profile; a restored date of birth is kept. */
  fun showAccountData() {
    val data = accountData ?: return
    firstName?.setText(data.firstName)
    lastName?.setText(data.lastName)
    parentFirstName?.setText(data.parentFirstName)
    parentLastName?.setText(data.parentLastName)
    email?.setText(data.email)
    country?.setText(data.country)
    if (selectedDate == null) setDateOfBirth(data.dateOfBirth)
  }

  /**
   * A null component leaves every injected field null. A non-null one must be an AppComponent or
   * the cast throws.
   */
  override fun inject(component: ComponentHolder?) {
    if (component != null) {
      val appComponent = component as AppComponent
      accountApi = appComponent.accountRepositoryProvider.get()
      connectivityState = appComponent.networkAvailableProvider
      sessionStore = appComponent.sessionStoreProvider.get()
    }
  }


  /*
   * Validation
   */

  /**
   * Return whether the selected date of birth makes the user a minor while the stored one does
   * not, and the stored parent names are blank.
   */
  /** Same as [isFormValid]: true when the date of birth is missing or makes the user too young. */
  fun isDateOfBirthInvalid(): Boolean = isFormValid()

  fun isFormValid(): Boolean {
    // Example with ageOfMajority 18: a selected date 10 years back, a stored date 30 years back
    // and both stored parent names empty give true.
    val isSelectedDateUnderAge = isUserAMinor(selectedDate)
    if (!isSelectedDateUnderAge) {
      return false
    }

    val isUserUnderAge = isUserAMinor(accountData?.dateOfBirth)
    if (isUserUnderAge) {
      return false
    }

    val parentFirstName = accountData?.parentFirstName
    val parentLastName = accountData?.parentLastName
    // A null parent name fails the check just as a filled one does; only a present, blank name
    // passes.
    if (parentFirstName == null || !parentFirstName.isBlank()) {
      return false
    }
    if (parentLastName == null || !parentLastName.isBlank()) {
      return false
    }

    return true
  }

  /**
   * Return whether the given date of birth makes the user younger than the account's age of
   * majority. If the provided date is {@code null}, then {@code false} is returned.
   */
  fun isUserAMinor(
      dateToCheck: LocalDate?
  ): Boolean {
    if (dateToCheck != null) {
      val now = timeFunctions.toDateTime()?.toLocalDate()

      // yearsBetween counts only full years: a birth date one day short of 18 years ago gives 17,
      // which is below an ageOfMajority of 18.
      val difference = Years.yearsBetween(dateToCheck, now)
      val differenceInYears = difference.years

      val accountData = accountData

      // Without account data or ageOfMajority the threshold is 0, so only a date after today
      // counts as a minor.
      return differenceInYears < (accountData?.ageOfMajority ?: 0)
    }

    return false
  }

  /*
   * General input view logic
   */

  /**
   * Show the date picker dialog. Its date is set to the currently set date, or a default one from
   * several years ago.
   */
  fun showDatePicker() {
    val now = timeFunctions.toDateTime()

    // This local shadows the field. It gets a default of today minus ConfigHolder.defaultAgeOffset
    // when nothing is chosen, while the field stays null.
    var selectedDate = selectedDate
    if (selectedDate == null) {
      selectedDate = now?.toLocalDate()?.minus(ConfigHolder.defaultAgeOffset)
    }

    val selectedYear = selectedDate?.year ?: 0
    // The picker takes a zero-based month.
    val selectedMonth = selectedDate?.let { it.monthOfYear - 1 } ?: 0
    val selectedDay = selectedDate?.dayOfMonth ?: 0

    val datePickerFragment = DatePickerDialog
        .newInstance(this, selectedYear, selectedMonth, selectedDay)
    // Reads the field, not the local, so this is true only while no date has been chosen.
    datePickerFragment.showYearPickerFirst(this.selectedDate == null)

    val limitDate = now?.toCalendar(Locale.getDefault())
    datePickerFragment.setMaxDate(limitDate)
    datePickerFragment.dismissOnPause(true)

    datePickerFragment.show(supportFragmentManager, "calendar_picker")
  }

  /**
   * Set the view for the user's date of birth, as well as the saved {@link LocalDate} object.
   */
  fun setDateOfBirth(
      localDate: LocalDate?
  ) {
    // The old value moves to previousDate before it is overwritten, including when localDate is
    // null.
    previousDate = selectedDate
    selectedDate = localDate

    if (localDate != null) {
      // A null locale means the default locale, so the displayed text depends on the device
      // settings. Saved state uses the ISO form instead.
      val format = DateTimeFormat.shortDate().withLocale(null)
      val formatted = format.print(localDate)

      // setText triggers the DATE_OF_BIRTH watcher, as does the clearing below. While the view is
      // not yet found, only selectedDate changes.
      dateOfBirthInput?.setText(formatted)
    } else {
      dateOfBirthInput?.setText(null)
    }
  }

  /**
   * The picker reports a zero-based month while LocalDate expects 1 to 12, so monthOfYear 0
   * becomes January (1).
   */
  override fun onDateSet(
      view: DatePickerDialog,
      year: Int,
      monthOfYear: Int,
      dayOfMonth: Int
  ) {
    // Set the new date.
    setDateOfBirth(LocalDate(year, monthOfYear + 1, dayOfMonth))
  }

  /**
   * Dismiss the dialogs before the activity is destroyed.
   */
  override fun onDestroy() {
    // Dialogs are dismissed before super.onDestroy so no dialog window outlives the activity.
    networkErrorDialog?.let {
      DialogUtils.dismissSafely(it)
    }

    progressDialog?.let {
      DialogUtils.dismissSafely(it)
    }

    cleanUp(tag)

    super.onDestroy()
  }

  override fun onSaveInstanceState(
      outState: Bundle
  ) {
    super.onSaveInstanceState(outState)

    // Only a chosen date is saved. Without the key, onCreate reads null and restores no date.
    selectedDate?.let {
      outState.putString(KEY_DATE_OF_BIRTH, ISODateTimeFormat.basicDate().print(it))
    }

    // A null accountData is stored as null and restored as null.
    outState.putSerializable(KEY_ACCOUNT_DATA, accountData)

    outState.putBoolean(KEY_IS_MINOR, isMinor)
  }

  ///////////////////////////////////////////////////////////////////////////
  // Network requests
  ///////////////////////////////////////////////////////////////////////////

  /**
   * Submit the request to change the account profile data. Without network connectivity an error
   * dialog is shown instead.
   */
  fun submitAccountUpdate(
      firstNameValue: String,
      lastNameValue: String,
      passwordValue: String,
      emailValue: String,
      parentFirstNameValue: String?,
      parentLastNameValue: String?
  ) {
    // As in onCreate, only an explicit false counts as offline.
    if (connectivityState?.get() == false) {
      // Kept in the field so onDestroy can dismiss it.
      networkErrorDialog = AlertDialogs.createTitledMessageDialog(
          this,
          0,
          R.string.networkNotConnectedProfileUpdate,
          AppUtil.emptyClickAction).show()
    } else {
      // Assigned to the field, not a local, so onDestroy dismisses it if the activity goes away
      // mid-request.
      progressDialog = AlertDialogs
          .createProgressDialogWithDefaults(
              this, R.string.accountUpdateProgressMessage, 24).show()

      lifecycleScope.launch {
        performNetworkRequest(
            progressDialog,
            "Change account data",
            onPerformRequest = {
              AccountUpdateRequest(
                  this@AccountProfileUpdateActivity, this, firstNameValue, lastNameValue,
                  parentLastNameValue, parentFirstNameValue, emailValue, passwordValue).run()
            },
            onSuccess = { result ->
              if (result == PasswordValidator.RequestStatus.SUCCESSFUL) {
                // Only SUCCESSFUL closes the screen. Any other result leaves the entered data in
                // place.
                finish()
              }
            },
            onFailure = { networkRequestResult, exception ->
              AppSettingsManager.handleRequestError(
                  this@AccountProfileUpdateActivity, exception, null)
            }
        )
      }
    }
  }

  ///////////////////////////////////////////////////////////////////////////
  // Companions
  ///////////////////////////////////////////////////////////////////////////

  companion object {

    /**
     * Key for saving the selected date of birth in the instance state.
     */
    private const val KEY_DATE_OF_BIRTH = "KEY_DATE_OF_BIRTH"

    /**
     * Key for saving the account data in the instance state.
     */
    private const val KEY_ACCOUNT_DATA = "accountData"

    /**
     * Key for saving the minor flag in the instance state.
     */
    private const val KEY_IS_MINOR = "isUserAMinor"
  }

  ///////////////////////////////////////////////////////////////////////////
}
