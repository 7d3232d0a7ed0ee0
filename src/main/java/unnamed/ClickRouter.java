/*
 * Routes each click to one of many screens through one listener, chosen by the integer passed at
 * construction. Cases 0 to 20 each cast the stored target to a specific activity, fragment or
 * controller and run that screen's click behaviour; any other value treats the target as a date
 * picker dialog. The three form cases (0, 1, 2) read and trim input fields, clear old errors, run
 * every check so all errors show at once, and submit only when every check passed. The other cases
 * navigate, send tracking events, open dialogs or close the screen. The listener holds only its
 * two final fields; all mutable state lives in the targets.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.abbottdiabetescare.flashglucose.sensorabstractionservice.RealTimeGlucose;
import com.freestylelibre.app.br.R;
import com.torvodor.app.database.NoteEntity;
import com.torvodor.app.network.PasswordValidator;
import com.torvodor.app.ui.account.AccountChangePasswordActivity;
import com.torvodor.app.ui.account.AccountProfileUpdateActivity;
import com.torvodor.app.ui.account.RegistrationActivity;
import com.torvodor.app.ui.alarm.activity.AlarmSignalLossSettingsActivity;
import com.torvodor.app.ui.common.BaseActivity;
import com.torvodor.app.ui.common.SwitchSensorActivity;
import com.torvodor.app.ui.help.AutomaticGlucoseTutorialActivity;
import com.torvodor.app.ui.help.EventLogActivity;
import com.torvodor.app.ui.help.SendTroubleshootingDataOptInActivity;
import com.torvodor.app.ui.insulinpens.agreements.IPAgreementFragment;
import com.torvodor.app.ui.insulinpens.penlist.settings.insulin.IPSettingsInsulinFragment;
import com.torvodor.app.ui.logbook.LogbookListFragment;
import com.torvodor.app.ui.notes.NotesEntryActivity;
import com.torvodor.app.ui.reminders.ReminderListActivity;
import com.torvodor.app.ui.scanresult.ScanResultActivity;
import com.torvodor.app.ui.scanresult.ScanResultDetailFragment;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.Minutes;
import org.joda.time.Period;
import org.joda.time.Years;

/**
 * Stateless apart from its two final fields, so one instance can be attached to a view and kept
 * for the view's lifetime; all effects go through the target.
 */
public final class ClickRouter implements View.OnClickListener {

	/**
	 * Selects the branch in onClick; values 0 to 20 have their own case and every other value,
	 * negative ones included, falls through to the date-picker default.
	 */
	public final int type;
	/**
	 * Must be an instance of the class the chosen case casts to; a mismatched pair fails with
	 * ClassCastException only when the view is clicked.
	 */
	public final Object target;

	/**
	 * Stores both values without checking them, so a wrong pairing or a null target surfaces at
	 * click time.
	 */
	public ClickRouter(int type, Object target) {
		this.type = type;
		this.target = target;
	}

