/*
 * Shows four alarm tutorial pages in a ViewPager2 with a next button and a page-change callback;
 * once the last page is passed, finishTutorial marks the tutorial completed. From the setup wizard
 * it then walks a chain of steps, each of which either waits for an answer or goes straight on:
 * the notification permission, the nearby-devices permission, the battery-optimisation dialog, and
 * finally closeTutorial. The answers come back through onRequestPermissionsResult and
 * onActivityResult, which resume the chain at the next step according to the request code.
 * closeTutorial always sets RESULT_OK and finishes; from the wizard it first starts the launch
 * intent.
 */
package com.torvodor.app.ui.help;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.freestylelibre.app.br.R;
import com.torvodor.app.core.App;
import com.torvodor.app.ui.alarm.activity.AlarmsSettingsActivity;

import unnamed.AlarmTutorialFragment;
import unnamed.AlarmTutorialItem;
import unnamed.AlarmTutorialPageChangeCallback;
import unnamed.AlertDialogs;
import unnamed.AppSettingsManager;
import unnamed.ClickDispatcher;
import unnamed.DialogClickAction;
import unnamed.Logger2;
import unnamed.PermissionRequester;
import unnamed.ServiceLocator;
import unnamed.SettingsStore;

/** Pages through what glucose alarms do; the last page marks the tutorial completed. */
public class AlarmTutorialActivity extends AppCompatActivity {
    /**
     * Intent extra keys written by createIntent.
     */
    public static final String EXTRA_FROM_HELP = "fromHelp";
    public static final String EXTRA_OPEN_SETTINGS = "openAlarmSettings";
    public static final String EXTRA_SHOW_UP = "showUp";
    public static final int START_INDEX = 0;
    public static final int INITIAL_INDEX = 0;
    public static final int TUTORIAL_SHOW_EDIT = 0;
    /** The request code of the nearby-devices (Bluetooth connect) permission asked for at the end. */
    public static final int REQUEST_NEARBY_DEVICES = 41;
    /** The request code of the notification permission asked for at the end (Android 13 and later). */
    public static final int REQUEST_NOTIFICATIONS = 42;
    /** The request code DialogClickAction 10 opens the battery-optimisation request with. */
    public static final int REQUEST_BATTERY_OPTIMISATION = 13579;

    /**
     * Array order is page order. getItemCount returns PAGES.length, so positions 0 to 3 map to
     * titles 1 to 4.
     */
    public static final AlarmTutorialItem[] PAGES = {
            new AlarmTutorialItem(R.string.alarm_tutorial_title_1, R.string.alarm_tutorial_message_1, R.drawable.ic_stat_notify_alarm_grey),
            new AlarmTutorialItem(R.string.alarm_tutorial_title_2, R.string.alarm_tutorial_message_2, R.drawable.ic_stat_notify_alarm_grey),
            new AlarmTutorialItem(R.string.alarm_tutorial_title_3, R.string.alarm_tutorial_message_3, R.drawable.ic_stat_notify_unavailable_grey_red),
            new AlarmTutorialItem(R.string.alarm_tutorial_title_4, R.string.alarm_tutorial_message_4, R.drawable.ic_stat_notify_unavailable_grey),
    };

    public ViewPager2 viewPager;
    public FragmentStateAdapter pagerAdapter;
    public Button nextButton;
    public SettingsStore analytics;
    public int lastPosition;
    public boolean nextButtonHidden;
    /** Opened from the setup wizard to check the nearby-devices and battery settings afterwards. */
    public boolean checkBatteryNearby;
    /** Opened from the setup wizard (either extra): its end goes on to the launch intent. */
    public boolean fromWizard;
    public AlertDialogs.GenericDialog batteryDialog;

    /**
     * The three booleans fill EXTRA_FROM_HELP, EXTRA_OPEN_SETTINGS and EXTRA_SHOW_UP. The wizard
     * extras checkNearbyAndBattery and checkNotification are not set here, so an intent from this
     * method never runs the wizard steps.
     */
    public static Intent createIntent(Context context, boolean fromHelp, boolean openAlarmSettings, boolean showUp) {
        return new Intent(context, AlarmTutorialActivity.class)
                .putExtra(EXTRA_FROM_HELP, fromHelp)
                .putExtra(EXTRA_OPEN_SETTINGS, openAlarmSettings)
                .putExtra(EXTRA_SHOW_UP, showUp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_tutorial);
        setTitle(R.string.cgm_alarms);
        analytics = App.appComponent.analyticsProvider.get();
        if (getSupportActionBar() != null) {
            // The up arrow appears only when showUp was true in the intent.
            getSupportActionBar().setDisplayHomeAsUpEnabled(getIntent().getBooleanExtra(EXTRA_SHOW_UP, false));
        }
        checkBatteryNearby = getIntent().getBooleanExtra("checkNearbyAndBattery", false);
        // For example, an intent with only checkNotification true asks for notifications on
        // Android 13 and later, skips the nearby-devices and battery steps, and still ends by
        // starting the launch intent.
        fromWizard = checkBatteryNearby || getIntent().getBooleanExtra("checkNotification", false);
        viewPager = findViewById(R.id.alarmTutorialPager);
        nextButton = findViewById(R.id.alarmTutorialNext);
        pagerAdapter = new FragmentStateAdapter(this) {
            @Override
            public Fragment createFragment(int position) {
                AlarmTutorialFragment fragment = new AlarmTutorialFragment();
                Bundle args = new Bundle();
                // Each page gets its AlarmTutorialItem as a Parcelable fragment argument, chosen
                // by position.
                args.putParcelable("tutorialItem", PAGES[position]);
                fragment.setArguments(args);
                return fragment;
            }

            @Override
            public int getItemCount() {
                return PAGES.length;
            }
        };
        viewPager.setAdapter(pagerAdapter);
        viewPager.registerOnPageChangeCallback(new AlarmTutorialPageChangeCallback(this));
        nextButton.setOnClickListener(new ClickDispatcher(4, this));
    }

