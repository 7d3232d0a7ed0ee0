/*
 * Builds and hands out the app's shared objects: each public field is a provider whose get()
 * either makes a new value on every call or, through single(), makes it once and keeps it.
 * Providers reach each other lazily through lambdas, so nothing is built until a screen, service
 * or receiver asks, and one get() may build a chain (the streaming service first builds the sensor
 * runtime and the alarm engine). Many fields are extra names for one provider, so the same
 * instance reaches screens that ask under different names. Stored settings are preference-backed
 * objects over the package-named file or App.appPreferences.
 */
package unnamed;

import com.torvodor.app.core.App;

/**
 * The app's object graph: one provider per dependency, built once from {@link AppModule}.
 * Each area keeps its providers in its own region below.
 */
public class AppComponent implements ComponentInjector {

    /**
     * Java runs the field initializers below before the constructor body stores appModule, so no
     * initializer may read appModule directly; every use sits inside a lambda that runs at get()
     * time, after construction.
     */
    public AppModule appModule;

    public AppComponent(AppModule appModule) {
        this.appModule = appModule;
    }

    /**
     * The App held by the module; providers call this at get() time rather than keeping it.
     */
    public final App application() {
        return appModule.app;
    }

    // region core
    /*
     * The 23 base-injection slots (1-core.md Appendix A.2), one canonical provider each; point a
     * screen's slot field at these names. BaseActivity.onCreate calls injectBase(component) before the
 * screen's injectDependencies, so the base fields are always filled from these; the alias names
 * further down (appPreferencesProvider, mainIntentProvider, ...) point at the same providers:
     *  1 primaryPreferences        2 secondaryPreferences     3 analyticsProvider
     *  4 timeFunctionsProvider     5 layoutWrapperProvider    6 regionProvider
     *  7 featureTogglesProvider    8 pendingRequestCodeProvider  9 pendingMockRequestCodeProvider
     * 10 lastPauseTimeProvider    11 launchIntentProvider    12 networkStateSourceProvider
     * 13 statusMapProvider        14 sessionFlagProvider     15 resumeFlagProvider
     * 16 lastStartTimeProvider    17 lastStopTimeProvider    18 glucoseUnitSourceProvider
     * 19 sensorSessionProvider (region sensor)   20 alarmManagerProvider   21 preferencesProvider
     * 22 penSessionProvider       23 streamingServiceProvider (region alarms)
     */

    /** A provider that builds its value once, on first use. */
    public static <T> ValueWrapper<T> single(Provider2<T> factory) {
        // The anonymous wrapper holds one value per call of single(), so each field built with it
        // has its own cache and its own lock.
        return new ValueWrapper<T>() {
            private T value;

            @Override
            public synchronized T get() {
                // null means not built yet, so a factory that returns null is called again on the
                // next get(); synchronized keeps two threads from building the value twice.
                if (value == null) {
                    value = factory.get();
                }
                return value;
            }
        };
    }

    private android.content.SharedPreferences prefs() {
        // Android returns the same instance for the same file name, so every preference object
        // built on prefs() shares one file and one in-memory map.
        return appModule.context.getSharedPreferences(appModule.context.getPackageName(), android.content.Context.MODE_PRIVATE);
    }

    /** 1, 2: the terms-of-use and privacy-notice documents. */
    public final ValueWrapper<com.torvodor.app.core.AgreementDocument> primaryPreferences =
            () -> (com.torvodor.app.core.AgreementDocument) new ServiceProvider(this.appModule, 2).get();
    /**
     * Not wrapped in single(): each get() makes a new ServiceProvider and asks it again;
     * statusMapProvider maps this document to the privacy notice version.
     */
    public final ValueWrapper<com.torvodor.app.core.AgreementDocument> secondaryPreferences =
            () -> (com.torvodor.app.core.AgreementDocument) new ServiceProvider(this.appModule, 1).get();
    /** 3 and 21: the analytics facade. */
    public final ValueWrapper<SettingsStore> analyticsProvider = single(SettingsStore::new);
    /**
     * A direct alias, not a lambda: analyticsProvider is already set when this line runs, so slot
     * 21 hands out the same SettingsStore as slot 3.
     */
    public final ValueWrapper<SettingsStore> preferencesProvider = analyticsProvider;
    /** 4: the clock the sensor code runs on. */
    public final ValueWrapper<com.abbottdiabetescare.flashglucose.sensorabstractionservice.TimeOsFunctions> timeFunctionsProvider =
            () -> new com.abbottdiabetescare.flashglucose.sensorabstractionservice.TimeOsFunctions() {
                @Override
                public java.util.Date getCurrentTime() {
                    // A new Date on each call, so callers get the time at the moment they ask.
                    return new java.util.Date();
                }

                @Override
                public java.util.TimeZone getCurrentTimeZone() {
                    // The default zone is read on each call, not held.
                    return java.util.TimeZone.getDefault();
                }
            };
    /**
     * One ContentLayout for the whole app.
     */
    public final ValueWrapper<ContentLayout> layoutWrapperProvider = single(ContentLayout::new);
    /** 6: the region the sensors are sold for, from the config asset. */
    public final ValueWrapper<com.abbottdiabetescare.flashglucose.sensorabstractionservice.ApplicationRegion> regionProvider =
            () -> new com.abbottdiabetescare.flashglucose.sensorabstractionservice.ApplicationRegion(
                    App.featureToggles.jsonObject.optString("APPLICATION_REGION"));
    /**
     * Returns the static App.featureToggles as it is at get() time.
     */
    public final ValueWrapper<CountryConfig> featureTogglesProvider = () -> App.featureToggles;
    /**
     * The request code and time values here are single(), so every caller shares one preference
     * object per key; they give -1 or 0 until something is stored.
     */
    public final ValueWrapper<ObservableValue<Integer>> pendingRequestCodeProvider =
            single(() -> new PreferenceValue<>(prefs(), "pending_request_code", Integer.class, -1));
    public final ValueWrapper<ObservableValue<Integer>> pendingMockRequestCodeProvider =
            single(() -> new PreferenceValue<>(prefs(), "pending_mock_request_code", Integer.class, -1));
    public final ValueWrapper<ObservableValue<Long>> lastPauseTimeProvider =
            single(() -> new PreferenceValue<>(prefs(), "last_pause_time", Long.class, 0L));
    public final ValueWrapper<ObservableValue<Long>> lastStartTimeProvider =
            single(() -> new PreferenceValue<>(prefs(), "last_start_time", Long.class, 0L));
    public final ValueWrapper<ObservableValue<Long>> lastStopTimeProvider =
            single(() -> new PreferenceValue<>(prefs(), "last_stop_time", Long.class, 0L));
    /** 14: whether the current sign-in session still has to be confirmed. */
    public final ValueWrapper<ObservableValue<Boolean>> sessionFlagProvider =
            single(() -> new PreferenceValue<>(prefs(), "session_flag", Boolean.class, true));
    /** True until a licence check passes in this process. */
    public final ValueWrapper<ObservableValue<Boolean>> licenseResultProvider = single(() -> new ValueHolder<>(true));
    /** Set when the server version check has passed in this process. */
    public final ValueWrapper<ObservableValue<Boolean>> versionCheckedProvider = single(() -> new ValueHolder<>(false));
    /** 11: the launch router (the first open gate, else Home). */
    private final ValueWrapper<LaunchRouter> launchRouter = single(() -> new LaunchRouter(this.appModule.context,
            this.licenseResultProvider.get(), this.versionCheckedProvider.get(), () -> this.accountRepositoryProvider.get(),
            () -> this.setupWizardItemList.get()));
    /**
     * The router is built once, with the licence and version flags and with suppliers, so the
     * account client and wizard pages are made only when it asks; each get() here asks the router
     * for an intent anew.
     */
    public final ValueWrapper<android.content.Intent> launchIntentProvider = () -> this.launchRouter.get().get();
    /** 12: the account server client. */
    public final ValueWrapper<com.torvodor.app.network.AccountRepository> networkStateSourceProvider =
            () -> this.accountRepositoryProvider.get();
    /** 13: the current version of each agreement document. */
    public final ValueWrapper<java.util.Map<com.torvodor.app.core.AgreementDocument, Integer>> statusMapProvider = () -> {
        // A fresh map on every call, so one caller's changes never reach another.
        java.util.Map<com.torvodor.app.core.AgreementDocument, Integer> versions = new java.util.HashMap<>();
        // A document whose version cannot be found maps to 0 (see agreementVersion).
        versions.put(primaryPreferences.get(), agreementVersion(AgreementType.TERMS_OF_USE));
        versions.put(secondaryPreferences.get(), agreementVersion(AgreementType.PRIVACY_NOTICE));
        return versions;
    };

