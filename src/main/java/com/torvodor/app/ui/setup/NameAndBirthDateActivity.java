/*
 * Collects a first name, last name and birth date during setup and, on submit, sends the country
 * code and birth date through the injected service. onCreate reads the country code and launch
 * source from the intent, wires the views and ties the submit button's enabled state to three
 * field checks. The date field takes no typing; its value arrives from the picker through
 * onDateSet into setBirthDate. submitDetails needs a network connection, shows a progress dialog
 * and keeps its subscription until onDestroy, and the chosen date survives recreation through the
 * saved state.
 */
package com.torvodor.app.ui.setup;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.torvodor.app.ui.account.AccountBenefitsActivity;
import com.torvodor.app.ui.common.BaseActivity;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

import androidx.fragment.app.FragmentManager;
import io.reactivex.Observable;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.observers.LambdaObserver;
import io.reactivex.internal.operators.observable.ObservableMap;
import io.reactivex.schedulers.Schedulers;
import unnamed.ActionHandler2;
import unnamed.MainScheduler;
import unnamed.RxViews;
import unnamed.SessionStore;
import unnamed.ActivityType;
import unnamed.AlertDialogs;
import unnamed.AppComponent;
import unnamed.AppUtil;
import unnamed.BirthDateCheck;
import unnamed.CallbackDispatcher;
import unnamed.ClickHandler;
import unnamed.ComponentHolder;
import unnamed.ConfigHolder;
import unnamed.DateFocusListener;
import unnamed.DialogUtils;
import unnamed.FirstNameCheck;
import unnamed.IntentUtils;
import unnamed.LastNameCheck;
import unnamed.Logger2;
import unnamed.Provider2;
import unnamed.RxValidation;
import unnamed.TaskDispatcher;
import unnamed.TimeUtilsKt;
import unnamed.ViewClickRouter;
import unnamed.AlarmNavigator;
import unnamed.EventLogKeys;
import unnamed.RxErrorHandlers;
import unnamed.SchedulerProvider;
import unnamed.ar2;
import unnamed.na;
import unnamed.q32;
import unnamed.xr2;

