/*
 * Routes clicks from many screens through one listener. The integer given at construction selects
 * a branch, and the stored object is cast to the type that branch expects. Branches handle login
 * and password checks, navigation to other activities, log export, validation of troubleshooting
 * codes, note and timer creation, date paging and time picker confirmation. Nothing is kept
 * between clicks beyond the two final fields, so each click reads current state from its target.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager2.widget.ViewPager2;

import com.abbottdiabetescare.flashglucose.sensorabstractionservice.CurrentGlucose;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.RealTimeGlucose;
import com.freestylelibre.app.br.R;
import com.torvodor.app.database.NoteEntity;
import com.torvodor.app.database.TimerEntity;
import com.torvodor.app.network.PasswordValidator;
import com.torvodor.app.services.SendTroubleshootingDataService;
import com.torvodor.app.ui.account.AccountLoginActivity;
import com.torvodor.app.ui.account.ParentPasswordActivity;
import com.torvodor.app.ui.apptour.AppTourActivity;
import com.torvodor.app.ui.common.LogoutActivity;
import com.torvodor.app.ui.help.AlarmTutorialActivity;
import com.torvodor.app.ui.help.ApplicationLogActivity;
import com.torvodor.app.ui.help.SendTroubleshootingDataActivity;
import com.torvodor.app.ui.insulinpens.InsulinPenListActivity;
import com.torvodor.app.ui.logbook.LogbookDetailActivity;
import com.torvodor.app.ui.logbook.LogbookListFragment;
import com.torvodor.app.ui.notes.ManualBgEntryActivity;
import com.torvodor.app.ui.notes.NotesEntryActivity;
import com.torvodor.app.ui.setup.CountrySelectionActivity;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.regex.Pattern;

import org.joda.time.DateTime;
import org.joda.time.Duration;

/**
 * Click listener shared by several screens: action selects the handler and
 * target is the screen or dialog the click acts on.
 */
public final class ClickDispatcher implements View.OnClickListener {

    /**
     * Values 0 to 13 pick a named branch; any other value, negative included, falls to the time
     * picker branch.
     */
    public final int action;
    /**
     * Must be an instance of the type the chosen action casts to, otherwise onClick throws
     * ClassCastException.
     */
    public final Object target;