    private static int agreementVersion(AgreementType type) {
        // Gives 0 both when App.agreementManager is not set yet and when it has no model for the
        // type, so 0 means no known version.
        com.torvodor.app.agreements.models.AgreementModel model =
                App.agreementManager == null ? null : App.agreementManager.getAgreement(type);
        return model == null ? 0 : model.currentVersion;
    }

    /** 15: whether the phone takes its time from the network. */
    public final ValueWrapper<Boolean> resumeFlagProvider = () ->
            android.provider.Settings.Global.getInt(appModule.context.getContentResolver(), android.provider.Settings.Global.AUTO_TIME, 0) == 1;
    /** 18: the glucose unit the user chose. */
    public final ValueWrapper<ObservableValue<GlucoseUnit>> glucoseUnitPreferenceProvider =
            single(() -> new PreferenceValue<>(prefs(), "KEY_GLUCOSE_UNITS_V2", GlucoseUnit.class, null));
    /**
     * Reads through to the stored unit on each call, so it gives null until a unit has been
     * chosen, since the preference's default is null.
     */
    public final ValueWrapper<GlucoseUnit> glucoseUnitSourceProvider = () -> this.glucoseUnitPreferenceProvider.get().get();
    /**
     * Looked up from the context on each call, not cached.
     */
    public final ValueWrapper<android.app.AlarmManager> alarmManagerProvider =
            () -> (android.app.AlarmManager) appModule.context.getSystemService(android.content.Context.ALARM_SERVICE);
    /**
     * One ScanSession, shared by slot 22 and its aliases further down.
     */
    public final ValueWrapper<ScanSession> penSessionProvider = single(ScanSession::new);
    /**
     * Each call builds a ServiceProvider and casts what it returns; a value of any other type
     * throws ClassCastException here.
     */
    public final ValueWrapper<android.app.NotificationManager> notificationManagerProvider =
            () -> (android.app.NotificationManager) new ServiceProvider(appModule, 0).get();
    /**
     * Text-to-speech gives OFF until a setting is stored; the settings list and the account client
     * use this same instance.
     */
    public final ValueWrapper<ObservableValue<TextToSpeechSetting>> ttsPreferenceProvider =
            single(() -> new PreferenceValue<>(prefs(), "KEY_TEXT_TO_SPEECH_V2", TextToSpeechSetting.class, TextToSpeechSetting.OFF));
    public final ValueWrapper<LogFileManager> logFileManagerProvider = single(() -> new LogFileManager(appModule.context));
    public final ValueWrapper<LifecycleTracker> lifecycleCallbacksProvider = single(LifecycleTracker::new);
    /**
     * Built once with the store appDatabaseProvider gives on first use, and keeps that instance
     * even if the store is later reopened.
     */
    public final ValueWrapper<SyncStateStore> syncStateProvider = single(() -> new SyncStateStore(this.appDatabaseProvider.get()));
    /** The app and phone culture codes and the upload/sync times kept by the account client. */
    public final ValueWrapper<ObservableValue<String>> stringProvider = () -> this.accountRepositoryProvider.get().appCultureCode;
    /**
     * These providers read fields of the account client, so the first get() of any of them builds
     * the whole client (see accountRepository).
     */
    public final ValueWrapper<ObservableValue<String>> stringValueProvider = () -> this.accountRepositoryProvider.get().phoneCultureCode;
    public final ValueWrapper<ObservableValue<Long>> lastUploadStampProvider = () -> this.accountRepositoryProvider.get().lastUploadTime;
    public final ValueWrapper<ObservableValue<Long>> lastSyncStampProvider = () -> this.accountRepositoryProvider.get().lastSyncTime;
    /** Serial of the sensor carried over from the user's previous phone, while the switch is pending. */
    public final ValueWrapper<ObservableValue<String>> afterTransitionListenerProvider =
            single(() -> new PreferenceValue<>(prefs(), "device_transition_serial", String.class, null));

