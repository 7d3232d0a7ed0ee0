/*
 * Copies data from an older, separately installed package into this app. On a fresh start, the
 * intent action ("initialCopy" or "finalCopy") picks a callback. bindMigrationService then looks
 * for a package whose signatures all equal a built-in one and which declares the migration
 * service, binds to it, and runs the service call on an io scheduler while a progress dialog
 * blocks the screen. If no such package exists or binding fails for good, the stored hash keys are
 * cleared and finishMigration sets the done flag and starts the next screen. A failed bind can
 * launch a workaround activity once; its result re-enters migrateIfSpaceAvailable with the
 * workaround turned off.
 */
package com.torvodor.app.ui.common;

import android.app.AlarmManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.content.pm.Signature;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;

import com.freestylelibre.app.br.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;

import lombok.SneakyThrows;
import unnamed.AlarmScheduler;
import unnamed.AlertDialogs;
import unnamed.AppComponent;
import unnamed.AppSession;
import unnamed.AsyncOperation;
import unnamed.CallableOperation;
import unnamed.CallbackDispatcher;
import unnamed.ComponentHolder;
import unnamed.DialogClickHandler3;
import unnamed.EventLoader;
import unnamed.EventLogKeys;
import unnamed.Logger2;
import unnamed.MigrationData;
import unnamed.MultiCallback;
import unnamed.Provider2;
import unnamed.ResultObserver;
import unnamed.SchedulerProvider;
import unnamed.ServiceAction;
import unnamed.ServiceCallTask;
import unnamed.StreamUtils;
import unnamed.SubscriptionUtils;
import unnamed.SuccessHandler;
import unnamed.TaskDispatcher;

public class DataMigrationActivity extends BaseActivity
{
    public static final int DEFAULT_FLAG = 0;

    /**
     * All migration state lives in this private preferences file: the done flag and the two hash
     * strings, which the static hasMigrationMarker reads without an activity instance.
     */
    private static final String PREFERENCES_NAME = "DataMigrationActivityPrefs";
    private static final String DONE_PREFERENCES_KEY = "done";
    private static final String SAS_HASH_KEY = "sasSha1";
    private static final String APP_HASH_KEY = "appSha1";
    private static final String IN_PROGRESS_ACTION_KEY = "inProgressAction";

    public Provider2<Intent> nextIntentSupplier;

    public AppSession dataStore;

    /**
     * The intent action that selects which copy step runs; it is saved in the instance bundle so a
     * recreated activity knows it without starting a new bind.
     */
    public String inProgressAction;
    /**
     * Observer of the running service call, kept so onDestroy can dispose it; it stays null until
     * a service connection has been made.
     */
    public ResultObserver migrationSubscription;

