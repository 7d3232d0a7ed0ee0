// Stand-in for the older app's data migration service (another installed program, not part of
// this app). It serves its own databases (files under its files dir) as file URIs together with
// the SHA-1 of the sensor and app databases, over the binder calls the app's MigrationData makes.
package com.freestylelibre.app.datamigration;

import android.app.Service;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

public class DataMigrationService extends Service {
    public static final String DESCRIPTOR = "com.freestylelibre.app.datamigration.IDataMigrationService";
    public static final int TRANSACTION_GET_DATA = IBinder.FIRST_CALL_TRANSACTION;
    public static final int TRANSACTION_CLOSE = IBinder.FIRST_CALL_TRANSACTION + 1;

    /** Set when the app said it has finished copying. */
    public volatile boolean closed;

    /** The older app's databases (in its own folder); created empty (with the notes tables) when missing. */
    public File database(String name) {
        File file = new File(getDir("datamigration", MODE_PRIVATE), name);
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        try {
            if (name.equals("apollo.db")) {
                db.execSQL("CREATE TABLE IF NOT EXISTS notes (Id INTEGER PRIMARY KEY, timestampUTC INTEGER, timeZoneLocal TEXT,"
                        + " foodType INTEGER, foodCarbs REAL, servingSize REAL, carbUnit INTEGER, exerciseIntensity INTEGER,"
                        + " exerciseMinutes INTEGER, deleted INTEGER, comment TEXT, fastInsulinDose REAL, slowInsulinDose REAL,"
                        + " isAssociatedToScan INTEGER)");
                db.execSQL("CREATE TABLE IF NOT EXISTS deletedNotes (Id INTEGER PRIMARY KEY, note_id INTEGER)");
            }
        } finally {
            db.close();
        }
        return file;
    }

    static String sha1(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) >= 0) {
                digest.update(buffer, 0, read);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException impossible) {
            throw new IOException(impossible);
        }
    }

    private final Binder binder = new Binder() {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            data.enforceInterface(DESCRIPTOR);
            if (code == TRANSACTION_CLOSE) {
                closed = true;
                reply.writeNoException();
                return true;
            }
            if (code != TRANSACTION_GET_DATA) {
                return false;
            }
            try {
                File sas = database("sas.db");
                File app = database("apollo.db");
                reply.writeNoException();
                reply.writeString(Uri.fromFile(sas).toString());
                reply.writeString(Uri.fromFile(app).toString());
                reply.writeString(Uri.fromFile(app).toString());
                reply.writeString(sha1(sas));
                reply.writeString(sha1(app));
            } catch (IOException | RuntimeException failure) {
                reply.writeException(new IllegalStateException(failure));
            }
            return true;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