    /** Whether the user allowed moving the active sensor over from another phone. */
    public boolean isDeviceSwitchEnabled() {
        // Read from the preferences on every call; false until something stores true.
        return prefs().getBoolean("device_switch_enabled", false);
    }
    /** Ends the user's session (see App.setSessionActive). */
    public final ValueWrapper<Action<kotlin.Unit>> sessionManagerProvider = () -> () -> {
        // Each get() returns a new Action; the session ends only when that action is invoked, not
        // when it is fetched.
        application().setSessionActive(false);
        return kotlin.Unit.INSTANCE;
    };
    /*
     * The same slots under the names the screens' own injection lines use (the screens assign them
     * to fields they never read; BaseActivity.injectBase fills the fields that are read).
     */
    public final ValueWrapper<android.content.SharedPreferences> appPreferencesProvider = () -> App.appPreferences;
    /**
     * A lambda rather than a direct alias, so each call goes back to primaryPreferences and gets a
     * new document lookup.
     */
    public final ValueWrapper<com.torvodor.app.core.AgreementDocument> primaryPreferencesProvider = () -> this.primaryPreferences.get();
    public final ValueWrapper<com.torvodor.app.core.AgreementDocument> secondaryPreferencesProvider = () -> this.secondaryPreferences.get();
    public final ValueWrapper<SettingsStore> eventLoggerProvider = analyticsProvider;
    public final ValueWrapper<SettingsStore> crashReporterProvider = analyticsProvider;
    public final ValueWrapper<SettingsStore> dateFormatterProvider = analyticsProvider;
    public final ValueWrapper<SettingsStore> eventBusProvider = analyticsProvider;
    /**
     * Aliases of providers declared further down must go through a lambda, because a direct
     * assignment would copy a field that is still null when this line runs; appDatabaseProvider is
     * declared in the data region.
     */
    public final ValueWrapper<AppSession> dataStoreProvider = () -> this.appDatabaseProvider.get();
    /**
     * A direct alias of the line above, which is already set at this point.
     */
    public final ValueWrapper<AppSession> databaseProvider = dataStoreProvider;
    public final ValueWrapper<com.abbottdiabetescare.flashglucose.sensorabstractionservice.TimeOsFunctions> clockProvider = timeFunctionsProvider;
    public final ValueWrapper<com.abbottdiabetescare.flashglucose.sensorabstractionservice.TimeOsFunctions> appStateProvider = timeFunctionsProvider;
    public final ValueWrapper<com.abbottdiabetescare.flashglucose.sensorabstractionservice.TimeOsFunctions> timeManagerProvider = timeFunctionsProvider;
    /**
     * A lambda for the same reason: sensorSessionProvider is declared in the sensor region below.
     */
    public final ValueWrapper<SensorSession> sensorRepositoryProvider = () -> this.sensorSessionProvider.get();
    public final ValueWrapper<SensorSession> glucoseRepositoryProvider = sensorRepositoryProvider;
    /**
     * The alarm engine is declared in the alarms region, so this name reaches it through a lambda
     * and the next four lines alias this one.
     */
    public final ValueWrapper<com.torvodor.app.core.alarms.AlarmSettings> alertManagerProvider = () -> this.alarmSettingsProvider.get();
    public final ValueWrapper<com.torvodor.app.core.alarms.AlarmSettings> alarmsProvider = alertManagerProvider;
    public final ValueWrapper<com.torvodor.app.core.alarms.AlarmSettings> alarmControllerProvider = alertManagerProvider;
    public final ValueWrapper<com.torvodor.app.core.alarms.AlarmSettings> lateJoinStateProvider = alertManagerProvider;
    public final ValueWrapper<com.torvodor.app.core.alarms.AlarmSettings> alarmSoundPlayerProvider = alertManagerProvider;
    /**
     * A new lookup on each call; networkAvailableProvider makes its own lookup and allows for a
     * null manager.
     */
    public final ValueWrapper<android.net.ConnectivityManager> networkMonitorProvider =
            () -> (android.net.ConnectivityManager) appModule.context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
    /**
     * Three more names for the launch intent; each get() asks the router again.
     */
    public final ValueWrapper<android.content.Intent> nextIntentProvider = launchIntentProvider;
    public final ValueWrapper<android.content.Intent> mainIntentProvider = launchIntentProvider;
    public final ValueWrapper<android.content.Intent> termsAcceptedProvider = launchIntentProvider;
    public final ValueWrapper<GlucoseUnit> unitSettingsProvider = glucoseUnitSourceProvider;
    public final ValueWrapper<GlucoseUnit> glucoseUnitsProvider = glucoseUnitSourceProvider;
    public final ValueWrapper<GlucoseUnit> uploadProvider = glucoseUnitSourceProvider;
    /**
     * A method reference, so the default zone is read on each call.
     */
    public final ValueWrapper<java.util.TimeZone> timeZoneProvider = java.util.TimeZone::getDefault;
    /**
     * The locale comes from a string resource, read on each call; languageProvider is this same
     * provider.
     */
    public final ValueWrapper<String> localeProvider = () -> appModule.context.getString(com.freestylelibre.app.br.R.string.appLocale);
    public final ValueWrapper<String> languageProvider = localeProvider;
    /**
     * The session flag under another name; the aliases below hand out the same time and request
     * code objects as their slots.
     */
    public final ValueWrapper<ObservableValue<Boolean>> permissionHelperProvider = sessionFlagProvider;
    public final ValueWrapper<ObservableValue<Long>> syncManagerProvider = lastStartTimeProvider;
    public final ValueWrapper<ObservableValue<Long>> uploadManagerProvider = lastStopTimeProvider;
    public final ValueWrapper<ObservableValue<Integer>> notificationCenterProvider = pendingMockRequestCodeProvider;
    public final ValueWrapper<ObservableValue<Integer>> reminderManagerProvider = pendingMockRequestCodeProvider;
    public final ValueWrapper<java.util.Map<com.torvodor.app.core.AgreementDocument, Integer>> termsProvider = statusMapProvider;
    public final ValueWrapper<LifecycleTracker> appLifecycleProvider = lifecycleCallbacksProvider;
    public final ValueWrapper<ScanSession> reminderSchedulerProvider = penSessionProvider;
    public final ValueWrapper<ScanSession> scanControllerProvider = penSessionProvider;
    public final ValueWrapper<ScanSession> deviceInfoProvider = penSessionProvider;
    /**
     * streamingServiceProvider is declared in the alarms region, so a lambda is needed here; the
     * aliases below share this provider.
     */
    public final ValueWrapper<StreamingService> themeManagerProvider = () -> this.streamingServiceProvider.get();
    public final ValueWrapper<StreamingService> scanManagerProvider = themeManagerProvider;
    public final ValueWrapper<com.torvodor.app.network.AccountRepository> versionServiceProvider = networkStateSourceProvider;
    public final ValueWrapper<com.torvodor.app.network.AccountRepository> passwordValidatorProvider = networkStateSourceProvider;
    public final ValueWrapper<com.torvodor.app.network.AccountRepository> userRepositoryProvider = networkStateSourceProvider;
    public final ValueWrapper<com.torvodor.app.network.AccountRepository> loginIntentProvider = networkStateSourceProvider;
    public final ValueWrapper<com.torvodor.app.network.AccountRepository> countryProvider = networkStateSourceProvider;
    public final ValueWrapper<com.torvodor.app.network.AccountRepository> accountManagerProvider = networkStateSourceProvider;
    public final ValueWrapper<com.torvodor.app.network.AccountRepository> cloudServiceProvider = networkStateSourceProvider;
    /**
     * The same network time check as slot 15, read afresh on each call.
     */
    public final ValueWrapper<Boolean> resetProvider = resumeFlagProvider;
    /**
     * A new NotesRepository on each call, over the one local store.
     */
    public final ValueWrapper<NotesRepository> noteRepositoryProvider = () -> this.notesRepositoryProvider.get();
    /**
     * A method reference to reminderService(), so each get() returns a new service with its fields
     * not yet injected.
     */
    public final ValueWrapper<ReminderService> alarmRepositoryProvider = this::reminderService;

    public final ValueWrapper<android.content.Intent> intentProvider = launchIntentProvider;
    /**
     * Copies the status map into a new map of the key type the caller expects, so each caller gets
     * its own copy.
     */
    public final ValueWrapper<java.util.Map<ConsentKey, Integer>> versionMapProvider = () -> new java.util.HashMap<>(this.statusMapProvider.get());
    public final ValueWrapper<com.torvodor.app.core.AgreementDocument> firstAgreementProvider = primaryPreferences;
    public final ValueWrapper<com.torvodor.app.core.AgreementDocument> secondAgreementProvider = secondaryPreferences;
    public final ValueWrapper<com.torvodor.app.network.AccountRepository> networkStateProvider = networkStateSourceProvider;
    /**
     * One NfcController per app, built on first use.
     */
    public final ValueWrapper<NfcController> nfcControllerProvider = single(() -> new NfcController(appModule.context));
    public final ValueWrapper<StreamingService> analyticsReporterProvider = themeManagerProvider;
    public final ValueWrapper<SettingsStore> settingsStoreProvider = analyticsProvider;
    public final ValueWrapper<SensorSession> sensorProvider = sensorRepositoryProvider;

    /**
     * One ConfigStore per app, built on first use.
     */
    public final ValueWrapper<ConfigStore> configStoreProvider = single(() -> new ConfigStore(appModule.context));

    public ObservableValue<SensorNotificationType> sensorNotificationTypePreference() {
        // Another name for lastSensorNotificationType(); both return the same stored value object.
        return lastSensorNotificationType();
    }
    // endregion core

