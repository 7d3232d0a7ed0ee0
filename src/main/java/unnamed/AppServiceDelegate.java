/*
 * Acts as a shared callback and helper whose two final fields, owner and argument, change meaning
 * with the constructor or caller, and each method casts them to the types it needs.
 * onUploadComplete ends an upload run for an UploadController: a clean 200 or 204 records success,
 * deletes the sent queue rows in one transaction and then uploads again or reschedules, while any
 * other result records a failure and requeues the rows. prepareRequest, resolveRequest and
 * registerConverter bind or route requests through scopes and a map of converters keyed by type
 * code. getStringResourceId looks up strings by name in a package, and queryGservicesValue reads a
 * value through a content provider behind a shared, version-guarded cache.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.SystemClock;

import com.freestylelibre.app.br.R;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class AppServiceDelegate implements RequestPreparer, UploadResultListener {

    /**
     * Holds an UploadController, RequestScope, Resources, GservicesFlagLoader or converter Map,
     * depending on use; calling a method whose cast does not match throws ClassCastException.
     */
    public final Object owner;
    public final Object argument;

    /**
     * The caller must pair owner and argument with the types expected by the method that will be
     * invoked.
     */
    public AppServiceDelegate(Object owner, Object cond) {
        this.owner = owner;
        this.argument = cond;
    }

    /**
     * Must run on the scheduler's worker thread after initialization, which are checked first; a
     * null response is replaced by an empty array so its length can be logged.
     */
    @Override
    public final void onUploadComplete(String s, int i, Throwable throwable, byte[] response,
            Map map) {
        UploadController service = (UploadController) this.owner;
        service.getScheduler().checkOnWorkerThread();
        service.checkInitialized();
        QueueStore store;

        try {
            if (response == null) {
                response = new byte[0];
            }
            // Takes the pending batch and clears the field so the next upload can start its own;
            // checkNotNull fails if no batch was pending.
            ArrayList<Long> batch = service.pendingRowIds;
            Checks.checkNotNull(batch);
            service.pendingRowIds = null;
            statusCheck:
            {
                // Only 200 and 204 reach the success path; any other code, such as 500, breaks out
                // to the failure handling below.
                if (i != 200) {
                    if (i != 204) {
                        break statusCheck;
                    }
                    i = HttpURLConnection.HTTP_NO_CONTENT;
                }

                // A non-null throwable sends even a 200 response to the failure path.
                if (throwable == null) {
                    try {
                        LongPreference timer = service.uploadTimes.lastSuccessfulUpload;
                        ((CoroutineLauncher) service.getClock()).getClass();
                        timer.set(System.currentTimeMillis());
                        // Resetting the failure stamp to 0 happens before scheduleNextUpload so
                        // the new schedule sees a success.
                        service.uploadTimes.lastFailedUpload.set(0L);
                        service.scheduleNextUpload();
                        service.getLogger().verbose.logValues(i, response.length, "Successful upload. Got network response. code, size");
                        store = service.queueStore;
                        UploadController.checkComponent(store);
                        // All deletes share one transaction; endTransaction in the finally commits
                        // only if setTransactionSuccessful was reached, otherwise the deletes roll
                        // back.
                        store.beginTransaction();

                        try {
                            for (final long databaseId : batch) {
                                try {
                                    final QueueStore store2 = service.queueStore;
                                    UploadController.checkComponent(store2);
                                    long b = databaseId;
                                    store2.checkOnWorkerThread();
                                    store2.checkInitialized();
                                    final SQLiteDatabase database = store2.getWritableDatabase();
                                    final String[] in = {String.valueOf(b)};

                                    try {
                                        // A row must delete exactly once; a count of 0, for a row
                                        // already gone, is treated as an error.
                                        if (database.delete("queue", "rowid=?", in) != 1) {
                                            throw new SQLiteException("Deleted fewer rows from queue than expected");
                                        }
                                    } catch (SQLiteException ex) {
                                        store2.host.getLogger().error.logValue(ex, "Failed to delete a bundle in a queue table");
                                        throw ex;
                                    }
                                } catch (SQLiteException ex2) {
                                    // A failed delete is skipped only for rows listed in
                                    // retriedRowIds; any other failure ends the loop, skips the
                                    // commit and reaches the outer catch.
                                    final ArrayList failed = service.retriedRowIds;
                                    if (failed != null && failed.contains(databaseId)) {
                                        continue;
                                    }
                                    throw ex2;
                                }
                            }

                            store = service.queueStore;
                            UploadController.checkComponent(store);
                            store.setTransactionSuccessful();
                        } finally {
                            store = service.queueStore;
                            UploadController.checkComponent(store);
                            store.endTransaction();
                        }
                        // The retry list is cleared only once the deletes have committed.
                        service.retriedRowIds = null;
                        final NetworkMonitor networkMonitor = service.networkMonitor;
                        UploadController.checkComponent(networkMonitor);
                        // With network access and more queued data, the next upload starts at
                        // once; otherwise nextUploadTime -1 is stored before rescheduling.
                        if (networkMonitor.isNetworkConnected() && service.hasPendingUploads()) {
                            service.uploadPendingData();
                        } else {
                            service.nextUploadTime = -1L;
                            service.scheduleNextUpload();
                        }
                        service.uploadDisabledTime = 0L;
                        return;
                    } catch (SQLiteException ex3) {
                        service.getLogger().error.logValue(ex3, "Database error while trying to delete uploaded bundles");
                        ((CoroutineLauncher) service.getClock()).getClass();
                        service.uploadDisabledTime = SystemClock.elapsedRealtime();
                        service.getLogger().verbose.logValue(service.uploadDisabledTime, "Disable upload, time");

                        return;
                    }
                }
            }

            service.getLogger().verbose.logValues(i, throwable, "Network upload failed. Will retry later. code, error");
            LongPreference timer = service.uploadTimes.lastFailedUpload;
            ((CoroutineLauncher) service.getClock()).getClass();
            timer.set(System.currentTimeMillis());
            // 503 and 429 also stamp lastBackoff, in addition to the failure time set above.
            if (i == HttpURLConnection.HTTP_UNAVAILABLE || i == 429) {
                LongPreference timer2 = service.uploadTimes.lastBackoff;
                ((CoroutineLauncher) service.getClock()).getClass();
                timer2.set(System.currentTimeMillis());
            }
            store = service.queueStore;
            UploadController.checkComponent(store);
            // Sent rows go back to the queue so a later run can retry them.
            store.requeueRows(batch);
            service.scheduleNextUpload();
        } finally {
            // Runs on every path, including the early returns, so the in-progress flag is always
            // cleared before the queue is processed again.
            service.uploadInProgress = false;
            service.processQueue();
        }
    }

    @Override
    public final RequestScope prepareRequest(RequestValue request) {
        final RequestScope service = ((RequestScope) owner).createChild();
        service.put((String) argument, request);
        return service;
    }

    public final String getStringResourceId(String key) {
        Resources resources = (Resources) owner;
        // argument is the package to search; an undefined name gives id 0, so null is returned
        // instead of a lookup that would throw.
        int resId = resources.getIdentifier(key, "string", (String) argument);
        if (resId == 0) {
            return null;
        }
        return resources.getString(resId);
    }

    /**
     * The first call builds the shared cache and registers an observer; after an invalidation all
     * typed caches are cleared and a fresh version token is made, and a cached key, including one
     * cached as null, returns without a query.
     */
    public final Object queryGservicesValue() {
        ContentResolver contentResolver = ((GservicesFlagLoader) owner).context.getContentResolver();
        String key = (String) argument;
        Uri contentUri = GservicesCache.CONTENT_URI;
        Object version;
        synchronized (GservicesCache.class) {
            if (GservicesCache.stringCache == null) {
                GservicesCache.invalidated.set(false);
                GservicesCache.stringCache = new HashMap<>();
                GservicesCache.version = new Object();
                contentResolver.registerContentObserver(GservicesCache.CONTENT_URI, true, new GservicesObserver());
            } else if (GservicesCache.invalidated.getAndSet(false)) {
                GservicesCache.stringCache.clear();
                GservicesCache.booleanCache.clear();
                GservicesCache.intCache.clear();
                GservicesCache.longCache.clear();
                GservicesCache.floatCache.clear();
                GservicesCache.version = new Object();
            }
            // The token is captured under the lock, and later writes happen only if it is
            // unchanged, so a value read before an invalidation is not stored in the new cache.
            version = GservicesCache.version;
            if (GservicesCache.stringCache.containsKey(key)) {
                String s = (String) GservicesCache.stringCache.get(key);
                return s;
            }
            int prefixCount = GservicesCache.prefixes.length;
        }
        // The query runs outside the lock with the key as the only selection argument, and column
        // 1 of the first row is the value.
        Cursor cursor = contentResolver.query(GservicesCache.CONTENT_URI, null, null, new String[]{key}, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    String string = cursor.getString(1);
                    String value = string == null ? null : string.equals(null) ? null : string;
                    synchronized (GservicesCache.class) {
                        if (version == GservicesCache.version) {
                            GservicesCache.stringCache.put(key, value);
                        }
                    }
                    return value;
                }
                // A query with no rows caches null, so later calls for the key return null
                // straight from the cache; a null cursor returns null without caching anything.
                synchronized (GservicesCache.class) {
                    if (version == GservicesCache.version) {
                        GservicesCache.stringCache.put(key, null);
                    }
                }
            } finally {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Only NamedRequest values are converted, using the converter registered under their name or
     * else the default in argument; other requests pass through unchanged. For example, a name of
     * "3" uses the converter registered for type code 3.
     */
    public final RequestValue resolveRequest(RequestScope service, RequestValue hvrequest) {
        ScopeChecks.verify(service);
        if (hvrequest instanceof NamedRequest) {
            final NamedRequest bgpRequest = (NamedRequest) hvrequest;
            final ArrayList uriParts = bgpRequest.parts;
            final String host = bgpRequest.name;
            final RequestConverter obj = ((Map) owner).containsKey(host) ? (RequestConverter) ((Map) owner).get(host)
                    : (DefaultRequestConverter) argument;
            return obj.convert(host, service, uriParts);
        }

        return hvrequest;
    }

    /**
     * Map.put replaces any earlier converter, so a code claimed twice goes to the converter
     * registered last.
     */
    public final void registerConverter(RequestConverter converter) {

        // Register the converter under the string form of each of its type codes.
        for (RequestType entry : (ArrayList<RequestType>) converter.supportedTypes) {
            final String key = Integer.valueOf(entry.code).toString();
            ((Map) owner).put(key, converter);
        }
    }

    /**
     * Builds the converter map and fallback used by resolveRequest; registration order decides
     * which converter wins a type code claimed by more than one, and the two ArithmeticConverter
     * instances are registered separately.
     */
    public AppServiceDelegate() {
        owner = new HashMap<>();
        argument = new DefaultRequestConverter();
        registerConverter(new ControlFlowConverter());
        registerConverter(new ComparisonConverter());
        registerConverter(new ArithmeticConverter(0));
        registerConverter(new LogicConverter());
        registerConverter(new ArithmeticConverter(1));
        registerConverter(new VariableConverter());
        registerConverter(new TextConverter());
    }

    /**
     * Stores the app's Resources and the package name that owns a known string resource, the pair
     * that getStringResourceId needs; context must not be null.
     */
    public AppServiceDelegate(Context context) {
        Checks.checkNotNull(context);
        owner = context.getResources();
        argument = ((Resources) owner).getResourcePackageName(R.string.common_google_play_services_unknown_issue);
    }
}