    public ClickDispatcher(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        // Each case returns after its work, so no case falls through to the next.
        switch (action) {
            case 0: {
                AccountLoginActivity activity0 = (AccountLoginActivity) target;
                AccountLoginActivity.Companion companion0 = AccountLoginActivity.Companion;
                Preconditions.checkParameterNotNull(activity0, "this$0");

                // The keyboard is hidden using the focused view's window token; when nothing has
                // focus, a new unattached View is used in its place.
                View focusedView = activity0.getCurrentFocus();
                if (focusedView == null) {
                    focusedView = new View(activity0);
                }
                Object lock = ServiceLocator.lock;
                InputMethodManager inputMethodManager = ServiceLocator.Compat.getSystemService(activity0, InputMethodManager.class);
                if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
                }
                TextView emailField = activity0.emailField;
                if (emailField != null) {
                    emailField.setError(null);
                }
                EditText editText = activity0.emailField;
                Editable text;
                String email;
                boolean emailValid;
                // Email counts as valid only when the field, its text and the string all exist and
                // CommonUtils.isValidEmail accepts it.
                if (editText != null && (text = editText.getText()) != null && (email = text.toString()) != null) {
                    emailValid = CommonUtils.isValidEmail(email);
                } else {
                    emailValid = false;
                }
                activity0.setEmailValid(emailValid);
                TextView textView = activity0.passwordField;
                if (textView != null) {
                    textView.setError(null);
                }
                PasswordValidator validator = activity0.passwordValidator;
                // A validator result of 1 means pass; a missing validator yields 0, which fails.
                int valid;
                if (validator != null) {
                    EditText passwordEdit = activity0.passwordField;
                    Editable passwordText;
                    String str;
                    // A missing field or missing text is validated as the empty string.
                    if (passwordEdit == null || (passwordText = passwordEdit.getText()) == null || (str = passwordText.toString()) == null) {
                        str = "";
                    }
                    valid = validator.validate(str);
                } else {
                    valid = 0;
                }
                activity0.setPasswordValid(valid == 1);
                // When either check fails, no login starts; each field is checked again only to
                // decide which error message to show.
                if (!activity0.isEmailValid() || !activity0.isPasswordValid()) {
                    if (!activity0.isEmailValid()) {
                        activity0.logDebug(null, "email is invalid, not logging in");
                    } else {
                        activity0.logDebug(null, "password is invalid, not logging in");
                    }
                    TextView textView2 = activity0.emailField;
                    if (textView2 != null) {
                        textView2.setError(null);
                    }
                    EditText editText2 = activity0.emailField;
                    CharSequence cs;
                    // An empty email is marked invalid without an error message, so only malformed
                    // non-empty input gets the invalid-email text.
                    boolean emailEmpty = editText2 != null && (cs = editText2.getText()) != null && cs.length() == 0;
                    if (emailEmpty) {
                        activity0.setEmailValid(false);
                    } else {
                        EditText editText3 = activity0.emailField;
                        Editable text2;
                        boolean result = false;
                        if (editText3 != null && (text2 = editText3.getText()) != null) {
                            result = !CommonUtils.isValidEmail(text2);
                        }
                        if (!result) {
                            activity0.setEmailValid(true);
                        } else {
                            activity0.setEmailValid(false);
                            TextView textView3 = activity0.emailField;
                            if (textView3 != null) {
                                textView3.setError(activity0.getString(R.string.invalidEmailAddressErrorMessage));
                            }
                        }
                    }
                    TextView textView4 = activity0.passwordField;
                    if (textView4 != null) {
                        textView4.setError(null);
                    }
                    EditText editText4 = activity0.passwordField;
                    CharSequence cs2;
                    // Same rule for the password: empty input clears validity without a message,
                    // and a failing non-empty value shows invalidPasswordErrorMessage.
                    boolean passwordEmpty = editText4 != null && (cs2 = editText4.getText()) != null && cs2.length() == 0;
                    if (passwordEmpty) {
                        activity0.setPasswordValid(false);
                    } else {
                        PasswordValidator validator2 = activity0.passwordValidator;
                        int valid3;
                        if (validator2 != null) {
                            EditText editText5 = activity0.passwordField;
                            Editable text3 = null;
                            if (editText5 != null) {
                                text3 = editText5.getText();
                            }
                            CharSequence empty = "";
                            valid3 = validator2.validate(text3 != null ? text3 : empty);
                        } else {
                            valid3 = 0;
                        }
                        if (valid3 != 1) {
                            activity0.setPasswordValid(false);
                            TextView textView5 = activity0.passwordField;
                            if (textView5 != null) {
                                textView5.setError(activity0.getString(R.string.invalidPasswordErrorMessage));
                            }
                        } else {
                            activity0.setPasswordValid(true);
                        }
                    }
                } else {
                    activity0.logDebug(null, "submit clicked");
                    // Reached only when both email and password passed.
                    activity0.performLogin(R.string.networkNotConnectedSetup, false, false, false);
                }
                return;
            }
            case 1: {
                ParentPasswordActivity parentPasswordActivity = (ParentPasswordActivity) target;
                ParentPasswordActivity.Companion companion = ParentPasswordActivity.Companion;
                Preconditions.checkParameterNotNull(parentPasswordActivity, "this$0");
                EditText editText = parentPasswordActivity.passwordInput;
                // The same string is both validated and passed to the sign-in task.
                String str = String.valueOf(editText != null ? editText.getText() : null);
                TextView textView = parentPasswordActivity.passwordInput;
                if (textView != null) {
                    textView.setError(null);
                }
                PasswordValidator validator = parentPasswordActivity.accountApi;
                boolean result = true;
                // A missing validator counts as 0, a failure, so the error is shown and focus
                // moves to the input.
                if ((validator != null ? validator.validate(str) : 0) != 1) {
                    TextView textView2 = parentPasswordActivity.passwordInput;
                    if (textView2 != null) {
                        textView2.setError(parentPasswordActivity.getString(R.string.invalidPasswordErrorMessage));
                    }
                    View view2 = parentPasswordActivity.passwordInput;
                    if (view2 != null) {
                        view2.requestFocus();
                    }
                    result = false;
                }
                if (result) {
                    Provider2<Boolean> provider = parentPasswordActivity.connectivityState;
                    // Treated as offline only when a provider exists and returns exactly
                    // Boolean.FALSE; a missing provider or any other value goes on to sign-in.
                    boolean notConnected = provider != null ? Preconditions.areEqual(provider.get(), Boolean.FALSE) : false;
                    if (notConnected) {
                        parentPasswordActivity.progressDialog = AlertDialogs.createInfoDialog(parentPasswordActivity, 0, R.string.networkNotConnectedProfileUpdate, AppUtil.dialogClickListener).show();
                    } else {
                        // The progress dialog is shown first, and the sign-in task is then
                        // launched in the activity's lifecycle scope, so the dialog is visible
                        // while the task runs.
                        parentPasswordActivity.networkErrorDialog = AlertDialogs.createProgressDialogWithDefaults(parentPasswordActivity, R.string.signingIn, 24).show();
                        CoroutineLauncher.launch(CommonHelpers.getLifecycleScope(parentPasswordActivity), null, new SignInTask(parentPasswordActivity, str, null), 3);
                    }
                }
                return;
            }
            case 2: {
                AppTourActivity appTourActivity = (AppTourActivity) target;
                Pattern WHITESPACE_PATTERN = AppTourActivity.WHITESPACE_PATTERN;
                appTourActivity.getClass();
                ActivityType activityType = ActivityType.APP_TOUR_ACTIVITY;
                CountrySelectionActivity.Companion.getClass();
                // Passes APP_TOUR_ACTIVITY to the country selection intent factory along with the
                // activity.
                Intent intent = CountrySelectionActivity.IntentFactory.createIntent(appTourActivity, activityType);
                CommonUtils.startActivityLogged(intent, appTourActivity, 1);
                return;
            }
            case 3: {
                LogoutActivity logoutActivity = (LogoutActivity) target;
                LogoutActivity.Companion logoutActivityCompanion = LogoutActivity.Companion;
                Preconditions.checkParameterNotNull(logoutActivity, "this$0");
                // Closing goes through back-press handling, so anything done there also runs on
                // this click.
                logoutActivity.onBackPressed();
                return;
            }
            case 4: {
                AlarmTutorialActivity alarmTutorialActivity = (AlarmTutorialActivity) target;
                int TUTORIAL_SHOW_EDIT = AlarmTutorialActivity.TUTORIAL_SHOW_EDIT;
                StringBuilder sb = new StringBuilder();
                sb.append("Next tapped, on last page: ");
                alarmTutorialActivity.logMethodCall("isOnLastPage");
                ViewPager2 pager = alarmTutorialActivity.viewPager;
                boolean onLastPage = false;
                // Last page means the current index equals the adapter count minus one: with 4
                // pages, index 3 is last.
                if (pager.getCurrentItem() == alarmTutorialActivity.pagerAdapter.getItemCount() - 1) {
                    onLastPage = true;
                }
                sb.append(onLastPage);
                sb.append(", check battery/nearby: ");
                sb.append(alarmTutorialActivity.checkBatteryNearby);
                Logger2.info(sb.toString());
                alarmTutorialActivity.logMethodCall("isOnLastPage");
                ViewPager2 pager2 = alarmTutorialActivity.viewPager;
                boolean onLastPage2 = false;
                if (pager2.getCurrentItem() == alarmTutorialActivity.pagerAdapter.getItemCount() - 1) {
                    onLastPage2 = true;
                }
                // On the last page the tutorial is finished; the pager advance below runs in
                // either case, since the branch does not return here.
                if (onLastPage2) {
                    alarmTutorialActivity.finishTutorial();
                }
                alarmTutorialActivity.logMethodCall("incrementCurrentPageIndex");
                ViewPager2 pager3 = alarmTutorialActivity.viewPager;
                pager3.setCurrentItem(pager3.getCurrentItem() + 1);
                return;
            }
            case 5: {
                ApplicationLogActivity applicationLogActivity = (ApplicationLogActivity) target;
                int requestCode = ApplicationLogActivity.REQUEST_CODE;
                applicationLogActivity.getClass();
                try {
                    // The temp file goes in the cache directory with the prefix torvodor_ and the
                    // suffix .log. createTempFile adds a unique part, so exports never overwrite
                    // each other.
                    File logFile = File.createTempFile("torvodor_", ".log", applicationLogActivity.logView.getContext().getCacheDir());
                    // The Thread is passed to View.post as a Runnable, so its run method is queued
                    // on the view's UI thread; logFileName takes the created file's name.
                    Thread thread = new Thread(applicationLogActivity.new ExportLogTask(logFile));
                    applicationLogActivity.logFileName = logFile.getName();
                    applicationLogActivity.logView.post(thread);
                } catch (IOException e) {
                    // Failure to create the file is shown as a long toast (duration 1 is
                    // Toast.LENGTH_LONG) with the exception message.
                    String str = StringBuilders.create("Unable to create file ").append(e.getMessage()).toString();

                    Toast toast = Toast.makeText(applicationLogActivity.logView.getContext(), str, 1);
                    toast.show();
                }
                return;
            }
            case 6: {
                SendTroubleshootingDataActivity sendTroubleshootingDataActivity = (SendTroubleshootingDataActivity) target;
                String caseNumber = sendTroubleshootingDataActivity.caseNumberInput.getText().toString();
                String verificationCode = sendTroubleshootingDataActivity.verificationCodeInput.getText().toString();
                boolean containsDuplicate = false;
                // Both inputs must be eight characters that Long.parseLong accepts; a parse
                // failure is swallowed and leaves the flag false.
                if (caseNumber.length() == 8) {
                    try {
                        long caseNumberLong = Long.parseLong(caseNumber);
                        if (verificationCode.length() == 8) {
                            long verificationCodeLong = Long.parseLong(verificationCode);
                            // Joins the two values, with the verification code as the low eight
                            // digits: 12345678 and 87654321 give 1234567887654321. The largest
                            // result, 9999999999999999, fits in a long.
                            long num = (caseNumberLong * 100000000L) + verificationCodeLong;
                            ArrayList<Integer> digits = new ArrayList<>();
                            // Digits are taken least significant first and then reversed, so the
                            // table sees them most significant first. Digits come from the numeric
                            // value, so leading zeros of the case number are not fed in.
                            while (num > 0L) {
                                int i = (int) (num % 10L);
                                num /= 10L;
                                digits.add(Integer.valueOf(i));
                            }
                            Collections.reverse(digits);
                            // The walk starts in state 0 and, for each digit, moves to
                            // CHECK_DIGIT_TABLE at row state and column digit. The pair is
                            // accepted only if the walk ends in state 0.
                            int state = 0;
                            for (Integer digit : digits) {
                                int digitValue = digit;
                                state = SendTroubleshootingDataActivity.CHECK_DIGIT_TABLE[state][digitValue];
                            }
                            if (state == 0) {
                                containsDuplicate = true;
                            }
                        }
                    } catch (NumberFormatException e2) {
                    }
                }
                // On acceptance both strings go as intent extras to
                // SendTroubleshootingDataService, queued as background work with id 1004, and the
                // screen closes.
                if (containsDuplicate) {
                    int jobId = SendTroubleshootingDataService.JOB_ID;
                    Intent serviceIntent = new Intent(sendTroubleshootingDataActivity, SendTroubleshootingDataService.class);
                    serviceIntent.putExtra("caseNumber", caseNumber);
                    serviceIntent.putExtra("verificationCode", verificationCode);
                    BackgroundWork.enqueue(sendTroubleshootingDataActivity, SendTroubleshootingDataService.class, 1004, serviceIntent);
                    sendTroubleshootingDataActivity.finish();
                } else {
                    // On rejection both inputs are cleared and the error is set on the
                    // verification code field.
                    sendTroubleshootingDataActivity.caseNumberInput.setText("");
                    sendTroubleshootingDataActivity.verificationCodeInput.setText("");
                    String error = sendTroubleshootingDataActivity.getString(R.string.logUploadErrorTypo);
                    sendTroubleshootingDataActivity.verificationCodeInput.setError(error);
                }
                return;
            }
            case 7: {
                ScanToBackfillBottomSheet bottomSheet = (ScanToBackfillBottomSheet) target;
                Preconditions.checkParameterNotNull(bottomSheet, "this$0");
                Preconditions.checkParameterNotNull(view, "v");
                Logger2.debug("Navigating to scan sensor tutorial from scan to back fill bottom sheet");
                // The intent is built from the base context of the bottom sheet's host activity,
                // but it is started from that activity itself.
                Context context2 = bottomSheet.activity.getBaseContext();
                Preconditions.checkExpressionNotNull(context2, "parentActivity.baseContext");
                Intent scanSensorIntent = AppUtil.scanSensorIntent(context2);
                CommonUtils.startActivityLogged(scanSensorIntent, bottomSheet.activity, 1);
                return;
            }
            case 8: {
                InsulinPenListActivity insulinPenListActivity = (InsulinPenListActivity) target;
                InsulinPenListActivity.Companion companion5 = InsulinPenListActivity.Companion;
                Preconditions.checkParameterNotNull(insulinPenListActivity, "this$0");
                insulinPenListActivity.closeDrawer();
                return;
            }
            case 9: {
                LogbookDetailActivity logbookDetailActivity = (LogbookDetailActivity) target;
                LogbookDetailActivity.Companion intentFactory = LogbookDetailActivity.Companion;
                Preconditions.checkParameterNotNull(logbookDetailActivity, "this$0");
                CurrentGlucose<DateTime> currentGlucose = logbookDetailActivity.currentGlucose;
                Intent intent = null;
                // First an edit intent is chosen: one built from the current glucose reading when
                // present, otherwise one built from the real-time reading.
                if (currentGlucose != null) {
                    intent = NotesEntryActivity.newEditIntent(logbookDetailActivity, LogbookDetailActivity.selectedNote, currentGlucose, logbookDetailActivity.selectedTime);
                }
                if (intent == null) {
                    intent = NotesEntryActivity.newEditIntentRealtime(logbookDetailActivity, LogbookDetailActivity.selectedNote, logbookDetailActivity.realTimeGlucose);
                }
                NoteEntity selectedNote = LogbookDetailActivity.selectedNote;
                // If no note is selected or it is not saved, the edit intent is replaced by an
                // insert intent. That intent prefers the real-time reading, then the current
                // reading with the selected time, then the selected time alone.
                if (selectedNote == null || !selectedNote.isSaved()) {
                    RealTimeGlucose<DateTime> realTimeGlucose = logbookDetailActivity.realTimeGlucose;
                    if (realTimeGlucose != null) {
                        intent = NotesEntryActivity.newInsertIntent(logbookDetailActivity, realTimeGlucose);
                    } else {
                        CurrentGlucose<DateTime> currentGlucose2 = logbookDetailActivity.currentGlucose;
                        if (currentGlucose2 != null) {
                            DateTime dateTime = logbookDetailActivity.selectedTime;
                            // Built inline with the INSERT action, carrying the current glucose
                            // and the selected time as extras.
                            Intent insertIntentRealtime = new Intent(logbookDetailActivity, NotesEntryActivity.class);
                            insertIntentRealtime.setAction("android.intent.action.INSERT");
                            insertIntentRealtime.putExtra("com.freestylelibre.app.br.extras.CURRENT_GLUCOSE", (android.os.Parcelable) currentGlucose2);

                            intent = insertIntentRealtime.putExtra("com.freestylelibre.app.br.extras.DATE_TIME", dateTime);
                        } else {
                            intent = NotesEntryActivity.newInsertIntentAt(logbookDetailActivity, logbookDetailActivity.selectedTime);
                        }
                    }
                }
                Logger2.debug("StartingActivity: %s", intent);
                // Started for a result with request code 102, which comes back to this activity's
                // onActivityResult.
                logbookDetailActivity.startActivityForResult(intent, 102);
                return;
            }
            case 10: {
                LogbookListFragment logbookListFragment = (LogbookListFragment) target;
                LogbookListFragment.Companion companion7 = LogbookListFragment.Companion;
                Preconditions.checkParameterNotNull(logbookListFragment, "this$0");
                // The analytics event is logged before the ReloadAction runs.
                logbookListFragment.analytics.event("didPress_addNote_add").log();
                logbookListFragment.runAction(new ReloadAction(3, logbookListFragment));
                return;
            }
            case 11: {
                ManualBgEntryActivity mArg = (ManualBgEntryActivity) target;
                Pattern NUMBER_PATTERN = ManualBgEntryActivity.numberPattern;
                mArg.finish();
                return;
            }
            case 12: {
                TimerConfigFragment fragment = (TimerConfigFragment) target;
                fragment.analytics.event("didPress_timer_create_done").log();
                // The timer object is updated in place from the form: label from the name field
                // and duration from the spinner selection.
                fragment.timer.label = fragment.nameEdit.getText().toString();
                Duration duration = (Duration) fragment.durationSpinner.getSelectedItem();
                TimerEntity timerEntity = fragment.timer;
                timerEntity.duration = duration;
                // Expiry is the current time from timeOsFunctions plus the duration; at 10:00 with
                // a 15-minute duration it becomes 10:15.
                timerEntity.expireDateTime = TimeUtilsKt.toDateTime(fragment.timeOsFunctions).plus(duration);
                fragment.timer.enabled = true;
                Activity activity7 = fragment.getHostActivity();
                // Saving and closing happen only while the fragment has a host activity; otherwise
                // the timer fields are changed but nothing is saved.
                if (activity7 != null) {
                    ReminderService reminderService = fragment.presenter;
                    androidx.fragment.app.FragmentActivity mArg2 = fragment.getHostActivity();
                    TimerEntity timer = fragment.timer;
                    reminderService.getClass();
                    Preconditions.checkParameterNotNull(mArg2, "context");
                    // Saving runs as an action launched by the presenter; -1 is Activity.RESULT_OK
                    // and is set before finish so the caller receives it.
                    reminderService.launch(new SaveTimerAction(reminderService, timer, mArg2, null));
                    activity7.setResult(-1);
                    activity7.finish();
                }
                return;
            }
            case 13: {
                DailySummaryFragment dailySummaryFragment = (DailySummaryFragment) target;
                // The current value of currentDate is dereferenced directly, so it must be set
                // before this click.
                dailySummaryFragment.setCurrentDate(dailySummaryFragment.currentDate.getValue().plusDays(1));
                return;
            }
            default: {
                // Calls tryVibrate, notifies the listener and then dismisses, so the listener runs
                // before the dialog closes.
                TimePickerDialog timePickerDialog = (TimePickerDialog) target;
                timePickerDialog.tryVibrate();
                timePickerDialog.notifyOnDateListener();
                timePickerDialog.dismiss();

                return;
            }
        }
    }
}