    // region sensor
    public final SensorModule sensorModule = new SensorModule();
    /** The library's one store of sensors and readings: scans write to it, the reading queries (reports) read it. */
    public final ValueWrapper<com.abbottdiabetescare.flashglucose.sensorabstractionservice.database.Database> sensorDatabaseProvider =
            single(() -> new com.abbottdiabetescare.flashglucose.sensorabstractionservice.database.Database(appModule.context));
    /** 19: the sensor runtime (reads and starts sensors, answers reading queries). */
    public final ValueWrapper<SensorSession> sensorSessionProvider = single(() -> (SensorSession) new SensorManagerProvider(
            sensorModule, this::application,
            sensorDatabaseProvider,
            () -> new com.abbottdiabetescare.flashglucose.sensorabstractionservice.rf.NfcRfModule(appModule.context),
            () -> new com.abbottdiabetescare.flashglucose.sensorabstractionservice.rf.DefaultNfcRfModuleGen2(appModule.context),
            timeFunctionsProvider, regionProvider, analyticsProvider).get());
    /** Serial of a sensor whose start began but has not been confirmed. */
    public final ValueWrapper<ObservableValue<String>> activationInProgressSerialProvider =
            single(() -> new PreferenceValue<>(prefs(), "activation_in_progress_serial", String.class, ""));
    /** Serial of the sensor this app started or joined last. */
    public final ValueWrapper<ObservableValue<String>> activeSerialNumberProvider =
            single(() -> new PreferenceValue<>(prefs(), "active_sensor_serial_number", String.class, null));
    /** Serial of the active sensor as the account server knows it. */
    public final ValueWrapper<ObservableValue<String>> lvSerialProvider =
            single(() -> new PreferenceValue<>(prefs(), "activeSensorSerial", String.class, null));
    /**
     * One ScanSettings per app, built on first use.
     */
    public final ValueWrapper<ScanSettings> scanSettingsProvider = single(ScanSettings::new);
    /** Scan feedback (error and done tones) following the scan sound setting. */
    public final ValueWrapper<ActiveSensorProvider> activeSensorSource = single(() -> new ActiveSensorProvider(appModule.context,
            new PreferenceValue<>(prefs(), "KEY_SCAN_SOUND_V2", ScanSoundMode.class, ScanSoundMode.OS_DEFAULT)));
    /**
     * Gives NONE until a notification type is stored; both accessors return this one instance.
     */
    private final ValueWrapper<ObservableValue<SensorNotificationType>> lastSensorNotificationType = single(() ->
            new PreferenceValue<>(prefs(), "pref_last_dismissed_notification_v2", SensorNotificationType.class, SensorNotificationType.NONE));

    public ObservableValue<SensorNotificationType> lastSensorNotificationType() {
        return lastSensorNotificationType.get();
    }

    /** The app is ready for sensor work once every launch gate has passed (the router leads Home). */
    public final ValueWrapper<Boolean> appReadyProvider = () -> {
        // Runs the launch routing on each call: true only when the next screen is HomeActivity,
        // and false for an intent with no component or for any other screen.
        android.content.ComponentName next = launchIntentProvider.get().getComponent();
        return next != null && com.torvodor.app.ui.HomeActivity.class.getName().equals(next.getClassName());
    };

    /** Whether the selected sensor streams its readings over Bluetooth. */
    public boolean hasStreamingSensor() {
        // The first call builds the sensor runtime, a SensorManagerProvider given the library
        // database and both NFC modules as suppliers; with no active sensor the answer is false.
        com.abbottdiabetescare.flashglucose.sensorabstractionservice.Sensor<?> sensor = sensorSessionProvider.get().getActiveSensor();
        return sensor != null && sensor.getStreamingAvailable();
    }

    /** The settings store under the name the scan sound page injects it by. */
    public final ValueWrapper<SettingsStore> resourceManagerProvider = analyticsProvider;
    /** The event logger under the name the automatic readings tutorial injects it by. */
    public final ValueWrapper<SettingsStore> appLoggerProvider = analyticsProvider;

    /** Builds the sensor runtime and the alarm engine ahead of first use (the tutorial pages read both). */
    public void initializeComponent() {
        // Fetching the two singletons builds and caches them now, the sensor runtime first and
        // then the alarm engine, so later get() calls return at once.
        sensorSessionProvider.get();
        alarmSettingsProvider.get();
    }
    // endregion sensor

    // region alarms
    /** The glucose alarm engine, one per app. */
    public final ValueWrapper<com.torvodor.app.core.alarms.AlarmSettings> alarmSettingsProvider =
            single(() -> new com.torvodor.app.core.alarms.AlarmSettings(application(), new GlucoseAlarmNotifier()));
    /** The Bluetooth link to the streaming sensor, one per app. */
    public final ValueWrapper<StreamingService> streamingServiceProvider =
            single(() -> new StreamingService(application(), sensorSessionProvider.get(), alarmSettingsProvider.get()));
    /** True until the signal loss alarm was switched on once along with a glucose alarm. */
    public final ValueWrapper<ObservableValue<Boolean>> signalLossAutoOnProvider =
            single(() -> new PreferenceValue<>(prefs(), "signal_loss_auto_on_pending", Boolean.class, true));
    /** The user's glucose unit and target range, as the glucose views and alarm texts show them. */
    public final ValueWrapper<UserProfile> userProfileProvider = single(() -> new UserProfile(glucoseUnitPreferenceProvider.get(),
            this.glucoseTargetRangeProvider.get()));
    /** Glucose values as text in the user's unit, for the home glucose view. */
    public final ValueWrapper<GlucoseFormatter> glucoseFormatterProvider = single(() -> new GlucoseFormatter(glucoseUnitSourceProvider));
    /** The user's glucose unit now. */
    public GlucoseUnit glucoseUnit() {
        // null until the user has chosen a unit, because glucoseUnitSourceProvider reads the
        // preference on each call.
        return glucoseUnitSourceProvider.get();
    }

    public GlucoseUnit getGlucoseUnit() {
        // The same value as glucoseUnit().
        return glucoseUnit();
    }
    // endregion alarms

    // region data
    private com.torvodor.app.database.AppDatabaseImpl appDatabase;

    /** The local store (notes, reminders, errors, alarm states, manual readings, pens), one per app, in files/apollo.db. */
    public final Provider2<AppSession> appDatabaseProvider = () -> {
        // Locks the whole component, the same monitor accountRepository() takes, so a store is
        // opened by one thread at a time; Java monitors are reentrant, so accountRepository() can
        // call in while holding it.
        synchronized (this) {
            // A store closed for a migration (DataMigrationActivity) is opened afresh over the copied file.
            if (appDatabase == null || !appDatabase.databaseHelper.isOpen()) {
                // Opens files/apollo.db when there is no store yet or the last one was closed; an
                // open store is returned unchanged.
                try {
                    appDatabase = new com.torvodor.app.database.AppDatabaseImpl(timeFunctionsProvider.get(),
                            new java.io.File(application().getFilesDir(), "apollo.db").getPath(), application());
                } catch (java.sql.SQLException e) {
                    // The lambda's get() cannot throw the checked SQLException, so it is rethrown
                    // unchecked with the cause kept.
                    throw new IllegalStateException(e);
                }
            }
            // Values built once with a store (the single() holders and the account client) keep
            // the instance they got; only later calls here see a reopened one.
            return appDatabase;
        }
    };
    /**
     * The same provider object as appDatabaseProvider.
     */
    public final Provider2<AppSession> appSessionProvider = appDatabaseProvider;
    /**
     * A new NotesRepository on each call, over the current store.
     */
    public final Provider2<NotesRepository> notesRepositoryProvider = () -> new NotesRepository(appDatabaseProvider.get());
    /** Grams of carbohydrate in one serving (notes entered in servings). */
    public final Provider2<Float> servingSizeSetting = () -> new PreferenceValue<>(App.appPreferences, "serving_size", Float.class, 10f).get();
    /** The target range and unit that logbook, note and detail screens classify readings with. */
    public final Provider2<UserProfile> glucoseThresholdsProvider = userProfileProvider;

