/*
 * getInstance builds a new check on every call and keeps the screen as the callback only when it
 * implements LicenseCheckCallback. verify draws a random nonce and reads or creates the
 * installation id. It then asks LicensingServer on a new thread and maps the answer to a (status,
 * error) pair for onLicenseCheckResult. The callback runs on that thread, not on the main one.
 */
package com.torvodor.app.security;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.SecureRandom;
import java.util.UUID;

import stubs.licensing.LicensingServer;
import unnamed.LicenseCheckCallback;
import unnamed.Logger2;

/**
 * The app's licence check: asks the licensing server whether this installation is licensed and
 * hands the answer to the asking screen (a {@link LicenseCheckCallback}) on a background thread.
 * Error codes: -1 no answer, -2 not licensed, -4 answer not for this request.
 */
public final class CpLicenseCheck {
    public static final int STATUS_LICENSED = 0;
    /**
     * STATUS_REFUSED and ERROR_NO_ANSWER share -1, but they go in different arguments: status
     * first, error second.
     */
    public static final int STATUS_REFUSED = -1;
    public static final int ERROR_NO_ANSWER = -1;
    public static final int ERROR_NOT_LICENSED = -2;
    public static final int ERROR_BAD_ANSWER = -4;

    private final Context context;
    private LicenseCheckCallback callback;

    private CpLicenseCheck(Context context) {
        this.context = context;
    }

    /** A check for the given screen; the screen receives the answer when it is a callback. */
    public static CpLicenseCheck getInstance(Context context) {
        // Only the application context is kept, and it is used for the package name and the
        // preferences.
        CpLicenseCheck check = new CpLicenseCheck(context.getApplicationContext());
        if (context instanceof LicenseCheckCallback) {
            check.callback = (LicenseCheckCallback) context;
        }
        return check;
    }

    /**
     * Starts the check. Returns false when it cannot run: the check is switched off in the
     * country configuration or nobody waits for the answer.
     */
    public boolean verify(boolean enabled) {
        if (!enabled || callback == null) {
            return false;
        }
        // Every request gets a fresh nonce. An answer that echoes another nonce or another package
        // name gives ERROR_BAD_ANSWER, that is (-1, -4).
        final long nonce = new SecureRandom().nextLong();
        final String installation = installationId();
        new Thread(() -> {
            int status = STATUS_REFUSED;
            int error;
            try {
                LicensingServer.Response response = LicensingServer.check(context.getPackageName(), installation, nonce);
                if (response == null) {
                    error = ERROR_NO_ANSWER;
                } else if (response.nonce != nonce || !context.getPackageName().equals(response.packageName)) {
                    error = ERROR_BAD_ANSWER;
                } else if (response.code == LicensingServer.LICENSED) {
                    status = STATUS_LICENSED;
                    error = 0;
                } else {
                    // Any answer code other than LICENSED gives (-1, -2).
                    error = ERROR_NOT_LICENSED;
                }
            } catch (RuntimeException failure) {
                // Only unchecked failures are caught here, and they end as (-1, -1), the same pair
                // as no answer.
                Logger2.error(failure, "Licence check failed");
                error = ERROR_NO_ANSWER;
            }
            Logger2.info("Licence check answer: status %d, error %d", status, error);
            callback.onLicenseCheckResult(status, error);
        }, "CpLicenseCheck").start();
        return true;
    }

    private String installationId() {
        // The id is created on first use and kept in private preferences, so later checks from
        // this installation send the same value.
        SharedPreferences preferences = context.getSharedPreferences("cp_license", Context.MODE_PRIVATE);
        String id = preferences.getString("installation_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString("installation_id", id).apply();
        }
        return id;
    }
}