    public void logMethodCall(String method) {
        // Logs the calling method's name together with the index of the current page.
        Logger2.debug("AlarmTutorialActivity.%s page %d", method, viewPager.getCurrentItem());
    }

    /**
     * The last page was passed: the tutorial is completed, then the alarm settings open when asked for;
     * from the setup wizard the notification (Android 13 and later), nearby-devices and
     * battery-optimisation prompts come before it closes.
     */
    public void finishTutorial() {
        // Completion is stored before any prompt, so the tutorial counts as done even if the user
        // leaves during a permission request.
        AppSettingsManager.Companion.setAlarmTutorialCompleted(this, true);
        if (getIntent().getBooleanExtra(EXTRA_OPEN_SETTINGS, false)) {
            // Started before the wizard steps below; starting the settings screen does not stop
            // those steps from running.
            startActivity(AlarmsSettingsActivity.createIntent(this));
        }
        // From the setup wizard the notification permission is asked for first; its answer goes on below.
        if (fromWizard && Build.VERSION.SDK_INT >= 33
                && ServiceLocator.checkPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            // Returns here and waits; the answer arrives in onRequestPermissionsResult under
            // REQUEST_NOTIFICATIONS, which resumes at askNearbyDevices. If the permission is
            // already granted, or Android is older than 13, the chain goes straight on instead.
            PermissionRequester.requestPermissions(this, new String[] {Manifest.permission.POST_NOTIFICATIONS}, REQUEST_NOTIFICATIONS);
            return;
        }
        askNearbyDevices();
    }

    /** From the setup wizard the nearby-devices permission is asked for next; its answer goes on below. */
    public void askNearbyDevices() {
        // A true result from requestBluetoothConnectPermission means this step now waits. The
        // answer comes back under REQUEST_NEARBY_DEVICES through either onRequestPermissionsResult
        // or onActivityResult, and both resume at offerBatteryRequest. Outside the
        // nearby-and-battery wizard flow this step is skipped.
        if (checkBatteryNearby && AppSettingsManager.requestBluetoothConnectPermission(this, REQUEST_NEARBY_DEVICES)) {
            return;
        }
        offerBatteryRequest();
    }

    /** From the setup wizard, offers the battery-optimisation request when the app is not exempt; else closes. */
    public void offerBatteryRequest() {
        // Runs only when the wizard asked for the battery check and the app still needs the
        // exemption; otherwise the tutorial closes at once.
        if (checkBatteryNearby && AppSettingsManager.needsBatteryOptimizationExemption(this)) {
            // OK runs DialogClickAction 10 with this dialog and leaves closing to onActivityResult
            // under REQUEST_BATTERY_OPTIMISATION, while Cancel closes the tutorial. The OK lambda
            // reads batteryDialog only when clicked, and by then this assignment has already
            // happened.
            batteryDialog = AlertDialogs.createTwoButtonDialog(this, R.string.battery_optimisation_title, R.string.battery_optimisation_message,
                    0, R.string.ok, R.string.cancel, (dialog, which) -> new DialogClickAction(10, batteryDialog).invoke(dialog, which),
                    (dialog, which) -> closeTutorial());
            batteryDialog.show();
            return;
        }
        closeTutorial();
    }

    /**
     * Closes the tutorial with a result (kotlin.Unit, so a dialog button can end with it); from the
     * setup wizard it goes on to the launch intent, as the wizard's end does without the tutorial.
     */
    public kotlin.Unit closeTutorial() {
        if (fromWizard) {
            // Started before finish, so from the wizard the launch screen opens as this one
            // closes.
            startActivity(App.appComponent.launchIntentProvider.get());
        }
        setResult(RESULT_OK);
        finish();
        return kotlin.Unit.INSTANCE;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The grant results are not checked, so a denial resumes the chain exactly as an approval
        // does.
        if (requestCode == REQUEST_NOTIFICATIONS) {
            askNearbyDevices();
        } else if (requestCode == REQUEST_NEARBY_DEVICES) {
            offerBatteryRequest();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The app details screen (nearby devices asked before) or the battery request has closed.
        if (requestCode == REQUEST_NEARBY_DEVICES) {
            // REQUEST_NEARBY_DEVICES is handled here as well as in onRequestPermissionsResult, so
            // either return path leads on to the battery step.
            offerBatteryRequest();
        } else if (requestCode == REQUEST_BATTERY_OPTIMISATION) {
            // The battery request has returned, whatever its result, so the tutorial closes.
            closeTutorial();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up leaves without RESULT_OK and without marking the tutorial completed.
        finish();
        return true;
    }
}
