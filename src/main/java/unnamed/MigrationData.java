/*
 * Client side of a binder interface to another app's migration service, written with raw Parcels.
 * request sends the get-data call and builds an instance from the reply. The getters expose the
 * parsed URIs and hash strings. close sends the closing call on the same binder. The reply carries
 * five strings in a fixed order, and both calls write the same interface token first.
 */
package unnamed;

import android.net.Uri;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * What the older app's migration service hands over: content URIs of its sensor, app and notes
 * databases and the SHA-1 of the sensor and app databases. {@link #close()} tells the service the
 * copy is over (it may then revoke the URIs).
 */
public final class MigrationData {
    /** Binder call: read the migration data. */
    public static final int TRANSACTION_GET_DATA = IBinder.FIRST_CALL_TRANSACTION;
    /** Binder call: the copy is finished. */
    public static final int TRANSACTION_CLOSE = IBinder.FIRST_CALL_TRANSACTION + 1;
    /**
     * Written as the interface token on every call, so it must match the descriptor the service
     * expects.
     */
    public static final String DESCRIPTOR = "com.freestylelibre.app.datamigration.IDataMigrationService";

    private final IBinder service;
    private final Uri sasDatabase;
    private final Uri appDatabase;
    private final Uri notesDatabase;
    private final String sasSha1;
    private final String appSha1;

    private MigrationData(IBinder service, Parcel reply) {
        this.service = service;
        // The reads follow the reply's order: three URIs, then the SHA-1 of the sensor database,
        // then that of the app database. Changing the order swaps the values.
        this.sasDatabase = Uri.parse(reply.readString());
        this.appDatabase = Uri.parse(reply.readString());
        this.notesDatabase = Uri.parse(reply.readString());
        this.sasSha1 = reply.readString();
        this.appSha1 = reply.readString();
    }

    /** Asks the bound service for its data. */
    public static MigrationData request(IBinder service) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            // Flags 0 make this a blocking two-way call, so the reply is filled when transact
            // returns.
            service.transact(TRANSACTION_GET_DATA, data, reply, 0);
            // Rethrows an exception the service wrote into the reply, before any field is read.
            reply.readException();
            return new MigrationData(service, reply);
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    public Uri getSasDatabase() {
        return sasDatabase;
    }

    public Uri getAppDatabase() {
        return appDatabase;
    }

    public Uri getNotesDatabase() {
        return notesDatabase;
    }

    public String getSasSha1() {
        return sasSha1;
    }

    public String getAppSha1() {
        return appSha1;
    }

    /** Same as {@link #getSasSha1()}. */
    public String getSignatureHash() {
        return sasSha1;
    }

    /** Same as {@link #getAppSha1()}. */
    public String getCertificateHash() {
        return appSha1;
    }

    public void close() {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            // The reply is obtained but never read; only a failure of the call itself is caught.
            service.transact(TRANSACTION_CLOSE, data, reply, 0);
        } catch (RemoteException gone) {
            // A dead service at close is logged, not thrown, so close never fails its caller with
            // RemoteException.
            Logger2.warn(gone, "Migration service gone before close");
        } finally {
            data.recycle();
            reply.recycle();
        }
    }
}
