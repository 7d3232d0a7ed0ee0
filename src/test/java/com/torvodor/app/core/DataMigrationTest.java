/*
 * Tests the first data copy from an older app. An in-process DataMigrationService holds one note
 * in its database, and a package carrying the expected certificate is installed in the shadow
 * package manager. Binding to the older service is routed to that instance's binder.
 * DataMigrationActivity, started with the "initialCopy" action, must copy the note into the app
 * database, set its done flag and marker, and start the next screen. With too little free space it
 * must show a dialog and start nothing.
 */
package com.torvodor.app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ServiceInfo;
import android.content.pm.Signature;
import android.database.sqlite.SQLiteDatabase;

import androidx.test.core.app.ApplicationProvider;

import com.freestylelibre.app.datamigration.DataMigrationService;
import com.torvodor.app.database.NoteEntity;
import com.torvodor.app.ui.common.DataMigrationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.util.List;

/** C5: the first copy takes the older app's notes from its migration service into this app's store. */
@RunWith(RobolectricTestRunner.class)
public class DataMigrationTest {
    /**
     * The package and service class names are registered together below, so the bind intent
     * resolves to them.
     */
    private static final String OLDER_APP = "com.torvodor.app.datamigration";
    private static final String SERVICE = "com.freestylelibre.app.datamigration.DataMigrationService";
    /** The certificate the older app is signed with (the one DataMigrationActivity accepts). */
    private static final String CERTIFICATE = "308203753082025da003020102020440a80882300d06092a864886f70d01010b0500306b310b30090603550406130255533110300e06035504081307556e6b6e6f776e3110300e06035504071307556e6b6e6f776e31123010060355040a13094c696272654c696e6b3110300e060355040b1307556e6b6e6f776e31123010060355040313094c696272654c696e6b301e170d3135303730323230333530355a170d3432313131373230333530355a306b310b30090603550406130255533110300e06035504081307556e6b6e6f776e3110300e06035504071307556e6b6e6f776e31123010060355040a13094c696272654c696e6b3110300e060355040b1307556e6b6e6f776e31123010060355040313094c696272654c696e6b30820122300d06092a864886f70d01010105000382010f003082010a0282010100a981cbe8d260d3a74f4cd262d4bee9d367c0c70efedb05602f13af663733157a957831d7117eb34e6c9fbdd643021579068ca0cc01d8f083b3ab36b16ba6f51e972374c8a231d6100b9b77efb2314fd1649d6df49b080a67ddacc8be3144d016eb89a2f351002c31be9e529137639f7acb6101d6d64092d785a5412ad92cb97c55cd4199f6c260093e17024dfb771a8ecf1a7e3ec9e8b59ae8fe361afcf5ac87dd5e1e9d810620a6af1dec0a0f366b5dfef955fa35877366405be341cd1f4e8227d125d4a4a99cc1359c0d185149088461ba1eb826605289e0de1c186594aa5d098989a42f96a3b3d3024ae99e738dd9ec89f767930d14ca0a02a7661d8a07f10203010001a321301f301d0603551d0e04160414aa63178a99cf4c74086cb524763efa45b7233959300d06092a864886f70d01010b0500038201010083bc8674ae5218fb472cf3c42731cd9f886baadc1647e90d9c904a62edfd6be86fdc5df3e27e9dafd89157bc9c40884d6317a1c4bd5e1d807b273aeac550151e51a57db14e2babb8538e400fa3cee504ed3de3a995103a1121186de379995ce0a346c44455a07e956a2ab93780c8c5d1cd8ef80a85f6c25e9db64f4f02934a1f4acec77e39a5b456392c57550e2b3b6c866802b8eb657172253ef271dcfc26c7e16ee73ea555fd9cda604eebfc45fddbc7dd9dce2e962ca82940bc16c7092624ff30eb012a8dc219368b425e2266935a47b3d50e8ed0e51b85468654cd8c8538a9726920745ff635ba9de5b2d8b923468d9a31dd51d8322d99b99c0460fcd248";

    private final App app = ApplicationProvider.getApplicationContext();

    /**
     * The "initialCopy" action selects the first-copy flow in DataMigrationActivity.
     */
    private Intent initialCopy() {
        return new Intent(app, DataMigrationActivity.class).setAction("initialCopy");
    }

    @Test
    public void initialCopyLandsInTheNotesStore() throws Exception {
        // 10,000 blocks gives 40 MB free, above the amount the copy needs.
        ShadowStatFs.registerStats(app.getFilesDir(), 10_000, 10_000, 10_000);
        // The older app, installed with its migration service, holding one note.
        DataMigrationService older = Robolectric.setupService(DataMigrationService.class);
        SQLiteDatabase db = SQLiteDatabase.openDatabase(older.database("apollo.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        // One live note (deleted = 0) with a known comment, checked at the end.
        db.execSQL("INSERT INTO notes (Id, timestampUTC, timeZoneLocal, deleted, comment, isAssociatedToScan) VALUES (7, 1700000000000, 'UTC', 0, 'from the older app', 0)");
        db.close();
        PackageInfo info = new PackageInfo();
        info.packageName = OLDER_APP;
        // The signature is the older app's certificate, so the package passes the activity's
        // certificate check.
        info.signatures = new Signature[] {new Signature(CERTIFICATE)};
        ServiceInfo service = new ServiceInfo();
        service.name = SERVICE;
        service.packageName = OLDER_APP;
        info.services = new ServiceInfo[] {service};
        Shadows.shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName name = new ComponentName(OLDER_APP, SERVICE);
        // Binding to that component returns the in-process service's binder, so the activity reads
        // the inserted note.
        Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent().setComponent(name), name, older.onBind(null));

        DataMigrationActivity migration = Robolectric.buildActivity(DataMigrationActivity.class, initialCopy()).setup().get();
        // The copy runs off the main thread, so the test waits for the activity to finish.
        Gates.waitFor(migration::isFinishing);

        assertNotNull(Shadows.shadowOf(migration).getNextStartedActivity());
        assertTrue(app.getSharedPreferences("DataMigrationActivityPrefs", Context.MODE_PRIVATE).getBoolean("done", false));
        assertTrue(DataMigrationActivity.hasMigrationMarker(app));
        List<NoteEntity> notes = App.appComponent.appDatabaseProvider.get().getAllNotes();
        // Exactly one note must arrive, so the copy adds the row once.
        assertEquals(1, notes.size());
        assertEquals("from the older app", notes.get(0).comment);
    }

    @Test
    public void tooLittleSpaceShowsTheDialogAndCopiesNothing() {
        // 1,000 blocks is a tenth of the amount above, 4 MB, below what the copy needs.
        ShadowStatFs.registerStats(app.getFilesDir(), 1_000, 1_000, 1_000);
        DataMigrationActivity migration = Robolectric.buildActivity(DataMigrationActivity.class, initialCopy()).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ScreenPrinter.print(migration, dialog);
        assertTrue(dialog.isShowing());
        // No next activity starts, so the flow stops at the dialog without copying.
        assertNull(Shadows.shadowOf(migration).getNextStartedActivity());
    }
}
