/*
 * Bundles many small callbacks in one class. The final kind field picks the branch inside accept
 * and apply, while every other interface method casts target to one fixed type and ignores kind.
 * The largest branch, apply with kind 0, posts a gzip-compressed JSON body over HttpURLConnection.
 * It turns the status, a redirect location or a server-requested wait into an HttpResponse. Other
 * branches check an NFC tag id, set up entry screens, load report data, copy migrated databases
 * and cancel pending work.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.nfc.Tag;
import android.os.Bundle;
import android.text.method.DigitsKeyListener;
import android.util.Log;

import com.abbottdiabetescare.flashglucose.sensorabstractionservice.ResultFilter;
import com.freestylelibre.app.br.R;
import com.google.android.material.navigation.NavigationView;
import com.torvodor.app.ui.common.DataMigrationActivity;
import com.torvodor.app.ui.common.WebViewActivity;
import com.torvodor.app.ui.notes.ManualBgEntryActivity;
import com.torvodor.app.ui.notes.NotesEntryActivity;
import com.torvodor.app.ui.settings.accountoptions.DeleteAccountFragment;
import com.torvodor.app.ui.setup.NameAndBirthDateActivity;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class TaskDispatcher implements Listener.ListenerCallback, SavedStateCallback, DataMigrationActivity.MigrationCallback, NavigationView.OnNavigationItemSelectedListener, PendingWorkCanceller.CriticalSection, Consumer, ActionCallback, Observer, Task, Consumer2 {
    public final int kind;
    public final Object target;

    public TaskDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onSuccess(EmitterSource.Emitter parcel) {
        ((GlucoseBackgroundTutorialFragment) target).flagSource.set(Boolean.TRUE);

        // Emits exactly one true value and then completes, after the fragment's flag has been set
        // to true.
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
                // Finishes the manual entry activity whatever value arrives.
                Activity activity = (ManualBgEntryActivity) target;
                activity.finish();
                return;
            }
            case 2: {
                NotesEntryActivity activity = (NotesEntryActivity) target;
                Integer num = (Integer) obj;
                // The value is a string resource id whose text lists the characters the carbs
                // field accepts. DigitsKeyListener blocks any other character.
                activity.foodCarbsField.setKeyListener(DigitsKeyListener
                                             .getInstance(activity.getString(num.intValue())));

                activity.foodCarbsField.addTextChangedListener(new DecimalTextWatcher());

                return;
            }
            case 3: {
                NameAndBirthDateActivity activity = (NameAndBirthDateActivity) target;
                Throwable e = (Throwable) obj;
                int flags = NameAndBirthDateActivity.DEFAULT_REQUEST_CODE;
                AppSettingsManager.showDefaultNetworkErrorDialog(activity, e, null);
                return;
            }
            default: {
                WebViewActivity activity_webview = (WebViewActivity) target;
                String path = (String) obj;
                NullChecks.checkParam(activity_webview, "$activity");
                final String url_with_base = "file:///" + path;
                NullChecks.checkParam(url_with_base, "url");
                activity_webview.url = url_with_base;
                activity_webview.loadContent();
                return;
            }
        }
    }


    @Override
    public Object apply(Object obj) {
        try {
            switch (kind) {
                case 0: {
                    HttpTransportBackend backend = (HttpTransportBackend) target;
                    HttpTransportBackend.HttpRequest request = (HttpTransportBackend.HttpRequest) obj;
                    backend.getClass();
                    URL url = request.url;
                    if (Log.isLoggable(TransportLog.tag("CctTransportBackend"), 4)) {
                        String.format("Making request to: %s", url);
                    }
                    HttpURLConnection httpURLConnection = (HttpURLConnection) request.url.openConnection();
                    // The connect timeout is fixed at 30 seconds and the read timeout comes from
                    // the backend. Redirects are not followed, so 301, 302 and 307 can be reported
                    // with their Location header below.
                    httpURLConnection.setConnectTimeout(30000);
                    httpURLConnection.setReadTimeout(backend.readTimeout);
                    httpURLConnection.setDoOutput(true);
                    httpURLConnection.setInstanceFollowRedirects(false);
                    httpURLConnection.setRequestMethod("POST");
                    httpURLConnection.setRequestProperty("User-Agent", String.format("datatransport/%s android/", "3.1.5"));
                    httpURLConnection.setRequestProperty("Content-Encoding", "gzip");
                    httpURLConnection.setRequestProperty("Content-Type", "application/json");
                    httpURLConnection.setRequestProperty("Accept-Encoding", "gzip");
                    String apiKey = request.apiKey;
                    // The API key header is added only when the request carries a key.
                    if (apiKey != null) {
                        httpURLConnection.setRequestProperty("X-Goog-Api-Key", apiKey);
                    }
                    // Failures while opening or writing the body do not throw. A connection or
                    // host lookup failure becomes a synthetic status 500, and an encoding or other
                    // I/O failure becomes a 400, both with no redirect and no wait.
                    try (OutputStream outputStream = httpURLConnection.getOutputStream();
                         GZIPOutputStream gZIPOutputStream = new GZIPOutputStream(outputStream)) {
                        backend.dataEncoder.encode(new BufferedWriter(new OutputStreamWriter(gZIPOutputStream)), request.body);
                    } catch (ConnectException | UnknownHostException e) {
                        TransportLog.tag("CctTransportBackend");
                        return new HttpTransportBackend.HttpResponse(500, null, 0);
                    } catch (DataEncodingException | IOException e) {
                        TransportLog.tag("CctTransportBackend");
                        return new HttpTransportBackend.HttpResponse(400, null, 0);
                    }
                    int responseCode = httpURLConnection.getResponseCode();
                    Integer boxedCode = responseCode;
                    if (Log.isLoggable(TransportLog.tag("CctTransportBackend"), 4)) {
                        String.format("Status Code: %d", boxedCode);
                    }
                    TransportLog.debug("CctTransportBackend", "Content-Type: %s", httpURLConnection.getHeaderField("Content-Type"));
                    TransportLog.debug("CctTransportBackend", "Content-Encoding: %s", httpURLConnection.getHeaderField("Content-Encoding"));
                    // Example: 307 returns the Location header as the redirect URL with a wait of
                    // 0, and 404 returns just the code. Only 200 reads the body.
                    if (responseCode != 302 && responseCode != 301 && responseCode != 307) {
                        if (responseCode != 200) {
                            return new HttpTransportBackend.HttpResponse(responseCode, null, 0);
                        }
                        try (InputStream inputStream = httpURLConnection.getInputStream();
                             InputStream gZIPInputStream = "gzip".equals(httpURLConnection.getHeaderField("Content-Encoding")) ? new GZIPInputStream(inputStream) : inputStream) {
                            return new HttpTransportBackend.HttpResponse(responseCode, null,
                                    ServerResponse.parse(new BufferedReader(new InputStreamReader(gZIPInputStream))).waitMillis);
                        }
                    }
                    return new HttpTransportBackend.HttpResponse(responseCode, new URL(httpURLConnection.getHeaderField("Location")), 0);
                }
                case 5: {
                    CarbohydrateUnitsFragment carbohydrateUnitsFragment = (CarbohydrateUnitsFragment) target;
                    Float f = (Float) obj;
                    // Formats the serving size text with the grams value passed in.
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
                // Any kind other than 0, 5, 7 and 9 loads report data here. It loads historic,
                // realtime and notes data in local time on the default scheduler and maps it for
                // the report. Errors are replaced by NullToEmptyMapper's result instead of being
                // signalled.
                default: {
                    ReportFragment reportFragment = (ReportFragment) target;
                    DataRequest dataRequest2 = (DataRequest) obj;
                    return GlucoseDataResult.load(reportFragment.preferences, reportFragment.eventTracker,
                            dataRequest2, HistoryMode.HISTORIC_REALTIME_AND_NOTES, TimeZoneMode.LOCAL
                    ).subscribeOn(EventLogKeys.DEFAULT_SCHEDULER)
                            .map(new ReportDataMapper())
                            .onErrorReturn(NullToEmptyMapper.INSTANCE);
                }
            }
        } catch (Throwable thrown) {
            // Anything thrown, checked or not, including a failure of getResponseCode, is rethrown
            // unchanged rather than wrapped, because apply declares no checked exceptions.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void onMigrationResult(MigrationData migrationData) {
        DataMigrationActivity activity = (DataMigrationActivity) this.target;
        int flags = DataMigrationActivity.DEFAULT_FLAG;
        // The hashes are stored before any file is copied.
        activity.storeSignatureHashes(migrationData.getSignatureHash(), migrationData.getCertificateHash());

        // Copy sas db
        File sasDbFile = new File(activity.getFilesDir(), "sas.db");
        activity.copyUriToFile(migrationData.getSasDatabase(), sasDbFile);

        // The notes database is first copied to a cache file, then handed to copyNotesDatabase to
        // produce apollo.db in the files directory. The SAS database is copied straight to its
        // target.
        File cacheFile = new File(activity.getCacheDir(), "apollo-migrated.db");
        activity.copyUriToFile(migrationData.getNotesDatabase(), cacheFile);
        File newFile = new File(activity.getFilesDir(), "apollo.db");
        activity.copyNotesDatabase(cacheFile, newFile);
    }


    @Override
    public void onSaveState(Bundle bundle) {
            ((SavedStateDelegate) target).callback.onSaveState(bundle);
    }

    @Override
    public Object cancelAll() {
        PendingWorkCanceller canceller = (PendingWorkCanceller) target;
        // Cancels every work item the repository lists, passing 1 to the tracker for each. An
        // empty list cancels nothing, and null is always returned.
        for (WorkItem item : canceller.repository.getItems()) {
            canceller.tracker.cancel(item, 1);
        }
        return null;

    }

    @Override
    public void showPasswordError(Object obj) {
            DeleteAccountFragment fragment = (DeleteAccountFragment) target;
            Boolean isInvalid = (Boolean) obj;
            int flags = DeleteAccountFragment.DEFAULT_FLAG;
            NullChecks.checkParam(fragment, "this$0");
            NullChecks.checkValue(isInvalid, "isInvalid");
            // true shows the invalid-password message on the password field, and false clears any
            // error shown there.
            if (isInvalid.booleanValue()) {
                ((DeleteAccountBindingBase) fragment.getBinding()).passwordLayout.setError(fragment.getString(R.string.invalidPasswordErrorMessage));
            } else {
                ((DeleteAccountBindingBase) fragment.getBinding()).passwordLayout.setError(null);
            }
    }

    /** Kind 4: a navigation drawer item opens its screen. */
    @Override
    public boolean onNavigationItemSelected(android.view.MenuItem menuItem) {
        ((BaseNavigationActivity) target).onNavigationItemSelected(menuItem);
        // Returning true marks the tapped item as selected in the NavigationView.
        return true;
    }

    /**
     * Pushes true into the stats fragment's dataEnabled stream.
     */
    @Override
    public void run() {

            ((BaseStatsFragment) target).dataEnabled.onNext(Boolean.TRUE);
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased, so the cast is unchecked and the original throwable propagates as it is.
        // The method never returns, so callers write throw sneakyThrow(...) only to satisfy the
        // compiler.
        throw (T) thrown;
    }
}