	@Override
	public final void onClick(View view) {
		// Every case ends in return, so exactly one branch runs per click.
		switch (this.type) {
			case 0: {
				AccountChangePasswordActivity accountChangePasswordActivity = (AccountChangePasswordActivity) this.target;
				AccountChangePasswordActivity.Companion companion = AccountChangePasswordActivity.Companion;
				// Throws at once if the target is null, before any field is read.
				Intrinsics.checkNotNullParameter(accountChangePasswordActivity, "this$0");
				EditText editText = accountChangePasswordActivity.userNameInput;
				String text = String.valueOf(editText != null ? editText.getText() : null);
				// trims leading and trailing characters <= ' '
				int end = text.length() - 1;
				int start = 0;
				boolean startFound = false;
				// Advances start past leading characters at or below space, then moves end back
				// past trailing ones. Example: for two spaces, "ab", then one space (length 5),
				// start stops at 2 and end stops at 3, giving "ab". For all-blank text of length
				// 3, start reaches 3 with end at 2, so subSequence(3, 3) gives an empty string.
				while (start <= end) {
					boolean isBlankChar = Intrinsics.compare(text.charAt(!startFound ? start : end), 32) <= 0;
					if (!startFound) {
						if (!isBlankChar) {
							startFound = true;
						} else {
							start++;
						}
					} else {
						if (!isBlankChar) {
							break;
						}
						end--;
					}
				}
				// Only the user name is trimmed; both password fields are compared and sent
				// exactly as typed.
				String obj3 = text.subSequence(start, end + 1).toString();
				EditText editText2 = accountChangePasswordActivity.passwordInput;
				String valueOf2 = String.valueOf(editText2 != null ? editText2.getText() : null);
				EditText editText3 = accountChangePasswordActivity.confirmPasswordInput;
				String valueOf3 = String.valueOf(editText3 != null ? editText3.getText() : null);
				Provider2<String> provider2 = accountChangePasswordActivity.tokenProvider;
				String token = provider2 != null ? provider2.get() : null;
				// Errors from the previous attempt are cleared first, so only problems found on
				// this click stay visible.
				TextView textView = accountChangePasswordActivity.passwordInput;
				if (textView != null) {
					textView.setError(null);
				}
				TextView textView2 = accountChangePasswordActivity.confirmPasswordInput;
				if (textView2 != null) {
					textView2.setError(null);
				}
				boolean isValid = true;
				PasswordValidator passwordValidator = accountChangePasswordActivity.passwordValidator;
				// Only a result of 1 counts as valid; when no validator is set the result defaults
				// to 0, so the password is rejected.
				if ((passwordValidator != null ? passwordValidator.validate(valueOf2) : 0) != 1) {
					TextView textView3 = accountChangePasswordActivity.passwordInput;
					if (textView3 != null) {
						textView3.setError(accountChangePasswordActivity.getString(R.string.invalidPasswordErrorMessage));
					}
					View textView4 = accountChangePasswordActivity.passwordInput;
					if (textView4 != null) {
						textView4.requestFocus();
					}
					isValid = false;
				}
				// Runs even when the password check failed, so both errors can show together;
				// focus ends on the confirm field because it is requested last.
				if (!Intrinsics.areEqual(valueOf2, valueOf3)) {
					TextView textView5 = accountChangePasswordActivity.confirmPasswordInput;
					if (textView5 != null) {
						textView5.setError(accountChangePasswordActivity.getString(R.string.passwordMismatchErrorMessage));
					}
					View textView6 = accountChangePasswordActivity.confirmPasswordInput;
					if (textView6 != null) {
						textView6.requestFocus();
					}
					isValid = false;
				}
				// isValid stays true only if both checks passed; otherwise the method returns with
				// the field errors showing.
				if (isValid) {
					Provider2<Boolean> provider22 = accountChangePasswordActivity.networkAvailable;
					// Counts as offline only when the provider returns exactly FALSE; a missing
					// provider or a null value lets the request go ahead.
					if (provider22 != null ? Intrinsics.areEqual(provider22.get(), Boolean.FALSE) : false) {
						// The dialog is kept in errorDialog so the activity can reach it later.
						accountChangePasswordActivity.errorDialog = AlertDialogs.createInfoDialog(accountChangePasswordActivity, 0, R.string.networkNotConnectedProfileUpdate, AppUtil.noOpCallback).show();
					} else {
						// The progress dialog is shown and stored before the coroutine starts, so
						// it is already visible while the request runs.
						accountChangePasswordActivity.progressDialog = AlertDialogs.createProgressDialogWithDefaults(accountChangePasswordActivity, R.string.sending, 24).show();
						// The request gets the token (possibly null), the trimmed user name and
						// the untrimmed new password; the confirm value is not sent.
						CoroutineLauncher.launch(CommonHelpers.getLifecycleScope(accountChangePasswordActivity), null, new ChangePasswordRequest(accountChangePasswordActivity, token, obj3, valueOf2, null), 3);
					}
				}
				return;
			}
			case 1: {
				AccountProfileUpdateActivity accountProfileUpdateActivity = (AccountProfileUpdateActivity) this.target;
				AccountProfileUpdateActivity.Companion companion2 = AccountProfileUpdateActivity.Companion;
				Intrinsics.checkNotNullParameter(accountProfileUpdateActivity, "this$0");
				// Checks the date of birth before any field is read, returning early with a dialog
				// when it is invalid.
				if (accountProfileUpdateActivity.isDateOfBirthInvalid()) {
					AlertDialogs.createInfoDialog(accountProfileUpdateActivity, 0, R.string.invalidProfileDOB, new DialogClickDispatcher(3, accountProfileUpdateActivity)).show();
					return;
				}
				EditText editText4 = accountProfileUpdateActivity.firstName;
				String firstNameText = String.valueOf(editText4 != null ? editText4.getText() : null);
				// trims leading and trailing characters <= ' '
				int firstNameEnd = firstNameText.length() - 1;
				int firstNameStart = 0;
				boolean firstNameStartFound = false;
				while (firstNameStart <= firstNameEnd) {
					boolean isBlankChar = Intrinsics.compare(firstNameText.charAt(!firstNameStartFound ? firstNameStart : firstNameEnd), 32) <= 0;
					if (!firstNameStartFound) {
						if (!isBlankChar) {
							firstNameStartFound = true;
						} else {
							firstNameStart++;
						}
					} else {
						if (!isBlankChar) {
							break;
						}
						firstNameEnd--;
					}
				}
				// Trimmed first name; the same trimming loop then runs for last name and email.
				String obj4 = firstNameText.subSequence(firstNameStart, firstNameEnd + 1).toString();
				EditText editText5 = accountProfileUpdateActivity.lastName;
				String lastNameText = String.valueOf(editText5 != null ? editText5.getText() : null);
				int lastNameEnd = lastNameText.length() - 1;
				int lastNameStart = 0;
				boolean lastNameStartFound = false;
				while (lastNameStart <= lastNameEnd) {
					boolean isBlankChar = Intrinsics.compare(lastNameText.charAt(!lastNameStartFound ? lastNameStart : lastNameEnd), 32) <= 0;
					if (!lastNameStartFound) {
						if (!isBlankChar) {
							lastNameStartFound = true;
						} else {
							lastNameStart++;
						}
					} else {
						if (!isBlankChar) {
							break;
						}
						lastNameEnd--;
					}
				}
				String obj5 = lastNameText.subSequence(lastNameStart, lastNameEnd + 1).toString();
				EditText editText6 = accountProfileUpdateActivity.password;
				// The password is left untrimmed, like in the other form cases.
				String valueOf6 = String.valueOf(editText6 != null ? editText6.getText() : null);
				EditText editText7 = accountProfileUpdateActivity.email;
				String emailText = String.valueOf(editText7 != null ? editText7.getText() : null);
				int emailEnd = emailText.length() - 1;
				int emailStart = 0;
				boolean emailStartFound = false;
				while (emailStart <= emailEnd) {
					boolean isBlankChar = Intrinsics.compare(emailText.charAt(!emailStartFound ? emailStart : emailEnd), 32) <= 0;
					if (!emailStartFound) {
						if (!isBlankChar) {
							emailStartFound = true;
						} else {
							emailStart++;
						}
					} else {
						if (!isBlankChar) {
							break;
						}
						emailEnd--;
					}
				}
				String obj6 = emailText.subSequence(emailStart, emailEnd + 1).toString();
				EditText editText8 = accountProfileUpdateActivity.parentFirstName;
				boolean z;
				// Parent names are read only when both parent fields exist; otherwise both values
				// are passed on as null.
				if (editText8 != null && accountProfileUpdateActivity.parentLastName != null) {
					z = true;
				} else {
					z = false;
				}
				String str2;
				if (z) {
					String parentFirstText = String.valueOf(editText8 != null ? editText8.getText() : null);
					int parentFirstEnd = parentFirstText.length() - 1;
					int parentFirstStart = 0;
					boolean parentFirstStartFound = false;
					while (parentFirstStart <= parentFirstEnd) {
						boolean isBlankChar = Intrinsics.compare(parentFirstText.charAt(!parentFirstStartFound ? parentFirstStart : parentFirstEnd), 32) <= 0;
						if (!parentFirstStartFound) {
							if (!isBlankChar) {
								parentFirstStartFound = true;
							} else {
								parentFirstStart++;
							}
						} else {
							if (!isBlankChar) {
								break;
							}
							parentFirstEnd--;
						}
					}
					// Trimmed parent first name, used only when both parent fields are present.
					str2 = parentFirstText.subSequence(parentFirstStart, parentFirstEnd + 1).toString();
				} else {
					str2 = null;
				}
				String str3;
				if (z) {
					EditText editText9 = accountProfileUpdateActivity.parentLastName;
					String parentLastText = String.valueOf(editText9 != null ? editText9.getText() : null);
					int parentLastEnd = parentLastText.length() - 1;
					int parentLastStart = 0;
					boolean parentLastStartFound = false;
					while (parentLastStart <= parentLastEnd) {
						boolean isBlankChar = Intrinsics.compare(parentLastText.charAt(!parentLastStartFound ? parentLastStart : parentLastEnd), 32) <= 0;
						if (!parentLastStartFound) {
							if (!isBlankChar) {
								parentLastStartFound = true;
							} else {
								parentLastStart++;
							}
						} else {
							if (!isBlankChar) {
								break;
							}
							parentLastEnd--;
						}
					}
					// Trimmed parent last name, same rule as the first name.
					str3 = parentLastText.subSequence(parentLastStart, parentLastEnd + 1).toString();
				} else {
					str3 = null;
				}
				// Clears old errors on email and password before this click's checks run.
				TextView textView7 = accountProfileUpdateActivity.email;
				if (textView7 != null) {
					textView7.setError(null);
				}
				TextView textView8 = accountProfileUpdateActivity.password;
				if (textView8 != null) {
					textView8.setError(null);
				}
				boolean z5;
				// z5 collects the result of every check; a failure sets it false but checking goes
				// on, so every error is shown.
				if (!ValidationUtils.isValidEmail(obj6)) {
					TextView textView9 = accountProfileUpdateActivity.email;
					if (textView9 != null) {
						textView9.setError(accountProfileUpdateActivity.getString(R.string.invalidEmailAddressErrorMessage));
					}
					z5 = false;
				} else {
					z5 = true;
				}
				PasswordValidator passwordValidator2 = accountProfileUpdateActivity.accountApi;
				// The password validator is read from the accountApi field; as in case 0, a
				// missing validator yields 0 and the password is rejected.
				if ((passwordValidator2 != null ? passwordValidator2.validate(valueOf6) : 0) != 1) {
					TextView textView10 = accountProfileUpdateActivity.password;
					if (textView10 != null) {
						textView10.setError(accountProfileUpdateActivity.getString(R.string.invalidPasswordErrorMessage));
					}
					z5 = false;
				}
				// The date-of-birth check runs again here, and a failure also blocks submission.
				if (accountProfileUpdateActivity.isDateOfBirthInvalid()) {
					AlertDialogs.createInfoDialog(accountProfileUpdateActivity, 0, R.string.invalidProfileDOB, new DialogClickDispatcher(3, accountProfileUpdateActivity)).show();
					z5 = false;
				}
				if (z5) {
					DateTime dateTime2 = TimeUtilsKt.toDateTime(accountProfileUpdateActivity.timeFunctions);
					LocalDate today = dateTime2 != null ? dateTime2.toLocalDate() : null;
					// Counts whole years between the chosen birth date and today's date from the
					// activity's time source; for example, a birth date one day short of eighteen
					// years ago gives 17.
					Years years = Years.yearsBetween(accountProfileUpdateActivity.selectedDate, today);
					SessionStore sessionStore = accountProfileUpdateActivity.sessionStore;
					// A missing session store makes the minimum 0, so only a birth date after
					// today can trigger the warning.
					if (years.isLessThan(Years.years(sessionStore != null ? sessionStore.minimumAge : 0))) {
						// The warning's confirm action receives every collected value, so
						// confirming submits the same data; the return skips the direct submit
						// below.
						AlertDialogs.createTwoButtonDialogWithDefaults(accountProfileUpdateActivity, R.string.tooYoungWarningMessage, new ConfirmUnderAgeAction(accountProfileUpdateActivity, obj4, obj5, valueOf6, obj6, str2, str3), null, 186).show();
						return;
					}
					accountProfileUpdateActivity.submitAccountUpdate(obj4, obj5, valueOf6, obj6, str2, str3);
				}
				return;
			}
			case 2: {
				RegistrationActivity registrationActivity = (RegistrationActivity) this.target;
				RegistrationActivity.Companion companion3 = RegistrationActivity.Companion;
				Intrinsics.checkNotNullParameter(registrationActivity, "this$0");
				EditText editText10 = registrationActivity.emailInput;
				CharSequence emptyText = "";
				// The email field's text is replaced by the StringTrimUtils.trim result, or by an
				// empty string when no text exists, before validation reads it.
				if (editText10 != null) {
					Editable text9 = editText10.getText();
					String obj;
					String str4;
					if (text9 == null || (obj = text9.toString()) == null || (str4 = StringTrimUtils.trim(obj).toString()) == null) {
						str4 = "";
					}
					editText10.setText(str4);
				}
				TextView textView11 = registrationActivity.emailInput;
				if (textView11 != null) {
					textView11.setError(null);
				}
				TextView textView12 = registrationActivity.passwordInput;
				if (textView12 != null) {
					textView12.setError(null);
				}
				TextView textView13 = registrationActivity.confirmInput;
				if (textView13 != null) {
					textView13.setError(null);
				}
				EditText editText11 = registrationActivity.emailInput;
				Editable text;
				boolean z2;
				// The email counts as invalid only when the field and its text exist and fail the
				// check; a missing field passes.
				if (editText11 != null && (text = editText11.getText()) != null && !ValidationUtils.isValidEmail(text)) {
					z2 = true;
				} else {
					z2 = false;
				}
				boolean z3;
				if (z2) {
					TextView textView14 = registrationActivity.emailInput;
					if (textView14 != null) {
						textView14.setError(registrationActivity.getString(R.string.invalidEmailAddressErrorMessage));
					}
					z3 = false;
				} else {
					z3 = true;
				}
				PasswordValidator passwordValidator3 = registrationActivity.networkClient;
				int validationResult;
				if (passwordValidator3 != null) {
					EditText passwordEdit = registrationActivity.passwordInput;
					Editable passwordText = passwordEdit != null ? passwordEdit.getText() : null;
					// A missing password text is validated as the empty sequence, and a missing
					// validator yields 0, which fails.
					validationResult = passwordValidator3.validate(passwordText != null ? passwordText : emptyText);
				} else {
					validationResult = 0;
				}
				if (validationResult != 1) {
					TextView textView15 = registrationActivity.passwordInput;
					if (textView15 != null) {
						textView15.setError(registrationActivity.getString(R.string.invalidPasswordErrorMessage));
					}
					z3 = false;
				}
				EditText editText12 = registrationActivity.passwordInput;
				Editable text10;
				String str5;
				if (editText12 != null && (text10 = editText12.getText()) != null) {
					str5 = text10.toString();
				} else {
					str5 = null;
				}
				EditText editText13 = registrationActivity.confirmInput;
				Editable text11;
				String str6;
				if (editText13 != null && (text11 = editText13.getText()) != null) {
					str6 = text11.toString();
				} else {
					str6 = null;
				}
				// areEqual handles nulls, so two missing fields compare as equal and raise no
				// mismatch error.
				if (!Intrinsics.areEqual(str5, str6)) {
					TextView textView16 = registrationActivity.confirmInput;
					if (textView16 != null) {
						textView16.setError(registrationActivity.getString(R.string.passwordMismatchErrorMessage));
					}
					z3 = false;
				}
				if (z3) {
					// Set on every fully valid click, before the network check, so it is cleared
					// even when the offline dialog then stops registration.
					registrationActivity.shouldWipeData = false;
					Provider2<Boolean> provider23 = registrationActivity.boolFlow;
					if (provider23 != null ? Intrinsics.areEqual(provider23.get(), Boolean.FALSE) : false) {
						registrationActivity.pendingDialog = AlertDialogs.createOkDialog(registrationActivity, null, registrationActivity.getString(R.string.networkNotConnectedSetup), 0, AppUtil.noOpCallback).show();
					} else {
						ObservableValue<String> observableValue = registrationActivity.passwordState;
						String str7;
						if (observableValue != null) {
							str7 = observableValue.get();
						} else {
							str7 = null;
						}
						// With no stored value, or a blank one, registration starts at once;
						// otherwise a change-user dialog asks first, and its buttons go through
						// ButtonClickDispatcher.
						if (str7 == null || StringUtilsKt.isBlank(str7)) {
							registrationActivity.performRegister();
						} else {
							registrationActivity.errorDialog = AlertDialogs.createChangeUserDialog(registrationActivity, new ButtonClickDispatcher(2, registrationActivity)).show();
						}
					}
				}
				return;
			}
			case 3: {
				AlarmSignalLossSettingsActivity alarmSignalLossSettingsActivity = (AlarmSignalLossSettingsActivity) this.target;
				// The channel id comes from the activity's provider and is passed with the package
				// name to the settings helpers below.
				String channelId = alarmSignalLossSettingsActivity.channelIdProvider.getChannelId(alarmSignalLossSettingsActivity);
				new Intent();
				String packageName = alarmSignalLossSettingsActivity.getPackageName();
				AppSettingsManager.openChannelNotificationSettings(alarmSignalLossSettingsActivity, packageName, channelId);
				Intrinsics.checkNotNullExpressionValue(packageName, "packageName");
				NotificationSettings.openChannelSettings(alarmSignalLossSettingsActivity, packageName, channelId);
				return;
			}
			case 4:
				((BaseActivity) this.target).onBackPressed();
				return;
			case 5: {
				SwitchSensorActivity switchSensorActivity = (SwitchSensorActivity) this.target;
				int i1 = SwitchSensorActivity.DEFAULT_CODE;
				switchSensorActivity.getClass();
				Logger2.debug("Cancel switching sensors A");
				// The switching flag is cleared before finish so the flag no longer reads as
				// switching once this screen closes.
				switchSensorActivity.sensorSwitcher.setSwitching(false);
				switchSensorActivity.finish();
				return;
			}
			case 6: {
				DialogBoxFragment dialogBoxFragment = (DialogBoxFragment) this.target;
				int i1 = DialogBoxFragment.DEFAULT_CODE;
				Intrinsics.checkNotNullParameter(dialogBoxFragment, "this$0");
				// The dialog's optional action runs first; the dialog is dismissed whether or not
				// an action was set.
				Action<Unit> action = dialogBoxFragment.dialogBoxData.buttonAction;
				if (action != null) {
					action.run();
				}
				dialogBoxFragment.dismiss();

				return;
			}
			case 7: {
				AutomaticGlucoseTutorialActivity automaticGlucoseTutorialActivity = (AutomaticGlucoseTutorialActivity) this.target;
				int i2 = AutomaticGlucoseTutorialActivity.INITIAL_INDEX;
				automaticGlucoseTutorialActivity.onBackPressed();
				return;
			}
			case 8: {
				EventLogActivity eventLogActivity = (EventLogActivity) this.target;
				int i3 = EventLogActivity.DEFAULT_CODE;
				eventLogActivity.getClass();
				Object[] args = new Object[1];
				int i4 = SendTroubleshootingDataOptInActivity.DEFAULT_INDEX;
				// The intent built here is used only for the log line; an equal intent is built
				// again to start the activity.
				args[0] = new Intent(eventLogActivity, SendTroubleshootingDataOptInActivity.class).setAction("android.intent.action.VIEW");
				Logger2.info("StartingActvity: %s", args);
				eventLogActivity.startActivity(new Intent(eventLogActivity, SendTroubleshootingDataOptInActivity.class).setAction("android.intent.action.VIEW"));
				return;
			}
			case 9: {
				SendTroubleshootingDataOptInActivity sendTroubleshootingDataOptInActivity = (SendTroubleshootingDataOptInActivity) this.target;
				int i4 = SendTroubleshootingDataOptInActivity.DEFAULT_INDEX;
				sendTroubleshootingDataOptInActivity.finish();
				return;
			}
			case 10: {
				BottomSheetController bottomSheetController = (BottomSheetController) this.target;
				Intrinsics.checkNotNullParameter(bottomSheetController, "this$0");
				Intrinsics.checkNotNullParameter(view, "v");
				Logger2.info("Navigating to tutorial from new info bottom sheet");
				// The tutorial intent is built from the clicked view's context, which is why the
				// view is checked for null above.
				Intent createIntent = AutomaticGlucoseTutorialActivity.createIntent(view.getContext(), false);
				Intrinsics.checkNotNullExpressionValue(createIntent, "defaultIntent(v.context, true, false, false)");
				BottomSheetController.Companion bottomSheetCompanion = BottomSheetController.Companion;
				Context baseContext = bottomSheetController.activity.getBaseContext();
				bottomSheetCompanion.getClass();
				// The new-info marker is cleared through the activity's base context before the
				// tutorial starts.
				bottomSheetCompanion.clearNewInfo(baseContext, true);
				bottomSheetController.activity.startActivity(createIntent);
				return;
			}
			case 11: {
				NewSensorStartFragment newSensorStartFragment = (NewSensorStartFragment) this.target;
				int i3 = NewSensorStartFragment.DEFAULT_CODE;
				// The tracking event is sent before navigation, so it is recorded even if starting
				// the activity fails.
				newSensorStartFragment.settings.track("didPress_howToScanNewSensor").send();
				Logger2.info("StartingActivity: %s", AppUtil.describeHowToScanIntent(newSensorStartFragment.getActivity()));
				newSensorStartFragment.startActivity(AppUtil.createHowToScanIntent(newSensorStartFragment.getActivity()));
				return;
			}
			case 12:
				// Passes true as the consent response; no other state is read here.
				IPAgreementFragment.handleConsentResponse((IPAgreementFragment) this.target, true);
				return;
			case 13: {
				IPSettingsInsulinFragment iPSettingsInsulinFragment = (IPSettingsInsulinFragment) this.target;
				RecyclerView recyclerView = iPSettingsInsulinFragment.recyclerViewLongActing;
				// Both views are late-initialised; clicking before they are bound throws
				// UninitializedPropertyAccessException rather than toggling.
				if (recyclerView == null) {
					Intrinsics.throwUninitializedPropertyAccessException("recyclerViewLongActing");
					throw null;
				}
				ImageView imageView = iPSettingsInsulinFragment.arrowLongActing;
				if (imageView == null) {
					Intrinsics.throwUninitializedPropertyAccessException("arrowLongActing");
					throw null;
				}
				IPSettingsInsulinFragment.toggleExpansion(iPSettingsInsulinFragment, recyclerView, imageView);
				return;
			}
			case 14: {
				LogbookListFragment logbookListFragment = (LogbookListFragment) this.target;
				LogbookListFragment.Companion companion6 = LogbookListFragment.Companion;
				Intrinsics.checkNotNullParameter(logbookListFragment, "this$0");
				DateTime dateTime3 = logbookListFragment.currentDateTime;
				DateTime dateTime;
				LocalDate localDate;
				// The window starts 89 days before the current date, so with today it covers 90
				// calendar days.
				if (dateTime3 != null && (dateTime = dateTime3.minusDays(89)) != null) {
					localDate = dateTime.toLocalDate();
				} else {
					localDate = null;
				}
				DateTime dateTime4 = logbookListFragment.currentDateTime;
				LocalDate today = dateTime4 != null ? dateTime4.toLocalDate() : null;
				EntryDateHolder entryDateHolder = logbookListFragment.entryDates;
				// Without an entry-date holder no picker is built or shown at all.
				if (entryDateHolder != null) {
					// Keeps only entry dates inside the window, both ends included; for current
					// day D, a date D−89 is kept and D−90 is dropped.
					Iterable list = ListUtils.toList(((Map) entryDateHolder.toWrite).keySet());
					ArrayList arrayList = new ArrayList<>();
					for (Object next : list) {
						LocalDate localDate2 = (LocalDate) next;
						if (localDate2 != null && !localDate2.isBefore(localDate) && !localDate2.isAfter(today)) {
							arrayList.add(next);
						}
					}
					Logger2.verbose("filteredEntryDates==%s", arrayList);
					DateTime dateTime5 = logbookListFragment.currentDateTime;
					DateTime nextDay;
					LocalDate maxDate;
					// The picker's maximum is the day after the current date, one day past the end
					// of the highlight window.
					if (dateTime5 != null && (nextDay = dateTime5.plusDays(1)) != null) {
						maxDate = nextDay.toLocalDate();
					} else {
						maxDate = null;
					}
					LocalDate localDate3 = logbookListFragment.selectedDate;
					CalendarPickerDialogFragment calendarPickerDialogFragment = new CalendarPickerDialogFragment();
					calendarPickerDialogFragment.minDate = localDate;
					calendarPickerDialogFragment.maxDate = maxDate;
					calendarPickerDialogFragment.selectedDate = localDate3;
					// Highlights are replaced and the picker reconfigured only when some dates
					// matched; with none, no highlights are set.
					if (!arrayList.isEmpty()) {
						calendarPickerDialogFragment.highlightedDates.clear();
						calendarPickerDialogFragment.highlightedDates.addAll(arrayList);
						calendarPickerDialogFragment.configurePicker();
					}
					calendarPickerDialogFragment.setDateSelectionListener(logbookListFragment);
					// The picker is shown only when d0() returns true; otherwise it is built and
					// dropped.
					if (logbookListFragment.d0()) {
						calendarPickerDialogFragment.show(logbookListFragment.getParentFragmentManager(), "calendar_picker");
					}
				}
				return;
			}
			case 15:
				// Hands the clicked view to the host's static handler, which decides what to do
				// with it.
				ClickHandlerHost.onViewClicked((ClickHandlerHost) this.target, view);
				return;
			case 16:
				((ReminderListActivity) this.target).onClickAddReminder(view);
				return;
			case 17: {
				ScanResultActivity scanResultActivity = (ScanResultActivity) this.target;
				Minutes minutes = ScanResultActivity.TIMEOUT_DURATION;
				RealTimeGlucose<DateTime> realTimeGlucose = scanResultActivity.realTimeGlucose;
				NoteEntity noteEntity;
				boolean z11;
				if (realTimeGlucose != null && (noteEntity = scanResultActivity.currentNote) != null
						&& noteEntity.timestampUTC == realTimeGlucose.getTimestampLocal().getMillis()) {
					z11 = true;
				} else {
					z11 = false;
				}
				Intent intent;
				if (z11) {
					intent = NotesEntryActivity.newEditIntentRealtime(scanResultActivity, scanResultActivity.currentNote, scanResultActivity.realTimeGlucose);
				} else {
					intent = NotesEntryActivity.newInsertIntent(scanResultActivity, scanResultActivity.realTimeGlucose);
				}
				Logger2.info("StartingActivity: %s", intent);
				// Request code 102 lets the activity match the result when the notes screen
				// returns.
				scanResultActivity.startActivityForResult(intent, 102);
				return;
			}
			case 18: {
				ScanResultDetailFragment scanResultDetailFragment = (ScanResultDetailFragment) this.target;
				// The alert shown is taken from the status text's tag; without a tag the click
				// does nothing.
				ScanResultDetailFragment.GlucoseAlert detailTag = (ScanResultDetailFragment.GlucoseAlert) scanResultDetailFragment.statusText.getTag();
				if (detailTag != null) {
					AlertDialogs.GenericDialog buildDetailDialog = ScanResultDetailFragment.buildDetailDialog(scanResultDetailFragment, detailTag, scanResultDetailFragment.L(), scanResultDetailFragment.glucose.getTimestampLocal());
					// A null dialog from the builder is skipped, so nothing appears.
					if (buildDetailDialog != null) {
						buildDetailDialog.show();
					}
				}
				return;
			}
			case 19: {
				BaseStatsFragment baseStatsFragment = (BaseStatsFragment) this.target;
				Period period = BaseStatsFragment.defaultPeriod;
				int titleResId = baseStatsFragment.getTitleResId();
				// Maps the info title to its tracking event name; a title outside this list sends
				// no event, but the dialog below still opens.
				if (titleResId == R.string.a1c_info_title) {
					baseStatsFragment.eventTracker.track("didPress_reports_info_estimatedA1c").send();
				} else if (titleResId == R.string.average_glucose_info_title) {
					baseStatsFragment.eventTracker.track("didPress_reports_info_averageGlucose").send();
				} else if (titleResId == R.string.daily_info_title) {
					baseStatsFragment.eventTracker.track("didPress_reports_info_dailyGraph").send();
				} else if (titleResId == R.string.daily_patterns_info_title) {
					baseStatsFragment.eventTracker.track("didPress_reports_info_dailyPatterns").send();
				} else if (titleResId == R.string.low_glucose_info_title) {
					baseStatsFragment.eventTracker.track("didPress_reports_info_lowGlucoseEvents").send();
				} else if (titleResId == R.string.sensor_usage_info_title) {
					baseStatsFragment.eventTracker.track("didPress_reports_info_sensorUsage").send();
				} else if (titleResId == R.string.time_in_target_info_title) {
					baseStatsFragment.eventTracker.track("didPress_reports_info_timeInTarget").send();
				}
				// The dialog's title, header and subtitle come from the fragment's resource ids.
				AlertDialogs.createDialogFromResources(baseStatsFragment.getActivity(), baseStatsFragment.getTitleResId(), baseStatsFragment.getHeaderResId(), baseStatsFragment.getSubtitleResId(), new InfoDialogListener(4)).show();
				return;
			}
			case 20: {
				ReportFragment reportFragment = (ReportFragment) this.target;
				Period period2 = ReportFragment.ONE_DAY;
				int titleResId2 = reportFragment.getTitleResId();
				// Same title-to-event mapping as case 19, for report fragments.
				if (titleResId2 == R.string.a1c_info_title) {
					reportFragment.eventTracker.track("didPress_reports_info_estimatedA1c").send();
				} else if (titleResId2 == R.string.average_glucose_info_title) {
					reportFragment.eventTracker.track("didPress_reports_info_averageGlucose").send();
				} else if (titleResId2 == R.string.daily_info_title) {
					reportFragment.eventTracker.track("didPress_reports_info_dailyGraph").send();
				} else if (titleResId2 == R.string.daily_patterns_info_title) {
					reportFragment.eventTracker.track("didPress_reports_info_dailyPatterns").send();
				} else if (titleResId2 == R.string.low_glucose_info_title) {
					reportFragment.eventTracker.track("didPress_reports_info_lowGlucoseEvents").send();
				} else if (titleResId2 == R.string.sensor_usage_info_title) {
					reportFragment.eventTracker.track("didPress_reports_info_sensorUsage").send();
				} else if (titleResId2 == R.string.time_in_target_info_title) {
					reportFragment.eventTracker.track("didPress_reports_info_timeInTarget").send();
				}
				// Same dialog as case 19, but closed through DialogActionListener instead of
				// InfoDialogListener.
				AlertDialogs.createDialogFromResources(reportFragment.getActivity(), reportFragment.getTitleResId(), reportFragment.getHeaderResId(), reportFragment.getSubtitleResId(), new DialogActionListener(2)).show();
				return;
			}
			default: {
				DatePickerDialog datePickerDialog = (DatePickerDialog) this.target;
				// Gives touch feedback, then tells the listener the chosen date, and only then
				// dismisses, so the listener is called while the dialog still holds its selection.
				datePickerDialog.tryVibrate();
				datePickerDialog.notifyOnDateListener();
				datePickerDialog.dismiss();

				return;
			}
		}
	}
}