    // The base slots under the names the note screen's injection lines use (slot order of the
    // 23-slot base injection); the values land in fields the screen does not read.
    public final Provider2<Object> userPreferencesProvider = () -> this.primaryPreferences.get();
    /**
     * Each of these names reads through to its slot on every call, so it returns that slot's
     * instances typed as Object.
     */
    public final Provider2<Object> appSettingsProvider = () -> this.secondaryPreferences.get();
    public final Provider2<com.abbottdiabetescare.flashglucose.sensorabstractionservice.TimeOsFunctions> timeOsFunctionsProvider = () -> this.timeFunctionsProvider.get();
    public final Provider2<Object> analyticsManagerProvider = () -> this.analyticsProvider.get();
    /**
     * Direct assignments work here because the slots they name are declared above.
     */
    public final Provider2<?> alarmsManagerLazy = this.regionProvider;
    public final Provider2<Object> applicationStatusProvider = () -> this.featureTogglesProvider.get();
    public final Provider2<?> uploadSchedulerProvider = this.launchIntentProvider;
    public final Provider2<?> sessionProvider = this.networkStateSourceProvider;
    public final Provider2<Object> termsManagerProvider = () -> this.sessionFlagProvider.get();
    public final Provider2<Object> sensorEventBusProvider = () -> this.lastStartTimeProvider.get();
    public final Provider2<Object> alertSchedulerProvider = () -> this.lastStopTimeProvider.get();
    public final Provider2<?> localeManagerProvider = this.glucoseUnitSourceProvider;
    public final Provider2<Object> appLifecycleObserverProvider = () -> this.sensorSessionProvider.get();
    public final Provider2<Object> notificationHelperProvider = () -> this.preferencesProvider.get();
    public final Provider2<Object> penRepositoryProvider = () -> this.penSessionProvider.get();
    public final Provider2<Object> alarmHandlerProvider = () -> this.streamingServiceProvider.get();
    public final Provider2<Object> alarmSettingsManagerProvider = () -> this.alarmSettingsProvider.get();
    /** The carbohydrate unit setting as a stream (current value first). */
    public final Provider2<EventStream<CarbUnit>> carbUnitStreamProvider = () -> new ObservableWrapper<>(this.carbUnitPreferenceProvider.get().observe());

    // More base-slot names used by the reminder, logbook and manual-value screens.
    public final Provider2<?> accountProvider = this.networkStateSourceProvider;
    public final Provider2<Object> appConfigProvider = () -> this.featureTogglesProvider.get();
    public final Provider2<?> consentProvider = this.statusMapProvider;
    public final Provider2<Object> databaseHelperProvider = () -> this.primaryPreferences.get();
    public final Provider2<Object> dialogManagerProvider = () -> this.lastStopTimeProvider.get();
    public final Provider2<Object> drawerControllerProvider = () -> this.penSessionProvider.get();
    public final Provider2<Object> featureFlagsProvider = () -> this.sessionFlagProvider.get();
    public final Provider2<Object> navigationHelperProvider = () -> this.preferencesProvider.get();
    public final Provider2<?> sensorStateProvider = this.launchIntentProvider;
    public final Provider2<?> userProvider = this.glucoseUnitSourceProvider;
    /**
     * Fetches through alarmSettingsProvider on each call, so it always returns the one alarm
     * engine.
     */
    public final Provider2<com.torvodor.app.core.alarms.AlarmSettings> alarmSchedulerProvider = () -> this.alarmSettingsProvider.get();
    public final Provider2<CountryConfig> featureCheckerProvider = () -> this.featureTogglesProvider.get();
    public final Provider2<StreamingService> foregroundServiceProvider = () -> this.streamingServiceProvider.get();
    public final Provider2<Object> glucoseSettingsLabelProvider = () -> this.userProfileProvider.get();
    public final Provider2<?> resultLiveDataProvider = this.regionProvider;
    /**
     * The same UserProfile instance as glucoseThresholdsProvider.
     */
    public final Provider2<UserProfile> glucoseSettingsProvider = () -> this.userProfileProvider.get();
    public final Provider2<?> alarmsManagerProvider = this.regionProvider;
    public final Provider2<Object> alertPresenterProvider = () -> this.streamingServiceProvider.get();
    public final Provider2<Object> glucoseTargetsProvider = () -> this.lastStopTimeProvider.get();
    public final Provider2<Object> permissionsHelperProvider = () -> this.sensorSessionProvider.get();
    /**
     * sensorManagerProvider hands out the ContentLayout of slot 5.
     */
    public final Provider2<Object> sensorManagerProvider = () -> this.layoutWrapperProvider.get();
    public final Provider2<SettingsStore> settingsProvider = () -> this.analyticsProvider.get();
    public final Provider2<Object> sharedPreferencesProvider = () -> this.analyticsProvider.get();
    public final Provider2<?> sharingManagerProvider = this.statusMapProvider;

    /** The glucose formatter, under the name the chart screens read. */
    public final ValueWrapper<GlucoseFormatter> glucoseFilterProvider = glucoseFormatterProvider;

    /** The readings, notes and latest scan the glucose chart screens draw. */
    public final ValueWrapper<CurrentGlucoseSource> currentGlucoseSourceProvider =
            single(() -> new CurrentGlucoseSource(sensorSessionProvider.get(), appDatabaseProvider.get()));

    /** A reminder service for one owner (screen, receiver, app start); its scope ends with onDestroy. */
    public ReminderService reminderService() {
        // A new service on each call with none of its fields set; inject(ReminderService) must run
        // before the service is used.
        return new ReminderService();
    }

    public void inject(ReminderService service) {
        // The dao is the local store itself; both managers come straight from the app's system
        // services.
        service.reminderDao = appDatabaseProvider.get();
        service.notificationManager = (android.app.NotificationManager) application().getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        service.alarmManager = (android.app.AlarmManager) application().getSystemService(android.content.Context.ALARM_SERVICE);
        service.timeOsFunctions = timeFunctionsProvider.get();
        // Each injection creates its own MainScope, on the main dispatcher with a supervisor job,
        // so cancelling one service's scope leaves the others running.
        service.scope = kotlinx.coroutines.CoroutineScopeKt.MainScope();
    }
    // endregion data

    // region charts
    /** The stored readings and notes the reports are computed from. */
    public final ValueWrapper<DataManager> statsRepositoryProvider =
            single(() -> new DataManager(sensorSessionProvider.get(), appDatabaseProvider.get()));
    /** The unit and target range of the reports. */
    public final ValueWrapper<ReportRepository> reportRepositoryProvider =
            () -> new ReportRepository(userProfileProvider.get());
    // endregion charts

    // region account
    private com.torvodor.app.network.AccountRepository accountRepository;

    /** The account web API (AccountRepository, also seen as PasswordValidator/NetworkService/GenericNetworkClient). */
    public final Provider2<com.torvodor.app.network.AccountRepository> accountRepositoryProvider = this::accountRepository;
    /**
     * Fetching the API builds the whole account client first.
     */
    public final Provider2<com.torvodor.app.network.NumeraWebApi> numeraWebApiProvider = () -> accountRepository().api;

    /** A value of the account section of the config asset (server URLs, domain, gateway type, application id). */
    public static String accountConfig(String key) {
        // Reads the static App.featureToggles on every call.
        return App.featureToggles.jsonObject.optString(key);
    }