    /**
     * True if either hash value is present. storeSignatureHashes(null, null) writes nulls, which
     * SharedPreferences treats as removing the keys, so after any of the give-up paths in this
     * class this returns false.
     */
    public static boolean hasMigrationMarker(Context context)
    {
        String sasSha1 = context.getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE)
                .getString(SAS_HASH_KEY, null);
        String appSha1 = context.getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE)
                .getString(APP_HASH_KEY, null);
        return sasSha1 != null || appSha1 != null;
    }

    @Override
    public final void injectDependencies(ComponentHolder component)
    {
        // Fills the base activity's fields from the component, then this screen's own next-intent
        // supplier and the data store whose database copyNotesDatabase closes.
        AppComponent appComponent = (AppComponent) component;
        sessionManager = appComponent.sessionManagerProvider.get();
        eventLogger = appComponent.eventLoggerProvider.get();
        appDataStore = appComponent.dataStoreProvider.get();
        appPreferences = appComponent.appPreferencesProvider.get();
        analytics = appComponent.analyticsProvider.get();
        clockProvider = appComponent.clockProvider;
        sensorRepository = appComponent.sensorRepositoryProvider.get();
        alertManager = appComponent.alertManagerProvider.get();
        accountRepository = appComponent.accountRepositoryProvider.get();
        networkMonitor = appComponent.networkMonitorProvider.get();
        nextIntentProvider = appComponent.nextIntentProvider;
        unitSettingsProvider = appComponent.unitSettingsProvider;
        timeZoneProvider = appComponent.timeZoneProvider;
        permissionHelper = appComponent.permissionHelperProvider.get();
        localeProvider = appComponent.localeProvider;
        syncManager = appComponent.syncManagerProvider.get();
        uploadManager = appComponent.uploadManagerProvider.get();
        termsProvider = appComponent.termsProvider;
        appLifecycle = appComponent.appLifecycleProvider.get();
        AlarmManager manager = appComponent.alarmManagerProvider.get();
        crashReporter = appComponent.crashReporterProvider.get();
        reminderScheduler = appComponent.reminderSchedulerProvider.get();
        themeManager = appComponent.themeManagerProvider.get();
        nextIntentSupplier = appComponent.nextIntentProvider;
        dataStore = appComponent.dataStoreProvider.get();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Only a fresh start runs the migration; on recreation the action is restored from the
        // bundle and no bind is started here.
        if (savedInstanceState != null && savedInstanceState.containsKey(IN_PROGRESS_ACTION_KEY)) {
            inProgressAction = savedInstanceState.getString(IN_PROGRESS_ACTION_KEY);
        } else {
            inProgressAction = getIntent().getAction();
            migrateIfSpaceAvailable(true);
        }
    }

    public final void migrateIfSpaceAvailable(boolean allowWorkaround) {
        // At least 20 MB of free space is needed to copy the data
        if (AlarmScheduler.getAvailableBytes(this) < 20971520L) {
            // Below 20 × 1024 × 1024 = 20971520 bytes only this dialog is shown: no bind is
            // attempted, so neither the copy nor finishMigration runs from this call.
            AlertDialogs.createMessageDialog(
                this,
                0,
                R.string.insufficientSpaceMessage,
                DEFAULT_FLAG,
                new DialogClickHandler3(3, this)).show();
            return;
        }
        // Each copy step gets its own callback for the service result; any action other than these
        // two strings binds nothing.
        if ("initialCopy".equals(inProgressAction)) {
            bindMigrationService(new TaskDispatcher(3, this), allowWorkaround);
        } else if ("finalCopy".equals(inProgressAction)) {
            bindMigrationService(new MultiCallback(3, this), allowWorkaround);
        }
    }

    @SneakyThrows
    public final void copyUriToFile(Uri src, File dest) {
        // Resources open in order, so dest is created or truncated before the null check, and both
        // streams close on every path. A null stream becomes FileNotFoundException, and
        // @SneakyThrows lets such checked exceptions leave without a throws clause.
        try (InputStream is = getContentResolver().openInputStream(src); FileOutputStream fos = new FileOutputStream(dest)) {
            if (is != null) {
                StreamUtils.copy(is, fos);
            } else {
                throw new FileNotFoundException();
            }
        }
    }

    public final void copyNotesDatabase(File src, File dest) {
        // Merges rows from src into dest. The data store's database is closed first, and dest gets
        // its own read-write connection, which the finally block below always closes.
        dataStore.closeDatabase();
        SQLiteDatabase destDb = SQLiteDatabase.openDatabase(dest.getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE);
        try {
            // ATTACH runs before beginTransaction because SQLite does not allow attaching a
            // database inside a transaction; src's tables are then reachable under the schema name
            // source.
            destDb.execSQL(String.format("ATTACH DATABASE '%s' AS %s;", src.getAbsolutePath(), "source"));
            destDb.beginTransaction();
            try {
                // Both inserts share one transaction, so either both take effect or neither does.
                // For notes, a source row whose key already exists in dest replaces it, and the
                // same column list on both sides keeps values aligned by position.
                destDb.execSQL(String.format("INSERT OR REPLACE INTO %1$s(%2$s) SELECT %2$s FROM %3$s.%1$s;",
                    "notes",
                    "Id,timestampUTC,timeZoneLocal,foodType,foodCarbs,servingSize,carbUnit,exerciseIntensity,exerciseMinutes,deleted,comment,fastInsulinDose,slowInsulinDose,isAssociatedToScan",
                    "source"));
                // For deletedNotes, INSERT OR IGNORE keeps the row already in dest when a key
                // clashes and drops the source copy.
                destDb.execSQL(String.format("INSERT OR IGNORE INTO %1$s(%2$s) SELECT %2$s FROM %3$s.%1$s;",
                    "deletedNotes",
                    "Id,note_id",
                    "source"));
                destDb.setTransactionSuccessful();
            } finally {
                destDb.endTransaction();
            }
            // Detach happens only after the transaction has ended. If any step throws, the error
            // is logged and rethrown, and dest is still closed.
            destDb.execSQL(String.format("DETACH DATABASE %s;", "source"));
        } catch (Exception e) {
            Logger2.exception(e, "Error copying notes");
            throw e;
        } finally {
            destDb.close();
        }
    }

    public final void finishMigration() {
        // The done flag is written before the next activity starts; apply saves in the background,
        // so the write is not awaited.
        getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE).edit()
                .putBoolean(DONE_PREFERENCES_KEY, true)
                .apply();
        Logger2.debug("StartingActvity: %s", nextIntentSupplier.get());
        startActivity(nextIntentSupplier.get());
        finish();
    }

    public final void bindMigrationService(MigrationCallback callback, boolean allowWorkaround) {
        // pkg stays null unless a package passes three checks: the name prefix, every signature
        // equal to the expected one, and a service with the migration class name. The labelled
        // break keeps the first such package in the order getInstalledPackages returns them.
        String pkg = null;
        search:
        for (PackageInfo packageInfo : getPackageManager().getInstalledPackages(
                PackageManager.GET_SIGNATURES | PackageManager.GET_SERVICES)) {
            // A package that reports no signatures is skipped here; one with any differing
            // signature is skipped by the continue below.
            if (packageInfo.packageName.startsWith("com.torvodor.app") && packageInfo.signatures != null &&
                    packageInfo.signatures.length >= 1) {
                Signature expectedSignature = new Signature("308203753082025da003020102020440a80882300d06092a864886f70d01010b0500306b310b30090603550406130255533110300e06035504081307556e6b6e6f776e3110300e06035504071307556e6b6e6f776e31123010060355040a13094c696272654c696e6b3110300e060355040b1307556e6b6e6f776e31123010060355040313094c696272654c696e6b301e170d3135303730323230333530355a170d3432313131373230333530355a306b310b30090603550406130255533110300e06035504081307556e6b6e6f776e3110300e06035504071307556e6b6e6f776e31123010060355040a13094c696272654c696e6b3110300e060355040b1307556e6b6e6f776e31123010060355040313094c696272654c696e6b30820122300d06092a864886f70d01010105000382010f003082010a0282010100a981cbe8d260d3a74f4cd262d4bee9d367c0c70efedb05602f13af663733157a957831d7117eb34e6c9fbdd643021579068ca0cc01d8f083b3ab36b16ba6f51e972374c8a231d6100b9b77efb2314fd1649d6df49b080a67ddacc8be3144d016eb89a2f351002c31be9e529137639f7acb6101d6d64092d785a5412ad92cb97c55cd4199f6c260093e17024dfb771a8ecf1a7e3ec9e8b59ae8fe361afcf5ac87dd5e1e9d810620a6af1dec0a0f366b5dfef955fa35877366405be341cd1f4e8227d125d4a4a99cc1359c0d185149088461ba1eb826605289e0de1c186594aa5d098989a42f96a3b3d3024ae99e738dd9ec89f767930d14ca0a02a7661d8a07f10203010001a321301f301d0603551d0e04160414aa63178a99cf4c74086cb524763efa45b7233959300d06092a864886f70d01010b0500038201010083bc8674ae5218fb472cf3c42731cd9f886baadc1647e90d9c904a62edfd6be86fdc5df3e27e9dafd89157bc9c40884d6317a1c4bd5e1d807b273aeac550151e51a57db14e2babb8538e400fa3cee504ed3de3a995103a1121186de379995ce0a346c44455a07e956a2ab93780c8c5d1cd8ef80a85f6c25e9db64f4f02934a1f4acec77e39a5b456392c57550e2b3b6c866802b8eb657172253ef271dcfc26c7e16ee73ea555fd9cda604eebfc45fddbc7dd9dce2e962ca82940bc16c7092624ff30eb012a8dc219368b425e2266935a47b3d50e8ed0e51b85468654cd8c8538a9726920745ff635ba9de5b2d8b923468d9a31dd51d8322d99b99c0460fcd248");
                // Every signature of the package has to match the expected certificate
                boolean allSignaturesMatch = true;
                for (Signature signature : packageInfo.signatures) {
                    if (!expectedSignature.equals(signature)) {
                        allSignaturesMatch = false;
                        break;
                    }
                }
                if (!allSignaturesMatch) {
                    continue;
                }
                // A package that declares no services yields an empty array here instead of null,
                // so the loop simply does nothing.
                for (ServiceInfo serviceInfo : packageInfo.services != null ? packageInfo.services : new ServiceInfo[0]) {
                    if ("com.freestylelibre.app.datamigration.DataMigrationService".equals(serviceInfo.name)) {
                        pkg = packageInfo.packageName;
                        break search;
                    }
                }
            }
        }
        // With no qualifying package, the hashes are cleared and the flow goes straight to the
        // next screen, as on the bind-failure paths below.
        if (pkg == null) {
            storeSignatureHashes(null, null);
            finishMigration();
            return;
        }

        Intent serviceIntent = new Intent();
        serviceIntent.setComponent(new ComponentName(pkg, "com.freestylelibre.app.datamigration.DataMigrationService"));
        // On connection, a non-cancelable progress dialog covers the screen while ServiceCallTask
        // gets the callback and the binder on the io scheduler. Results come back on the main
        // thread, and the two doFinally steps receive the dialog and then this connection.
        // Disconnection is ignored.
        MigrationDialogListener conn = new MigrationDialogListener() {
            @Override
            public void onServiceDisconnected(ComponentName componentName) { }

            @Override
            public void onServiceConnected(ComponentName componentName, IBinder service) {
                ProgressDialog dialog = ProgressDialog.show(DataMigrationActivity.this,
                        null,
                        getString(R.string.loading),
                        true);
                dialog.setCancelable(false);
                AsyncOperation operation = new CallableOperation<>(new ServiceCallTask(1, callback, service))
                        .runOn(EventLogKeys.io)
                        .deliverOn(SchedulerProvider.mainThread())
                        .doFinally(new EventLoader(4, dialog))
                        .doFinally(new ServiceAction(2, this));
                ResultObserver observer = new ResultObserver<>(new SuccessHandler(0, this), new CallbackDispatcher(1, this));
                operation.subscribe(observer);
                // Stored so onDestroy can dispose the subscription if the activity goes away
                // mid-copy.
                migrationSubscription = observer;
            }
        };

        // When bindService returns false, the connection is still unbound, as the platform
        // expects. If the workaround is allowed, the same package's workaround activity is started
        // with request code 100, and onActivityResult retries with the workaround off. It
        // therefore runs at most once per chain, and a second failure gives up.
        if (!bindService(serviceIntent, conn, BIND_AUTO_CREATE)) {
            unbindService(conn);
            if (allowWorkaround) {
                Logger2.error("Failure binding to data migration service, attempting workaround");
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(pkg, "com.freestylelibre.app.datamigration.WorkaroundActivity"));
                if (intent.resolveActivity(getPackageManager()) != null) {
                    Logger2.debug("StartingActvity: %s", intent);
                    startActivityForResult(intent, 100);
                } else {
                    Logger2.error("Failure binding to data migration service, cannot workaround");
                    storeSignatureHashes(null, null);
                    finishMigration();
                }
            } else {
                Logger2.error("Failure binding to data migration service, workaround failed");
                storeSignatureHashes(null, null);
                finishMigration();
            }
        }
    }

    /**
     * Writes both values in one edit; passing null removes a key, and null is the only value
     * written within this class.
     */
    public final void storeSignatureHashes(String sas, String app) {
        getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE).edit()
                .putString(SAS_HASH_KEY, sas)
                .putString(APP_HASH_KEY, app)
                .apply();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code from the workaround triggers the retry of the space check and bind; only
        // the request code is compared.
        if (requestCode == 100) {
            migrateIfSpaceAvailable(false);
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // The literal must stay equal to IN_PROGRESS_ACTION_KEY, or onCreate will not find it and
        // will start a new migration from the intent's action.
        outState.putString("inProgressAction", inProgressAction);
    }

    @Override
    public final void onDestroy()
    {
        // Cancels the observer of the service call before the base class runs its own teardown.
        SubscriptionUtils.dispose(migrationSubscription);
        super.onDestroy();
    }

    /** The connection to the older app's migration service, started from this screen. */
    public abstract class MigrationDialogListener implements ServiceConnection {
        public final DataMigrationActivity activity = DataMigrationActivity.this;
    }

    /**
     * Implemented by the callbacks given to bindMigrationService, one per copy step; it receives
     * the MigrationData from the service call.
     */
    public interface MigrationCallback {
        void onMigrationResult(MigrationData data);
    }
}
