/*
 * Supplies the sensor runtime object through a provider interface. get() pulls each dependency
 * from its provider, then prepares a data-processing engine and helper objects. It fills a
 * SensorRuntimeBuilder from these, plus fixed sensor configuration and two feature-toggle values.
 * It then checks for a recorded early sensor termination and stores an early-termination code on
 * the app, in some cases restarting the sensor alarm service. Finally it returns the built
 * runtime.
 */
package unnamed;

import android.content.Intent;
import android.content.SharedPreferences;

import com.abbottdiabetescare.flashglucose.sensorabstractionservice.ApplicationRegion;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.GlucoseValueRange;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.TimeOsFunctions;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.database.Database;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.dataprocessing.DataProcessingFactory;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.dataprocessing.DataProcessingType;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.mathruntimechecks.DefaultMathRuntimeChecks;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.rf.DefaultNfcRfModuleGen2;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.rf.NfcRfModule;
import com.torvodor.app.core.App;
import com.torvodor.app.services.SensorAlarmService;

public final class SensorManagerProvider implements Provider2 {
    public final Provider2<App> appProvider;
    public final Provider2<ApplicationRegion> regionProvider;
    public final Provider2<DefaultNfcRfModuleGen2> gen2NfcModuleProvider;
    public final Provider2<Database> databaseProvider;
    public final Provider2<NfcRfModule> nfcModuleProvider;
    public final SensorModule module;
    public final Provider2<SettingsStore> settingsProvider;
    public final Provider2<TimeOsFunctions> timeOsProvider;

    public SensorManagerProvider(
            SensorModule module, Provider2<App> app,
            Provider2<Database> db, Provider2<NfcRfModule> nfc,
            Provider2<DefaultNfcRfModuleGen2> gen2Nfc, Provider2<TimeOsFunctions> osFns,
            Provider2<ApplicationRegion> region, Provider2<SettingsStore> settings) {
        this.module = module;
        this.appProvider = app;
        this.databaseProvider = db;
        this.nfcModuleProvider = nfc;
        this.gen2NfcModuleProvider = gen2Nfc;
        this.timeOsProvider = osFns;
        this.regionProvider = region;
        this.settingsProvider = settings;
    }

    @Override
    public final Object get() {
        SensorModule module = this.module;
        // Every dependency is requested from its provider on each get() call, not cached in this
        // object.
        App app = (App) this.appProvider.get();
        Database db = (Database) this.databaseProvider.get();
        NfcRfModule nfc = (NfcRfModule) this.nfcModuleProvider.get();
        DefaultNfcRfModuleGen2 gen2Nfc = (DefaultNfcRfModuleGen2) this.gen2NfcModuleProvider.get();
        TimeOsFunctions osFns = (TimeOsFunctions) this.timeOsProvider.get();
        ApplicationRegion region = (ApplicationRegion) this.regionProvider.get();
        SettingsStore store = (SettingsStore) this.settingsProvider.get();
        // getClass() makes a null module fail with NullPointerException before any dependency work
        // begins.
        module.getClass();
        // The APOLLO_PG2 data-processing engine is created and initialized with the application
        // before the builder receives it.
        com.abbottdiabetescare.flashglucose.sensorabstractionservice.dataprocessing.
                DataProcessing dataProcessing = DataProcessingFactory.getDataProcessing(DataProcessingType.APOLLO_PG2);
        dataProcessing.initialize(app);
        DefaultMathRuntimeChecks defaultRanges = new DefaultMathRuntimeChecks();
        DialogUtils dialogUtils = new DialogUtils();
        TimeProvider timeProvider = new TimeProvider(osFns);
        SensorDataBuffer buffer = new SensorDataBuffer();
        SensorModule.SensorRuntimeBuilder builder = new SensorModule.SensorRuntimeBuilder(
                region,
                dialogUtils,
                db,
                dataProcessing,
                defaultRanges,
                nfc,
                gen2Nfc,
                timeProvider,
                ConfigHolder.SENSOR.second,
                ConfigHolder.SENSOR.third,
                new GlucoseValueRange(
                        App.featureToggles.getNumber(53),
                        App.featureToggles.getNumber(54)),
                ConfigHolder.SENSOR.fourth,
                ConfigHolder.SENSOR.first,
                buffer.first,
                buffer.third,
                buffer.second,
                buffer.fourth,
                store);
        Logger2.log("Fix to see if we detected an early termination and then died");
        // A non-zero stored value goes straight into the app's early-termination state. A value of
        // 1 is logged as NFC; any other non-zero value is logged with its number. Neither case
        // starts the alarm service.
        int earlyTermination = AppHelper.getFoundEarlyTermination(app.getApplicationContext());
        if (earlyTermination != 0) {
            if (earlyTermination == 1) {
                App.setEarlyTermination(app.getApplicationContext(), 1);
                Logger2.log("Early termination via NFC during startup");
            } else {
                App.setEarlyTermination(app.getApplicationContext(), earlyTermination);
                Logger2.log("Early termination via %d during startup", Integer.valueOf(earlyTermination));
            }
        } else {
            // With nothing stored, the state is first reset to 0. A cause is then decided only
            // when the runtime builds to a non-null value and App.scanEarlyTerminated is set.
            App.setEarlyTermination(app.getApplicationContext(), 0);
            if (builder.build() != null && App.scanEarlyTerminated) {
                SharedPreferences prefs = CommonUtils2.openPreferences(app.getApplicationContext(), false);
                // A missing preferences file counts as no scan in progress. Such a termination is
                // recorded as code 2, which the log names BLE.
                boolean isNfcScanInProgress = prefs != null ? prefs.getBoolean("nfc_scan_in_progress", false) : false;
                if (isNfcScanInProgress) {
                    App.setEarlyTermination(app.getApplicationContext(), 1);
                    Logger2.log("Early termination via NFC detected during recovery");
                    // Clearing the in-progress flag means a later recovery records code 2, not 1,
                    // unless the flag has been set again. A null editor leaves the flag as it was.
                    SharedPreferences.Editor editor = CommonUtils2.getEditor(app.getApplicationContext(), false);
                    if (editor != null) {
                        editor.putBoolean("nfc_scan_in_progress", false);
                        editor.apply();
                    }
                } else {
                    App.setEarlyTermination(app.getApplicationContext(), 2);
                    Logger2.log("Early termination via BLE detected during recovery");
                }
                // Both recovery outcomes, 1 and 2, start the alarm service with the
                // SENSOR_ACTIVATED action.
                SensorAlarmService.startSensorAlarmService(
                        app.getApplicationContext(),
                        new Intent(app.getApplicationContext(), SensorAlarmService.class)
                                .setAction("com.freestylelibre.app.br.action.SENSOR_ACTIVATED"));
            }
        }
        // The runtime returned to the caller comes from this build() call, made after the
        // early-termination state is settled.
        return builder.build();
    }
}