    /**
     * Synchronized on the component, so two threads asking at once get one client; the first call
     * also builds the local store, the sensor runtime, the analytics store and several preference
     * objects.
     */
    private synchronized com.torvodor.app.network.AccountRepository accountRepository() {
        if (accountRepository == null) {
            // Every account value below is kept in App.appPreferences.
            android.content.SharedPreferences prefs = App.appPreferences;
            com.torvodor.app.network.AccountRepository repo = new com.torvodor.app.network.AccountRepository();
            repo.app = application();
            // The base URL comes from the config asset and must end in a slash for Retrofit; the
            // Accept-Language value comes from a string resource.
            repo.api = new ApiFactory(accountConfig("NUMERA_API_URL"),
                    application().getString(com.freestylelibre.app.br.R.string.acceptLanguageHeader))
                    .create(com.torvodor.app.network.NumeraWebApi.class);
            // A Gson with the same LocalDate adapters as the API converter.
            repo.gson = ApiFactory.gson();
            repo.domain = accountConfig("NUMERA_DOMAIN");
            repo.gatewayType = accountConfig("NUMERA_GATEWAY_TYPE");
            // A stored application id wins; the config value is used only while none is stored.
            repo.applicationId = new AccountPreference<>(prefs, "applicationId", String.class, accountConfig("NUMERA_APPLICATION_ID"));
            repo.accountId = new AccountPreference<>(prefs, "accountId", String.class, null);
            repo.userName = new AccountPreference<>(prefs, "userName", String.class, null);
            repo.firstName = new AccountPreference<>(prefs, "firstName", String.class, null);
            repo.lastName = new AccountPreference<>(prefs, "lastName", String.class, null);
            repo.country = new AccountPreference<>(prefs, "country", String.class, null);
            repo.dateOfBirth = new AccountPreference<>(prefs, "dateOfBirth", org.joda.time.LocalDate.class, null);
            // The culture codes default to the app's locale resource and to the phone locale's
            // language tag, for example en-US, until values are stored.
            repo.appCultureCode = new AccountPreference<>(prefs, "appCultureCode", String.class,
                    application().getString(com.freestylelibre.app.br.R.string.appLocale));
            repo.phoneCultureCode = new AccountPreference<>(prefs, "phoneCultureCode", String.class,
                    java.util.Locale.getDefault().toLanguageTag());
            repo.previousSensorSerial = new AccountPreference<>(prefs, "previousSensorSerial", String.class, null);
            repo.activeSensorSerial = new AccountPreference<>(prefs, "activeSensorSerial", String.class, null);
            // The times give 0 and the invalid version flag false until set.
            repo.lastUploadTime = new AccountPreference<>(prefs, "lastUploadTime", Long.class, 0L);
            repo.lastSyncTime = new AccountPreference<>(prefs, "lastSyncTime", Long.class, 0L);
            repo.lastLoginTime = new AccountPreference<>(prefs, "lastLoginTime", Long.class, 0L);
            repo.invalidVersionFlag = new AccountPreference<>(prefs, "invalidVersionFlag", Boolean.class, false);
            // UNKNOWN until an account status is stored.
            repo.accountStatus = new AccountPreference<>(prefs, "accountStatus", AccountStatus.class, AccountStatus.UNKNOWN);
            // These fetches build the local store, the analytics store and the sensor runtime if
            // they are not built yet.
            repo.database = appDatabaseProvider.get();
            repo.analytics = analyticsProvider.get();
            repo.timeOsFunctions = timeFunctionsProvider.get();
            repo.sensorManager = SensorHolder.of(sensorSessionProvider.get());
            // Wraps the shared unit and text-to-speech preference objects that the settings
            // screens also use.
            repo.profile = AccountPreference.wrap(glucoseUnitPreferenceProvider.get());
            repo.syncState = AccountPreference.wrap(ttsPreferenceProvider.get());
            repo.glucoseTrend = glucoseTargetRangeProvider.get();
            // consentState and sensorLimitA to sensorLimitC hold the scan sound mode and three
            // glucose values under these keys, all null until stored.
            repo.consentState = new AccountPreference<>(prefs, "scan_sound_mode", ScanSoundMode.class, null);
            repo.sensorLimitA = new AccountPreference<>(prefs, "glucose_ceiling", Float.class, null);
            repo.sensorLimitB = new AccountPreference<>(prefs, "glucose_target_low", Float.class, null);
            repo.sensorLimitC = new AccountPreference<>(prefs, "glucose_target_high", Float.class, null);
            // Assigned only after every field is filled, so the cached client is complete whenever
            // it is present.
            accountRepository = repo;
        }
        return accountRepository;
    }

    /** The glucose target range in mg/dL, as stored by the target range setting (70-180 until set). */
    public final ValueWrapper<ObservableValue<RangeValues<Float>>> glucoseTargetRangeProvider =
            single(() -> new PreferenceValue<RangeValues<Float>>(App.appPreferences, "glucose_target_range",
                    (Class<RangeValues<Float>>) (Class<?>) RangeValues.class,
                    new com.google.gson.reflect.TypeToken<RangeValues<Float>>() { }.getType(), new RangeValues<>(70f, 180f)));
    /**
     * Gives GRAMS until a carbohydrate unit is stored.
     */
    public final ValueWrapper<ObservableValue<CarbUnit>> carbUnitPreferenceProvider =
            single(() -> new PreferenceValue<>(App.appPreferences, "KEY_CARB_UNITS_V2", CarbUnit.class, CarbUnit.GRAMS));

    /** Whether the phone has a connected network now. */
    public final ValueWrapper<Boolean> networkAvailableProvider = () -> {
        // A fresh lookup on each call; with no manager or no active network the answer is false.
        android.net.ConnectivityManager manager = (android.net.ConnectivityManager)
                appModule.context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // The network must be connected, not just present, so one that is still connecting counts
        // as unavailable.
        return info != null && info.isConnected();
    };
    /**
     * NETWORK_REACHABLE only when networkAvailableProvider says true at that moment.
     */
    public final ValueWrapper<NetworkStatus> networkStatusProvider = () ->
            networkAvailableProvider.get() ? NetworkStatus.NETWORK_REACHABLE : NetworkStatus.NETWORK_UNREACHABLE;

    /** The minimum age of an account holder, from the config asset. */
    public final ValueWrapper<SessionStore> sessionStoreProvider =
            () -> new SessionStore(App.featureToggles.jsonObject.optInt("ACCOUNT_MINIMUM_AGE"));

    /** Downloads labeling documents (user manual, product insert, guides). */
    public final ValueWrapper<LabelingService> labelingServiceProvider = single(() -> new LabelingService(appModule.context));
    /** The connected-apps page and the extra About lines, from the config asset. */
    public final ValueWrapper<SensorInfo> sensorInfoProvider = () -> new SensorInfo(
            accountConfig("NUMERA_API_URL") + "web/connected-apps",
            accountConfig("ABOUT_PRIMARY_INFO"), accountConfig("ABOUT_SECONDARY_INFO"));

    /** The agreement documents listed on the help screen. */
    public final ValueWrapper<java.util.ArrayList<HelpSource>> helpSourcesProvider = () -> new java.util.ArrayList<>(java.util.Arrays.asList(
            new AgreementHelpSource(AgreementType.TERMS_OF_USE, com.freestylelibre.app.br.R.string.termsOfUseTitle),
            new AgreementHelpSource(AgreementType.PRIVACY_NOTICE, com.freestylelibre.app.br.R.string.privacyNoticeTitle),
            new AgreementHelpSource(AgreementType.HIPAA, com.freestylelibre.app.br.R.string.hipaa_auth)));

    /**
     * Fills an upload factory: the sensor runtime and unit go in as providers read when the
     * factory needs them, while the alarm engine, store and clock are fetched now.
     */
    public void inject(com.torvodor.app.services.UniversalUploadFactory factory) {
        factory.application = application();
        factory.sasProvider = sensorSessionProvider;
        factory.currentGlucoseViewedMgr = new CurrentGlucoseViewedManager(appDatabaseProvider.get());
        factory.mGlucoseUnitSetting = glucoseUnitSourceProvider;
        factory.glucoseTarget = () -> {
            // The stored range may be null; the factory then gets 70 to 180, the same default the
            // range preference starts with.
            RangeValues<Float> range = glucoseTargetRangeProvider.get().get();
            return range != null ? range : new RangeValues<>(70f, 180f);
        };
        // Reads the carbohydrate unit on each call, so the factory sees a change made in settings.
        factory.mCarbohydrateUnitsSetting = () -> carbUnitPreferenceProvider.get().get();
        factory.mAlarmsManager = alarmSettingsProvider.get();
        factory.mAppDatabase = appDatabaseProvider.get();
        factory.timeFunctions = timeFunctionsProvider.get();
    }
    // endregion account