public class NameAndBirthDateActivity extends BaseActivity
    implements DatePickerDialog.OnDateSetListener {
  public static final int DEFAULT_REQUEST_CODE = 0;
  /**
   * Bundle key holding the birth date as a basic ISO string of the form yyyyMMdd.
   */
  private static final String KEY_DATE_OF_BIRTH = "KEY_DATE_OF_BIRTH";
  public Provider2<Boolean> networkConnected;
  public EditText firstNameField;
  public EditText lastNameField;
  public EditText dateOfBirthField;
  public Button submitButton;
  public LocalDate birthDate;
  /**
   * Replaced in onCreate by the intent extra, which is null when the extra is absent.
   */
  public String countryCode = "";
  /**
   * Stays NONE when the activity has no intent, which makes back navigation take the plain path.
   */
  public ActivityType launchSource = ActivityType.NONE;

  public com.torvodor.app.network.PasswordValidator networkService;
  public SessionStore dataHelper;

  /**
   * Both subscriptions are kept so onDestroy can pass them to their release helper.
   */
  public q32 validationSubscription;
  public q32 sendSubscription;
  public AlertDialog notConnectedDialog;
  public ProgressDialog progressDialog;

  @Override
  public void injectDependencies(ComponentHolder holder) {
    AppComponent injectables = (AppComponent) holder;
    injectBase(injectables);
    networkService = injectables.accountRepositoryProvider.get();
    networkConnected = injectables.networkAvailableProvider;
    dataHelper = injectables.sessionStoreProvider.get();
  }

  public void showDatePicker() {
    // The current time comes from the inherited time functions, so the picker's default and
    // maximum follow that clock.
    DateTime now = TimeUtilsKt.toDateTime(timeFunctions);
    LocalDate selectedDate = birthDate;
    if (selectedDate == null) {
      // With no date chosen yet, the picker opens at today minus the configured default offset.
      selectedDate = now.toLocalDate().minus(ConfigHolder.defaultBirthDateOffset);
    }
    DatePickerDialog dialog = DatePickerDialog.newInstance(this,
        selectedDate.getYear(),
        // DatePickerDialog.monthOfYear is 0-11
        selectedDate.getMonthOfYear() - 1,
        selectedDate.getDayOfMonth());
    // The year list comes first only for a first pick; an existing date opens on the day view.
    dialog.showYearPickerFirst(birthDate == null);
    // Capping the picker at today keeps future birth dates from being chosen.
    dialog.setMaxDate(now.toCalendar(Locale.getDefault()));
    dialog.dismissOnPause(true);

    FragmentManager fm = getSupportFragmentManager();
    // The dialog is shown only when a fragment manager is available.
    if (fm != null) {
      dialog.show(fm, "calendar_picker");
    }
  }

  @Override
  public void onBackPressed() {
    // Launch source ordinal 10 returns to the account benefits page as if from the settings list,
    // 11 as if from the navigation drawer, and any other ordinal uses the plain intent.
    int ordinal = launchSource.ordinal();
    Intent intent;
    if (ordinal != 10) {
      if (ordinal != 11) {
        intent = AccountBenefitsActivity.Companion.newIntent(this, false);
      } else {
        intent = AccountBenefitsActivity.Companion.newIntentFromSource(this,
            ActivityType.NAVIGATION_DRAWER_ACTIVITY);
      }
    } else {
      intent = AccountBenefitsActivity.Companion.newIntentFromSource(this,
          ActivityType.SETTINGS_LIST_ACTIVITY);
    }
    // A null intent is only logged, so the activity stays on screen.
    if (intent != null) {
      String localClassName = getLocalClassName();
      IntentUtils.putLaunchExtras(intent, 2, localClassName, -1);
      // FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TASK
      startActivity(intent.addFlags(268468224));
    } else {
      Logger2.warn("intent is null - not starting");
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(com.freestylelibre.app.br.R.layout.name_and_birthdate_activity);

    Intent activityIntent = getIntent();

    if (activityIntent != null) {
      // Both values must be read before the views are wired, because submitDetails sends the
      // country code later.
      countryCode = activityIntent.getStringExtra("country_code");
      launchSource = ActivityType.Companion.fromIntent(activityIntent);
    }

    this.firstNameField = findViewById(com.freestylelibre.app.br.R.id.firstName);
    this.lastNameField = findViewById(com.freestylelibre.app.br.R.id.lastName);
    this.submitButton = findViewById(com.freestylelibre.app.br.R.id.submit);
    this.dateOfBirthField = findViewById(com.freestylelibre.app.br.R.id.dateOfBirth);
    dateOfBirthField.setOnFocusChangeListener(new DateFocusListener(this));
    dateOfBirthField.setOnClickListener(new ViewClickRouter(10, this));
    this.submitButton.setOnClickListener(new ClickHandler(12, this));

    setupActionBar();
    // Removing the key listener stops keyboard entry, so the field only changes through
    // setBirthDate.
    dateOfBirthField.setKeyListener(null);

    // The submit button is enabled only while all three fields pass their checks.
    ar2 validation = RxValidation.allTrue(new ar2[] {
        new xr2(AlarmNavigator.textChanges(firstNameField), new FirstNameCheck(8)),
        new xr2(AlarmNavigator.textChanges(lastNameField), new LastNameCheck(11)),
        new xr2(AlarmNavigator.textChanges(dateOfBirthField), new BirthDateCheck(8))});
    // Each combined check result is written straight to the button's enabled state; errors go to
    // the default handler.
    q32 validationObserver =
        new q32<Boolean>(submitButton::setEnabled, RxErrorHandlers.defaultErrorHandler);
    validation.a(validationObserver);
    validationSubscription = validationObserver;

    // A birth date saved in basic ISO form is parsed back and shown again after recreation.
    if (savedInstanceState != null) {
      String dateValue = savedInstanceState.getString(KEY_DATE_OF_BIRTH);
      if (dateValue != null) {
        LocalDate dateOfBirth = ISODateTimeFormat.basicDate().parseLocalDate(dateValue);
        setBirthDate(dateOfBirth);
      }
    }
  }

  public void submitDetails() {
    // When offline, a dialog is shown and nothing is sent, so no progress dialog appears.
    if (!networkConnected.get()) {
      notConnectedDialog = AlertDialogs.create(this,
          0,
          com.freestylelibre.app.br.R.string.networkNotConnectedSetup,
          0,
          AppUtil.dismissAction).show();
      return;
    }

    // The indeterminate progress dialog stays until it is dismissed elsewhere or in onDestroy.
    progressDialog = ProgressDialog.show(this, null,
        getString(com.freestylelibre.app.br.R.string.sending), true);

    // Only the country code and birth date go into this request; the name fields are not passed.
    ar2 response = networkService.submitBirthDate(countryCode, birthDate);

    // The response is paired with Boolean.TRUE::equals, so only an exact TRUE passes, while null
    // or FALSE do not; the chain then gets the background scheduler and the main-thread scheduler
    // before ActionHandler2 runs.
    ar2 sent = new xr2<Boolean, Object>(response, Boolean.TRUE::equals)
        .x(EventLogKeys.backgroundScheduler)
        .t(SchedulerProvider.mainThread())
        .m(new ActionHandler2(6, this)::run);
    // Success and error results go to the two dispatchers bound to this activity.
    q32 sendObserver = new q32<>(new CallbackDispatcher(3, this), new TaskDispatcher(3, this));
    sent.a(sendObserver);
    sendSubscription = sendObserver;
  }

  @Override
  public void onDestroy() {
    // Subscriptions and dialogs are handed to their release helpers before super.onDestroy; the
    // dialogs may still be null if they were never shown.
    na.p(validationSubscription);
    na.p(sendSubscription);
    DialogUtils.dismissSafely(notConnectedDialog, "onDestroy()");
    DialogUtils.dismissSafely(progressDialog, "onDestroy()");
    super.onDestroy();
  }

  public void setBirthDate(LocalDate updatedBirthday) {
    birthDate = updatedBirthday;
    if (birthDate != null) {
      // The field shows the default locale's short date style, while saved state uses basic ISO so
      // it parses back whatever the locale.
      DateTimeFormatter dateTimeFormatter = DateTimeFormat.shortDate().withLocale(null);
      dateOfBirthField.setText(dateTimeFormatter.print(birthDate));
    } else {
      dateOfBirthField.setText(null);
    }
  }

  /**
   * Every pick from the picker passes through setBirthDate, so the field text and saved value stay
   * in step.
   */
  @Override
  public void onDateSet(DatePickerDialog view, int year, int month, int dayOfMonth) {
    // DatePickerDialog.monthOfYear is 0-11
    setBirthDate(new LocalDate(year, month + 1, dayOfMonth));
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Without a chosen date nothing is stored, so after recreation the field starts empty.
    if (birthDate != null) {
      String serializedDate = ISODateTimeFormat.basicDate().print(birthDate);
      outState.putString(KEY_DATE_OF_BIRTH, serializedDate);
    }
  }
}
