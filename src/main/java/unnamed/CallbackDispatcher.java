/*
 * Routes callbacks from several listener interfaces to one target object: the integer kind picks
 * the branch, and the branch picks the class the target is cast to. Each interface method switches
 * on kind separately, so the same number means different work in different methods. Every default
 * branch takes any kind not listed there. A kind and target must match the method that will call
 * them, or the cast fails with ClassCastException. The branches set dismiss signals, validate
 * forms and start registration, flush log files, record dropped events, build title strings and
 * show dialogs.
 */
package unnamed;

import kotlin.text.StringsKt;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.util.Pair;

import com.torvodor.app.ui.account.RegistrationActivity;
import com.torvodor.app.ui.common.DataMigrationActivity.MigrationDialogListener;
import com.torvodor.app.ui.notes.NotesEntryActivity;
import com.torvodor.app.ui.setup.NameAndBirthDateActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;

import org.joda.time.LocalDate;

/**
 * Dispatches callbacks for various interfaces; {@code kind} selects what is done with the target.
 */
public final class CallbackDispatcher implements Consumer2, Listener.ListenerCallback, SQLiteEventStore.Function,
        Observer, Task, ActionCallback, Consumer {
    public final int kind;
    public final Object target;

    /**
     * The kind must name a branch in the interface method this object will be called through, and
     * the target must be the class that branch casts to.
     */
    public CallbackDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void subscribe(ResultSource.Emitter source) {
        // Every branch stores TRUE into the target's holder before onNext, so a subscriber
        // reacting to the value already sees the updated state. Each branch emits exactly one TRUE
        // and then completes.
        switch (kind) {
            case 5: {
                ValueHolder<Boolean> loginActivityStarted = ((BasePairingFragment) this.target).loginActivityStarted;
                Boolean value = Boolean.TRUE;
                loginActivityStarted.set(value);
                source.onNext(value);
                source.onComplete();
                return;
            }
            case 6: {
                ValueHolder<Boolean> signalDismiss = ((PairingTutorialFragment) this.target).signalDismiss;
                Boolean value = Boolean.TRUE;
                signalDismiss.set(value);
                source.onNext(value);
                source.onComplete();
                return;
            }
            case 7: {
                ValueHolder<Boolean> signalDismiss = ((SensorTutorialFragment) this.target).signalDismiss;
                // Only this branch tolerates a missing holder: with signalDismiss null it skips
                // the store but still emits TRUE and completes.
                if (signalDismiss != null) {
                    signalDismiss.set(Boolean.TRUE);
                }
                source.onNext(Boolean.TRUE);
                source.onComplete();
                return;
            }
            case 8: {
                TargetRangeFragment target = (TargetRangeFragment) this.target;
                // target.value must hold a Pair of Integer picker indexes. The first becomes the
                // low range and the second the high range, each mapped through
                // pickerIndexToGlucose. A null pair fails here before anything is emitted.
                target.lowRangeSource.set(target.pickerIndexToGlucose((Integer) ((Pair) target.value).first));
                target.highRangeSource.set(target.pickerIndexToGlucose((Integer) ((Pair) target.value).second));
                source.onNext(Boolean.TRUE);
                source.onComplete();
                return;
            }
            default: {
                ObservableValue<Boolean> signalDismiss = ((WelcomeTutorialFragment) this.target).loginStateRelay;
                Boolean value = Boolean.TRUE;
                signalDismiss.set(value);
                source.onNext(value);
                source.onComplete();
                return;
            }
        }
    }

    @Override
    public void accept(Object value) {
        // One try wraps the whole switch because the log branch calls createNewFile and opens
        // streams, which throw checked IOException. rethrow passes these on unchanged although
        // accept declares none.
        try {
            int kind = this.kind;
            int i = 0;
            switch (kind) {
                case 0: {
                    CountryCodeSelection target = (CountryCodeSelection) this.target;
                    String str = (String) value;
                    SettingValue holder = target.getHolder();
                    // A non-null defaultValue takes precedence, so the emitted string reaches the
                    // holder only while defaultValue is null.
                    String selectedCountryCode = target.defaultValue;
                    holder.set(selectedCountryCode != null ? selectedCountryCode : str);
                    return;
                }
                case 1: {
                    MigrationDialogListener target = (MigrationDialogListener) this.target;
                    Throwable error = (Throwable) value;
                    Logger2.error(error, "Error migrating databases");
                    DialogHelper.createDialog(target.activity, 0, com.freestylelibre.app.br.R.string.errorMsgUnexpected, 0,
                            new DialogClickDispatcher(4, target)).show();
                    return;
                }
                case 2: {
                    NotesEntryActivity target = (NotesEntryActivity) this.target;
                    String error = (String) value;
                    // The literal "_no_error_" is the only value that clears the error and marks
                    // input valid; every other string is shown as the error text. A null value
                    // throws on equals.
                    if (error.equals("_no_error_")) {
                        target.editText.setError(null);
                        target.isInputValid = true;
                    } else {
                        target.editText.setError(error);
                        target.isInputValid = false;
                    }
                    target.updateTextViewOutput();
                    return;
                }
                case 3: {
                    NameAndBirthDateActivity target = (NameAndBirthDateActivity) this.target;
                    Boolean isMinor = (Boolean) value;
                    Intent intent = target.getIntent();
                    // Registration starts only when the activity has an intent carrying a
                    // country_code extra. If either is missing, the branch logs and does nothing
                    // else. A null isMinor would throw when unboxed.
                    if (intent != null) {
                        String countryCode = intent.getStringExtra("country_code");
                        if (countryCode != null) {
                            boolean booleanValue = isMinor;
                            String firstName = target.firstNameField.getText().toString();
                            String lastName = target.lastNameField.getText().toString();
                            LocalDate dateOfBirth = target.birthDate;
                            Intent registrationIntent = new Intent(target, RegistrationActivity.class);
                            registrationIntent.putExtra("isMinor", booleanValue);
                            registrationIntent.putExtra("countryCode", countryCode);
                            registrationIntent.putExtra("firstName", firstName);
                            registrationIntent.putExtra("lastName", lastName);
                            registrationIntent.putExtra("dateOfBirth", dateOfBirth);
                            target.startActivityForResult(registrationIntent, 1);
                        } else {
                            Logger2.info("Either country code is null or does not exist in intent; not continuing");
                        }
                    } else {
                        Logger2.info("Intent is null; not continuing");
                    }
                    return;
                }
                case 4: {
                    return;
                }
                case 5: {
                    ReportFragment target = (ReportFragment) this.target;
                    ReportFragment.refreshReport(target);
                    return;
                }
                default: {
                    LogFileManager target3 = (LogFileManager) this.target;
                    // Entries are copied into a local list and the shared queue is cleared before
                    // any disk work, so the rest of the branch writes only that snapshot. An empty
                    // snapshot touches no folder or file.
                    ArrayList arrayList = new ArrayList<>();
                    ListUtils.toCollection(target3.pendingEntries, arrayList);
                    target3.pendingEntries.clear();
                    if (arrayList.size() != 0) {
                        arrayList.size();
                        File file = new File(target3.folderPath);
                        if (!file.exists()) {
                            file.getPath();
                            file.mkdirs();
                        }
                        String folderPath = target3.folderPath;
                        // Each file name up to its first dot is parsed with FILE_NAME_FORMATTER;
                        // substringBefore returns the whole name when there is no dot. A name that
                        // does not parse throws DateTimeParseException and ends the flush. A null
                        // listFiles result skips pruning.
                        File[] listFiles = new File(folderPath).listFiles();
                        if (listFiles != null) {
                            int length = listFiles.length;
                            for (; i < length; i++) {
                                File file2 = listFiles[i];
                                String name = file2.getName();
                                // Log files older than 48 hours are deleted.
                                if (LocalDateTime.parse(StringsKt.substringBefore(name, ".", name), LogFileManager.FILE_NAME_FORMATTER)
                                        .isBefore(LocalDateTime.now().minusHours(48L))) {
                                    file2.getName();
                                    file2.delete();
                                }
                            }
                        }
                        // Rotation is checked before writing. A file already at 1,000,000 bytes or
                        // more gets a fresh path, but one at 999,999 bytes takes the whole batch
                        // and can end above the limit. A null path, as on the first flush, also
                        // gets a fresh path.
                        String currentFilePath = target3.currentFilePath;
                        File file3;
                        if (currentFilePath != null) {
                            file3 = new File(currentFilePath);
                            if (file3.length() >= 1000000L) {
                                file3.length();
                                target3.currentFilePath = LogFileManager.Companion.newLogFilePath(target3.folderPath);
                                file3 = new File(target3.currentFilePath);
                            }
                        } else {
                            String newFilePath = target3.currentFilePath = LogFileManager.Companion.newLogFilePath(target3.folderPath);
                            file3 = new File(newFilePath);
                        }
                        if (!file3.exists()) {
                            file3.getPath();
                            file3.createNewFile();
                        }
                        Iterator it = arrayList.iterator();
                        while (it.hasNext()) {
                            // Each entry is written as its toString plus a newline, in UTF-8, so
                            // the file holds one entry per line.
                            String line = (LogFileManager.Companion.LogEntry) it.next() + "\n";
                            Charset charset = java.nio.charset.StandardCharsets.UTF_8;
                            byte[] bytes = line.getBytes(charset);
                            // The file is opened in append mode for every entry and closed right
                            // after that write. If the write throws, the stream is closed with
                            // that throwable passed along, and the throwable is rethrown.
                            FileOutputStream fileOutputStream = new FileOutputStream(file3, true);
                            try {
                                fileOutputStream.write(bytes);
                            } catch (Throwable th) {
                                try {
                                    throw th;
                                } finally {
                                    CommonUtils.closeWithSuppressed(fileOutputStream, th);
                                }
                            }
                            CommonUtils.closeWithSuppressed(fileOutputStream, null);
                        }
                    }
                    return;
                }
            }
        } catch (Throwable th2) {
            throw rethrow(th2);
        }
    }

    @Override
    public Object apply(Object obj) {
        switch (kind) {
            case 2: {
                // Each row from the cursor's current position onward gives a count in column 0 and
                // a log source in column 1. These are recorded as events dropped for being too
                // old. The result is null, so only the side effect matters.
                SQLiteEventStore target = (SQLiteEventStore) this.target;
                Cursor cursor = (Cursor) obj;
                while (cursor.moveToNext()) {
                    int count = cursor.getInt(0);
                    String logSource = cursor.getString(1);
                    target.recordLogEventDropped(count, LogEventDropped.Reason.MESSAGE_TOO_OLD, logSource);
                }
                return null;
            }
            case 10: {
                BaseStatsFragment target = (BaseStatsFragment) this.target;
                DataRequest dataRequest = (DataRequest) obj;
                int titleResId = target.getTitleResId();
                // A zero title resource or a set U flag yields "". Otherwise the date range text
                // gets TO_DASH_PATTERN matches replaced by "-", then TO_SLASH_PATTERN matches by
                // "/". It is joined to the title as "title_range", and the result gets
                // TO_UNDERSCORE_PATTERN, then UNDERSCORE_CLEANUP_PATTERN, matches replaced by "_".
                return titleResId == 0 || target.U ? ""
                        : BaseStatsFragment.UNDERSCORE_CLEANUP_PATTERN.matcher(BaseStatsFragment.TO_UNDERSCORE_PATTERN.matcher(
                        String.format("%s_%s", target.requireContext().getString(titleResId),
                                BaseStatsFragment.TO_SLASH_PATTERN.matcher(BaseStatsFragment.TO_DASH_PATTERN
                                        .matcher(target.getDateRangeText(dataRequest)).replaceAll(Matcher.quoteReplacement("-")))
                                        .replaceAll(Matcher.quoteReplacement("/")))).replaceAll("_")).replaceAll("_");
            }
            // Kind 11: each chart request becomes the model the reminder chart shows.
            case 11:
                return ((ReminderFragment) this.target).buildDisplayModel((DataRequest) obj);
            default:
                return ((MonthViewAdapter) this.target).onMonthSelected((DataRequest) obj);
        }
    }

    /**
     * Ignores kind: the target is always cast to TransportUploader and its event store cleaned up,
     * with null as the result.
     */
    @Override
    public Object execute() {
        ((TransportUploader) this.target).eventStore.cleanUp();
        return null;
    }

    @Override
    public void onChanged(Object value) {
        // Both branches show the same dialog and differ only in target class: kind 3 takes a
        // BaseBindingFragment, any other kind a BaseBindingBottomSheet.
        switch (kind) {
            case 3: {
                androidx.fragment.app.Fragment fragment = (BaseBindingFragment) this.target;
                DialogBoxData dialogModel = (DialogBoxData) value;
                // A null model shows nothing; each non-null emission opens a new dialog under the
                // model's tag. requireActivity throws IllegalStateException when the fragment is
                // not attached.
                if (dialogModel != null) {
                    new DialogBoxFragment(dialogModel).show(fragment.requireActivity().getSupportFragmentManager(), dialogModel.getTag());
                }
                return;
            }
            default: {
                androidx.fragment.app.Fragment fragment = (BaseBindingBottomSheet) this.target;
                DialogBoxData dialogModel = (DialogBoxData) value;
                if (dialogModel != null) {
                    new DialogBoxFragment(dialogModel).show(fragment.requireActivity().getSupportFragmentManager(), dialogModel.getTag());
                }
                return;
            }
        }
    }

    @Override
    public void run() {
        // Kind 4 dismisses a ProgressDialog target; every other kind pushes TRUE into the
        // ReportFragment's dataEnabled.
        switch (kind) {
            case 4:
                ((ProgressDialog) this.target).dismiss();
                return;
            default:
                ((ReportFragment) this.target).dataEnabled.onNext(Boolean.TRUE);

                return;
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // At call sites written as throw rethrow(x), T is inferred as RuntimeException and the
        // cast is erased, so any Throwable escapes as is. The return type is never produced and
        // only lets callers write throw.
        throw (T) thrown;
    }
}