    // region settings
    /* Slots 1-23 under the names the settings screens' injection lines use (1-core.md A.2). */
    public final ValueWrapper<SettingsStore> application = analyticsProvider;
    /**
     * Each alias is the same provider object as its slot, so it shares that slot's cache.
     */
    public final ValueWrapper<com.abbottdiabetescare.flashglucose.sensorabstractionservice.TimeOsFunctions> githubConstants = timeFunctionsProvider;
    public final ValueWrapper<ContentLayout> mediaIntentParser = layoutWrapperProvider;
    public final ValueWrapper<com.abbottdiabetescare.flashglucose.sensorabstractionservice.ApplicationRegion> region = regionProvider;
    public final ValueWrapper<CountryConfig> featureChecker = featureTogglesProvider;
    public final ValueWrapper<ObservableValue<Integer>> pendingRequestCode = pendingRequestCodeProvider;
    public final ValueWrapper<ObservableValue<Integer>> pendingMockRequestCode = pendingMockRequestCodeProvider;
    public final ValueWrapper<ObservableValue<Long>> lastPauseTime = lastPauseTimeProvider;
    public final ValueWrapper<android.content.Intent> launchIntent = launchIntentProvider;
    public final ValueWrapper<com.torvodor.app.network.AccountRepository> wifiReceiver = networkStateSourceProvider;
    public final ValueWrapper<java.util.Map<com.torvodor.app.core.AgreementDocument, Integer>> eventManager = statusMapProvider;
    public final ValueWrapper<ObservableValue<Boolean>> sessionFlag = sessionFlagProvider;
    public final ValueWrapper<Boolean> notificationManager = resumeFlagProvider;
    public final ValueWrapper<ObservableValue<Long>> lastStartTime = lastStartTimeProvider;
    public final ValueWrapper<ObservableValue<Long>> lastStopTime = lastStopTimeProvider;
    public final ValueWrapper<GlucoseUnit> deltaCalculator = glucoseUnitSourceProvider;
    /**
     * A lambda, though sensorSessionProvider is already set here; it hands out the same runtime.
     */
    public final ValueWrapper<SensorSession> sensorStateHolder = () -> this.sensorSessionProvider.get();
    public final ValueWrapper<android.app.AlarmManager> foregroundManager = alarmManagerProvider;
    public final ValueWrapper<SettingsStore> userSession = preferencesProvider;
    public final ValueWrapper<SettingsStore> alertFlags = preferencesProvider;
    public final ValueWrapper<ScanSession> penSession = penSessionProvider;
    public final ValueWrapper<android.app.NotificationManager> systemNotificationManager = notificationManagerProvider;

    /** A stored flag of a settings page (a tutorial seen, a warning acknowledged): set once the page is done. */
    private ValueWrapper<PreferenceSetting<Boolean>> flag(String key) {
        // Each call wraps a new single(), so each field gets its own lazy PreferenceSetting; the
        // flag is false until the page marks itself done.
        return single(() -> new PreferenceSetting<>(prefs(), key, Boolean.class, false));
    }

    /* The values the setting pages edit; each page's fragment and its list row share one. */
    public final ValueWrapper<PreferenceSetting<Boolean>> loginStateRelayProvider = flag("welcome_seen");
    public final ValueWrapper<PreferenceSetting<Boolean>> dismissSignalProvider = flag("my_glucose_explanation_seen");
    /**
     * There are two treatment decisions flags: the settings list row uses this one, and the setup
     * wizard page uses settingSaverProvider.
     */
    public final ValueWrapper<PreferenceSetting<Boolean>> completionSubjectProvider = flag("treatment_decisions_seen");
    public final ValueWrapper<PreferenceSetting<Boolean>> settingSaverProvider = flag("treatment_decisions_tutorial_seen");
    public final ValueWrapper<PreferenceSetting<Boolean>> tutorialShownProvider = flag("trend_explanation_seen");
    public final ValueWrapper<PreferenceSetting<Boolean>> glucoseAreaInBackgroundToggleProvider = flag("background_colors_seen");
    public final ValueWrapper<PreferenceSetting<Boolean>> automaticReadingTutorialProvider = flag("automatic_glucose_seen");
    public final ValueWrapper<PreferenceSetting<Boolean>> vitaminCWarningAcknowledged = flag("vitamin_c_warning_acknowledged");
    /**
     * The same key and file as the scan feedback object in the sensor region, read through a
     * separate object; OS_DEFAULT until stored.
     */
    public final ValueWrapper<PreferenceSetting<ScanSoundMode>> scanSoundPreferenceProvider =
            single(() -> new PreferenceSetting<>(prefs(), "KEY_SCAN_SOUND_V2", ScanSoundMode.class, ScanSoundMode.OS_DEFAULT));
    /**
     * Each get() wraps the shared text-to-speech preference in a new StoredValue.
     */
    @SuppressWarnings("unchecked")
    public final ValueWrapper<StoredValue<TextToSpeechSetting>> textToSpeechProvider =
            () -> StoredValue.of(this.ttsPreferenceProvider.get());
    /**
     * null until a carbohydrate unit is stored.
     */
    public final ValueWrapper<PreferenceSetting<CarbohydrateUnit>> carbohydrateUnitProvider =
            single(() -> new PreferenceSetting<>(prefs(), "KEY_CARB_UNITS_V2", CarbohydrateUnit.class, null));
    /**
     * The serving size is 10 until a value is stored.
     */
    public final ValueWrapper<ObservableValue<Float>> servingSizeProvider =
            single(() -> new PreferenceValue<>(prefs(), "serving_size", Float.class, 10f));
    /** The low and the high end of the glucose target range (mg/dL). */
    public final ValueWrapper<ObservableValue<Float>> targetRangeLowProvider =
            single(() -> new RangeBoundValue(this.glucoseTargetRangeProvider.get(), true));
    /**
     * Both ends share one range preference; the boolean picks the end, true for the low end and
     * false for the high end.
     */
    public final ValueWrapper<ObservableValue<Float>> targetRangeHighProvider =
            single(() -> new RangeBoundValue(this.glucoseTargetRangeProvider.get(), false));
    /** The unit is chosen once (during setup); after that the settings only show it. */
    public final Provider2<Boolean> metricEnabled = () -> this.glucoseUnitPreferenceProvider.get().isSet();

    /* What the unit of measurement and text-to-speech pages read. */
    public final ValueWrapper<SettingsStore> navigatorProvider = preferencesProvider;
    /**
     * Fetches the one alarm engine on each call.
     */
    public final ValueWrapper<com.torvodor.app.core.alarms.AlarmSettings> reportSettingsProvider = () -> this.alarmSettingsProvider.get();
    /**
     * The unit preference object itself, so the page can both read and observe it.
     */
    public final ValueWrapper<ObservableValue<GlucoseUnit>> unitSourceProvider = () -> this.glucoseUnitPreferenceProvider.get();
    /** The unit chosen so far (null before the first choice). */
    public final Provider2<GlucoseUnit> selectedUnitProvider = () -> this.glucoseUnitPreferenceProvider.get().get();
    /** The name of the country the app is set up for, in the phone's language. */
    public final Provider2<String> countryNameProvider = () ->
            new java.util.Locale("", App.featureToggles.jsonObject.optString("APPLICATION_REGION")).getDisplayCountry();
    /**
     * The app object, read through application() at call time.
     */
    public final Provider2<App> appProvider = this::application;
    public final Provider2<CountryConfig> configProvider = () -> this.featureTogglesProvider.get();
    /** Builds the view model of an agreement page. */
    public final Provider2<Action<AgreementViewModel>> agreementViewModelProvider = () -> () -> new AgreementViewModel(application());
    /* The three base slots of a settings page (ReportFragmentBase) under the vitamin C page's names. */
    public final ValueWrapper<SettingsStore> settings = analyticsProvider;
    public final ValueWrapper<SensorSession> sessionStore = () -> this.sensorSessionProvider.get();
    /**
     * The one alarm engine, fetched on each call.
     */
    public final ValueWrapper<com.torvodor.app.core.alarms.AlarmSettings> alarmScheduler = () -> this.alarmSettingsProvider.get();

