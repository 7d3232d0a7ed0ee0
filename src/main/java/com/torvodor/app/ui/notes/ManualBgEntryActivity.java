/*
 * Sets up a manual entry screen: injectDependencies copies services from the component into
 * inherited and local fields, and onCreate inflates the layout, wires the discard and done buttons
 * to listeners built with integer codes, and reads the entry's DateTime from the launching
 * intent's extras. A missing DateTime is only logged as an exception and does not stop the screen.
 */
package com.torvodor.app.ui.notes;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.freestylelibre.app.br.R;

import java.util.regex.Pattern;

import org.joda.time.DateTime;

import unnamed.AlarmSettingsBase;
import android.app.AlarmManager;

import unnamed.AppComponent;
import unnamed.AppSession;
import unnamed.ClickDispatcher;
import unnamed.ComponentHolder;
import unnamed.Logger2;
import unnamed.MultiClickListener;

public class ManualBgEntryActivity extends AlarmSettingsBase {
	/**
	 * Matches only a whole string of one to three digits 0-9: "7" and "120" match, while "1200",
	 * "12.5" and "" do not.
	 */
	public static final Pattern numberPattern = Pattern.compile("^\\d{1,3}$");
	public EditText numberInput;
	public Button doneButton;
	/**
	 * The time the entry is for, read from the intent extra in onCreate; it stays null when that
	 * extra is absent.
	 */
	public DateTime dateTime;
	/** The store the entry is saved to. */
	public AppSession pendingEntry;
	// Base slots under this screen's injection names (not read here).
	public Object alarmAlertPresenter, alarmsManagerProvider, alertPresenter, appDataStore, clock, crashReporter, glucoseTargets,
			glucoseUnits, notificationHelper, permissionsHelper, reminderManagerProvider, sensorManager, sessionManager, settings,
			sharedPreferences, sharingManagerProvider, syncManagerProvider, termsManagerProvider, themeManager, uploadManagerProvider;
	@Override
	public final void injectDependencies(ComponentHolder componentHolder) {
		AppComponent component = (AppComponent) componentHolder;
		// accountManager, scanManager, analytics and alarmSettings are not declared in this class,
		// so those assignments fill inherited base-class fields.
		sessionManager = component.sessionManagerProvider.get();
		accountManager = component.accountManagerProvider.get();
		sharedPreferences = component.sharedPreferencesProvider.get();
		settings = component.settingsProvider.get();
		themeManager = component.themeManagerProvider.get();
		alarmsManagerProvider = component.alarmsManagerProvider;
		appDataStore = component.dataStoreProvider.get();
		sensorManager = component.sensorManagerProvider.get();
		scanManager = component.scanManagerProvider.get();
		notificationHelper = component.notificationHelperProvider.get();
		uploadManagerProvider = component.uploadManagerProvider;
		syncManagerProvider = component.syncManagerProvider;
		sharingManagerProvider = component.sharingManagerProvider;
		clock = component.clockProvider.get();
		termsManagerProvider = component.termsManagerProvider;
		glucoseUnits = component.glucoseUnitsProvider.get();
		glucoseTargets = component.glucoseTargetsProvider.get();
		reminderManagerProvider = component.reminderManagerProvider;
		permissionsHelper = component.permissionsHelperProvider.get();
		AlarmManager manager = component.alarmManagerProvider.get();
		analytics = component.analyticsProvider.get();
		crashReporter = component.crashReporterProvider.get();
		alertPresenter = component.alertPresenterProvider.get();
		alarmSettings = component.alarmSettingsProvider.get();
		alarmAlertPresenter = component.alertPresenterProvider.get();
		pendingEntry = component.appDatabaseProvider.get();
	}
	@Override public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.manualbgentry_activity);
		numberInput = ((EditText)findViewById(R.id.manualbg_number));
		doneButton = ((Button)findViewById(R.id.manualbg_done));
		Button cancelButton = (Button)findViewById(R.id.manualbg_discard);
		cancelButton.setOnClickListener(new ClickDispatcher(11, this));
		doneButton.setOnClickListener(new MultiClickListener(12, this));
		setupActionBar();
		this.setTitle(com.freestylelibre.app.br.R.string.manualBgTitle);
		Bundle extras = getIntent().getExtras();
		// getExtras() returns null when the intent carries no extras, hence the guard;
		// getSerializable also returns null when the key is missing.
		if (extras != null) {
			this.dateTime = (DateTime)extras.getSerializable("com.freestylelibre.app.br.extras.DATE_TIME");
		}
		if (dateTime == null) {
			// This is only logged: the activity keeps running with dateTime null, so any later use
			// of it must allow for that case.
			Logger2.logException(new Exception("mDateTime has not been set"));
		}
	}
}
