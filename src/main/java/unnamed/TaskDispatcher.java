package unnamed;

import android.view.MenuItem;
import androidx.lifecycle.Observer;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import kotlin.jvm.internal.Intrinsics;
import android.app.Activity;
import android.content.Context;
import android.nfc.Tag;
import android.text.method.DigitsKeyListener;

import com.abbottdiabetescare.flashglucose.sensorabstractionservice.ResultFilter;
import com.freestylelibre.app.br.R;
import com.google.android.material.navigation.NavigationView;
import com.torvodor.app.ui.common.DataMigrationActivity;
import com.torvodor.app.ui.common.WebViewActivity;
import com.torvodor.app.ui.notes.ManualBgEntryActivity;
import com.torvodor.app.ui.notes.NotesEntryActivity;
import com.torvodor.app.ui.settings.accountoptions.DeleteAccountFragment;
import com.torvodor.app.ui.setup.NameAndBirthDateActivity;

import java.io.File;

/**
 * One class serves several callback interfaces. `kind` picks the branch in accept and apply, and
 * `target` is cast to the type that branch expects. A mismatched kind and target fails with
 * ClassCastException.
 */
public final class TaskDispatcher implements ObservableOnSubscribe<Object>, DataMigrationActivity.MigrationCallback,
        NavigationView.OnNavigationItemSelectedListener, Consumer<Object>, Function<Object, Object>, Action, Observer<Object> {
    public final int kind;
    public final Object target;

    public TaskDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * The fragment flag is set before the emit, so a subscriber reacting to true already sees it.
     * This emits exactly one value, then completes.
     */
    @Override
    public void subscribe(ObservableEmitter<Object> parcel) {
        ((GlucoseBackgroundTutorialFragment) target).flagSource.set(Boolean.TRUE);

        parcel.onNext(true);

        parcel.onComplete();
    }

    @Override
    public void accept(Object obj) {
        switch (kind) {
            case 0: {
                Tag tag = (Tag) target;
                ScanSensorFragment.ScanFlags scanFlags = (ScanSensorFragment.ScanFlags) obj;
                // Throw exception if tag is invalid
                boolean familyToError = tag != null && tag.getId().length == 8 ? false : true;
                if (familyToError) {
                    throw new ErrorCodes(ErrorCodes.ErrorCode.SAS_SENSOR_TRANSMISSION_ERROR,
                            "Tag id check failed.");
                }
                return;
            }
            case 1: {
                Activity activity = (ManualBgEntryActivity) target;
                activity.finish();
                return;
            }
            case 2: {
                NotesEntryActivity activity = (NotesEntryActivity) target;
                Integer num = (Integer) obj;
                // The accepted digit set comes from the string resource whose id arrives as obj.
                activity.foodCarbsField.setKeyListener(DigitsKeyListener
                                             .getInstance(activity.getString(num.intValue())));

                // addTextChangedListener adds rather than replaces, so running this branch twice
                // attaches two watchers.
                activity.foodCarbsField.addTextChangedListener(new NumberInputWatcher());

                return;
            }
            case 3: {
                NameAndBirthDateActivity activity = (NameAndBirthDateActivity) target;
                Throwable e = (Throwable) obj;
                int flags = NameAndBirthDateActivity.DEFAULT_REQUEST_CODE;
                // Every throwable is shown through the default network error dialog, whatever its
                // cause.
                AppSettingsManager.showDefaultNetworkErrorDialog(activity, e, null);
                return;
            }
            default: {
                WebViewActivity activity_webview = (WebViewActivity) target;
                String path = (String) obj;
                Intrinsics.checkNotNullParameter(activity_webview, "$activity");
                final String url_with_base = "file:///" + path;
                Intrinsics.checkNotNullParameter(url_with_base, "url");
                activity_webview.setUrl(url_with_base);
                activity_webview.loadContent();
                return;
            }
        }
    }


    @Override
    public Object apply(Object obj) {
        try {
            switch (kind) {
                case 5: {
                    CarbohydrateUnitsFragment carbohydrateUnitsFragment = (CarbohydrateUnitsFragment) target;
                    Float f = (Float) obj;
                    return carbohydrateUnitsFragment.getString(R.string.serving_size_in_grams, f);
                }
                case 7: {
                    Context context = (Context) target;
                    TextToSpeechSetting textToSpeechSetting = (TextToSpeechSetting) obj;
                    return context.getString(textToSpeechSetting.labelRes);
                }
                case 9: {
                    SensorSession session = (SensorSession) target;
                    DataRequest dataRequest = (DataRequest) obj;
                    return session.queryReadings(dataRequest.getStart(), dataRequest.getEnd(),
                            1, ResultFilter.ONLY_SELECTED);
                }
                default: {
                    ReportFragment reportFragment = (ReportFragment) target;
                    DataRequest dataRequest2 = (DataRequest) obj;
                    // onErrorReturn turns a load or mapping failure into the mapper's fallback
                    // value instead of an error signal.
                    return GlucoseDataResult.load(reportFragment.preferences, reportFragment.eventTracker,
                            dataRequest2, HistoryMode.HISTORIC_REALTIME_AND_NOTES, TimeZoneMode.LOCAL
                    ).subscribeOn(EventLogKeys.DEFAULT_SCHEDULER)
                            .map(new ReportDataMapper())
                            .onErrorReturn(NullToEmptyMapper.INSTANCE);
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void onMigrationResult(MigrationData migrationData) {
        // The notes database is staged in the cache directory and then passed to
        // copyNotesDatabase, while sas.db is copied straight into the files directory.
        DataMigrationActivity activity = (DataMigrationActivity) this.target;
        int flags = DataMigrationActivity.DEFAULT_FLAG;
        // Hashes are stored before any file is copied.
        activity.storeSignatureHashes(migrationData.getSignatureHash(), migrationData.getCertificateHash());

        // Copy sas db
        File sasDbFile = new File(activity.getFilesDir(), "sas.db");
        activity.copyUriToFile(migrationData.getSasDatabase(), sasDbFile);

        File cacheFile = new File(activity.getCacheDir(), "apollo-migrated.db");
        activity.copyUriToFile(migrationData.getNotesDatabase(), cacheFile);
        File newFile = new File(activity.getFilesDir(), "apollo.db");
        activity.copyNotesDatabase(cacheFile, newFile);
    }


    /** Kind 4: a navigation drawer item opens its screen. */
    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        ((BaseNavigationActivity) target).onNavigationItemSelected(menuItem);
        return true;
    }

    @Override
    public void onChanged(Object obj) {
            DeleteAccountFragment fragment = (DeleteAccountFragment) target;
            Boolean isInvalid = (Boolean) obj;
            int flags = DeleteAccountFragment.DEFAULT_FLAG;
            Intrinsics.checkNotNullParameter(fragment, "this$0");
            Intrinsics.checkNotNullExpressionValue(isInvalid, "isInvalid");
            // A null error clears the message, so a later valid result removes a stale one.
            if (isInvalid.booleanValue()) {
                ((DeleteAccountBindingBase) fragment.getBinding()).passwordLayout.setError(fragment.getString(R.string.invalidPasswordErrorMessage));
            } else {
                ((DeleteAccountBindingBase) fragment.getBinding()).passwordLayout.setError(null);
            }
    }

    @Override
    public void run() {
            ((BaseStatsFragment) target).dataEnabled.onNext(Boolean.TRUE);
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