    /** The rows of the settings list, in order. */
    public final Provider2<java.util.List<com.torvodor.app.ui.settings.SettingsItem>> settingItemList = () -> {
        // A new list with new rows on each call; the rows share the single() preference objects,
        // so an edit shows in every copy.
        java.util.List<com.torvodor.app.ui.settings.SettingsItem> items = new java.util.ArrayList<>();
        items.add(unitOfMeasurementSetting());
        com.torvodor.app.ui.settings.ScanSoundsSetting scanSounds = new com.torvodor.app.ui.settings.ScanSoundsSetting();
        scanSounds.soundSource = scanSoundPreferenceProvider.get();
        items.add(scanSounds);
        com.torvodor.app.ui.settings.TextToSpeechSetting textToSpeech = new com.torvodor.app.ui.settings.TextToSpeechSetting();
        // The cast goes through ObservableValue<?> because the stored type and the row's type
        // differ; generics are erased, so nothing checks the element type at runtime.
        textToSpeech.stateSource = (ObservableValue<TextToSpeechMode>) (ObservableValue<?>) ttsPreferenceProvider.get();
        items.add(textToSpeech);
        // The report row edits the two ends of the target range (see reportSetting).
        items.add(reportSetting());
        items.add(carbUnitsSetting());
        com.torvodor.app.ui.settings.TreatmentDecisionsSetting treatment = new com.torvodor.app.ui.settings.TreatmentDecisionsSetting();
        treatment.enabledState = completionSubjectProvider.get();
        items.add(treatment);
        items.add(trendExplanationSetting());
        items.add(backgroundColorsSetting());
        // The vitamin C row comes last; its flag stays false until the warning is acknowledged.
        VitaminCWarningSetting vitaminC = new VitaminCWarningSetting();
        vitaminC.enabledProvider = vitaminCWarningAcknowledged.get();
        items.add(vitaminC);
        return items;
    };

    /** The pages of the first-run setup wizard, in order. */
    public final Provider2<java.util.List<com.torvodor.app.ui.settings.SettingsItem>> setupWizardItemList = () -> {
        // A new page list on each call; the launch router holds this provider and builds the list
        // only when it asks.
        java.util.List<com.torvodor.app.ui.settings.SettingsItem> pages = new java.util.ArrayList<>();
        com.torvodor.app.ui.settings.WelcomeSetting welcome = new com.torvodor.app.ui.settings.WelcomeSetting();
        welcome.enabledState = loginStateRelayProvider.get();
        pages.add(welcome);
        pages.add(unitOfMeasurementSetting());
        pages.add(carbUnitsSetting());
        com.torvodor.app.ui.settings.MyGlucoseSetting myGlucose = new com.torvodor.app.ui.settings.MyGlucoseSetting();
        myGlucose.enabled = dismissSignalProvider.get();
        pages.add(myGlucose);
        TreatmentDecisionsSetting treatment = new TreatmentDecisionsSetting();
        // This page's flag goes in through a setter, and it is the wizard's own flag, separate
        // from the one the settings list row uses.
        treatment.setEnabledSource(settingSaverProvider.get());
        pages.add(treatment);
        pages.add(trendExplanationSetting());
        pages.add(backgroundColorsSetting());
        com.torvodor.app.ui.settings.AutomaticGlucoseSetting automatic = new com.torvodor.app.ui.settings.AutomaticGlucoseSetting();
        automatic.enabled = automaticReadingTutorialProvider.get();
        pages.add(automatic);
        return pages;
    };

    private com.torvodor.app.ui.settings.UnitOfMeasurementSetting unitOfMeasurementSetting() {
        // Each row is new, but its unit preference is the shared one; metricEnabled goes in as a
        // provider, so the row checks isSet each time it asks.
        com.torvodor.app.ui.settings.UnitOfMeasurementSetting setting = new com.torvodor.app.ui.settings.UnitOfMeasurementSetting();
        setting.unitProvider = glucoseUnitPreferenceProvider.get();
        setting.metricEnabled = metricEnabled;
        return setting;
    }

    private com.torvodor.app.ui.settings.CarbUnitsSetting carbUnitsSetting() {
        com.torvodor.app.ui.settings.CarbUnitsSetting setting = new com.torvodor.app.ui.settings.CarbUnitsSetting();
        // Units and serving size are separate preferences; the units one is null until stored.
        setting.unitsSource = carbohydrateUnitProvider.get();
        setting.servingSizeSource = servingSizeProvider.get();
        return setting;
    }

    private com.torvodor.app.ui.settings.ReportSetting reportSetting() {
        com.torvodor.app.ui.settings.ReportSetting setting = new com.torvodor.app.ui.settings.ReportSetting();
        // carbsSource gets the low end and proteinSource the high end of the target range, while
        // nutritionSource wraps the unit preference.
        setting.carbsSource = targetRangeLowProvider.get();
        setting.proteinSource = targetRangeHighProvider.get();
        setting.nutritionSource = new NutritionSource(glucoseUnitPreferenceProvider.get());
        return setting;
    }

    private com.torvodor.app.ui.settings.TrendExplanationSetting trendExplanationSetting() {
        com.torvodor.app.ui.settings.TrendExplanationSetting setting = new com.torvodor.app.ui.settings.TrendExplanationSetting();
        // The trend explanation row and wizard page share this one flag.
        setting.enabledState = tutorialShownProvider.get();
        return setting;
    }

    private com.torvodor.app.ui.settings.BackgroundColorsSetting backgroundColorsSetting() {
        com.torvodor.app.ui.settings.BackgroundColorsSetting setting = new com.torvodor.app.ui.settings.BackgroundColorsSetting();
        // The background colours row and wizard page share this one flag.
        setting.enabled = glucoseAreaInBackgroundToggleProvider.get();
        return setting;
    }
    // endregion settings

    // region restore (names the restored scan and report screens read)
    public final Provider2<SensorSession> sensorHolderProvider = () -> this.sensorSessionProvider.get();
    /**
     * Direct aliases work because the providers they name are declared above.
     */
    public final ValueWrapper<SettingsStore> eventTrackerProvider = analyticsProvider;
    public final ValueWrapper<SettingsStore> settingsManagerProvider = analyticsProvider;
    /**
     * The same DataManager instance as statsRepositoryProvider.
     */
    public final ValueWrapper<DataManager> dataManagerProvider = statsRepositoryProvider;
    // endregion restore

    // region pens
    // endregion pens

    public static final class Builder {
        public AppModule appModule;

        public Builder appModule(AppModule module) {
            // Returns the builder so the calls can chain.
            this.appModule = module;
            return this;
        }

        public AppComponent build() {
            // build() does not check appModule; a null module only shows up when a provider first
            // reads it. The returned AppComponentImpl is a subclass of AppComponent.
            return new AppComponentImpl(appModule);
        }
    }
}
