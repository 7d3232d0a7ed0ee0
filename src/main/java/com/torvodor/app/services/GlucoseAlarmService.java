/*
 * Turns queued alarm intents into glucose and signal-loss alarm notifications, and reacts when the
 * user clears, dismisses or taps them. enqueueWork hands an intent to WakefulIntentService.
 * onHandleWork then fetches its collaborators from App.appComponent into the instance fields and
 * reads the intent's action and NOTIFICATION_TYPE extra. It either posts a notification through
 * showAlarm, cancels one, or updates the alarm recorder and analytics. Each posted notification
 * carries delete, action-button and tap PendingIntents built by the static helpers, whose actions
 * are among those onHandleWork switches on. Notifications are keyed by the per-type tag in
 * notificationTags plus the fixed id 12, so posting and cancelling meet on the same entry.
 */
package com.torvodor.app.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;

import androidx.core.app.RemoteInput;
import androidx.core.graphics.drawable.IconCompat;

import com.abbottdiabetescare.flashglucose.sensorabstractionservice.TrendArrow;
import com.freestylelibre.app.br.R;
import com.torvodor.app.core.App;
import com.torvodor.app.core.alarms.AlarmSettings;
import com.torvodor.app.database.AlarmsStateEntity;
import com.torvodor.app.ui.AlarmTrampolineActivity;
import com.torvodor.app.ui.help.AlarmTutorialActivity;

import java.util.ArrayList;
import java.util.EnumMap;

import unnamed.AlarmChannels;
import unnamed.AlarmEventRecorder;
import unnamed.AlarmType;
import unnamed.AppComponent;
import unnamed.AppHelper;
import unnamed.CrashReporter;
import unnamed.EnumIndexLookup;
import unnamed.GlucoseRangeStatus;
import unnamed.GlucoseConstants;
import unnamed.IllegalEnumException;
import unnamed.Logger2;
import unnamed.NotificationAction;
import unnamed.NotificationBuilder;
import unnamed.ObservableValue;
import unnamed.ParentActivityIntents;
import unnamed.PendingIntentFactory;
import unnamed.SettingsStore;
import unnamed.SoundFileUtils;
import unnamed.Spannables;
import unnamed.StringUtilsKt;
import unnamed.TextConcat;
import unnamed.TextFormatter;
import unnamed.TextToSpeechHelper;
import unnamed.TextToSpeechSetting;
import unnamed.UserProfile;
import unnamed.WakefulIntentService;

/**
 * Handles each alarm intent as background work. The collaborator fields are assigned in this class
 * only inside onHandleWork, so showAlarm and buildContentText rely on that call having run first.
 */
public class GlucoseAlarmService extends WakefulIntentService {
    /**
     * This and the next four fields are refreshed from App.appComponent at the start of every
     * onHandleWork call; nothing else in this class sets them.
     */
    public NotificationManager notificationManager;
    public AlarmSettings alarmsController;
    /**
     * Holds the current user profile, which is handed to each incoming glucose snapshot before its
     * text is rendered.
     */
    public UserProfile glucoseFormatter;
    public ObservableValue<TextToSpeechSetting> ttsState;
    /**
     * Used both for dismissal events in onHandleWork and for the text-to-speech user property in
     * buildContentText.
     */
    public SettingsStore analytics;
    /**
     * Maps each alarm type to a notification tag. Combined with the id 12, a tag names one
     * notification per type, so a new alarm replaces the earlier one of its type and a cancel
     * removes only that one.
     */
    public static final EnumMap<AlarmType, String> notificationTags = new EnumMap<>(AlarmType.class);

    /**
     * The intent is enqueued unchanged; onHandleWork drops it unless it carries an action and a
     * NOTIFICATION_TYPE extra that resolves to an AlarmType.
     */
    public static void enqueueWork(Context context, Intent intent) {
        Logger2.debug("adcfsllink-11670 enqueueWork and work is %s and extras are %s", intent, intent.getExtras());
        WakefulIntentService.enqueueWork(context, GlucoseAlarmService.class, 1005, intent);
    }

    @Override
    public final void onHandleWork(Intent work) {
        if (App.initialized) {
            Logger2.info("Skipping work, app restarting");
            return;
        }

        Logger2.info("onHandleWork starting...");
        // Collaborators are looked up again on every call, so each work item uses whatever the
        // component provides at that moment.
        AppComponent component = App.appComponent;
        notificationManager = component.notificationManagerProvider.get();
        ttsState = component.ttsPreferenceProvider.get();
        analytics = component.analyticsProvider.get();
        glucoseFormatter = component.userProfileProvider.get();
        alarmsController = component.alarmSettingsProvider.get();

        try {
            String action = work.getAction();
            if (action == null) {
                // Action must be set
                return;
            }

            // -1 marks a missing extra. Any other code is resolved against AlarmType.values();
            // when the lookup finds nothing, alarmType stays null and the next check drops the
            // work.
            int notificationTypeExtra = work.getIntExtra("com.freestylelibre.app.br.extras.NOTIFICATION_TYPE", -1);
            AlarmType alarmType = null;
            if (notificationTypeExtra != -1) {
                AlarmType foundAlarmType = (AlarmType) EnumIndexLookup.DEFAULT.find(
                        notificationTypeExtra, AlarmType.values());
                alarmType = foundAlarmType != null ? foundAlarmType : alarmType;
            }
            if (alarmType == null) {
                // Must be present
                return;
            }

            // The glucose snapshot is optional. Only the low, fix-low and high content text reads
            // it, and that text falls back to a generic dismiss message when the snapshot is null.
            GlucoseConstants.GlucoseInformation glucoseInfo =
                    (GlucoseConstants.GlucoseInformation) work.getParcelableExtra(
                            "glucose_state_calculator::glucose_information");
            if (glucoseInfo != null) {
                // Hands the snapshot the current user profile before any notification text is
                // built from it.
                glucoseInfo.updateFromUserProfile(glucoseFormatter);
            }

            // Only intents built by createClearedIntent set this extra to true; every other action
            // reads the default false.
            boolean isUserCleared = work.getBooleanExtra("com.freestylelibre.app.br.extras.IS_USER_CLEARED", false);
            Logger2.debug("Processing " + work.getAction() + " (" + alarmType.name() + ")");

            // An action other than the five listed falls through the switch, and the work item
            // ends without effect.
            switch (work.getAction()) {
                case "com.freestylelibre.app.br.action.ALARM_TRIGGERED":
                    showAlarm(alarmType, glucoseInfo);
                    break;

                case "com.freestylelibre.app.br.action.CLEAR_ALARM":
                    // Cancels by the same tag and id that showAlarm posted with; the recorder and
                    // analytics are left untouched on this path.
                    notificationManager.cancel(notificationTags.get(alarmType), 12);
                    break;

                case "com.freestylelibre.app.br.action.ALARM_CLEARED":
                case "com.freestylelibre.app.br.action.ALARM_DISMISSED":
                case "com.freestylelibre.app.br.action.ALARM_TAPPED":
                    // All three user responses first remove the notification, so pressing the
                    // action button or tapping also takes it off the shade, not only a swipe.
                    notificationManager.cancel(notificationTags.get(alarmType), 12);

                    Logger2.debug("in alarm_dismissed and intent.getAction is %s, is user cleared %s of type %s", work.getAction(), isUserCleared, alarmType);
                    // ALARMS_UNAVAILABLE has no case here, so clearing or tapping that
                    // notification sends no analytics event.
                    switch (alarmType) {
                        case SIGNAL_LOSS:
                            analytics.event("dismissedSignalLossAlarmNotification").send();
                            break;
                        case LOW_GLUCOSE:
                            analytics.event("dismissedLowGlucoseAlarmNotification").send();
                            break;
                        case HIGH_GLUCOSE:
                            analytics.event("dismissedHighGlucoseAlarmNotification").send();
                            break;
                        case FIX_LOW_GLUCOSE:
                            analytics.event("dismissedFixLowGlucoseAlarmNotification").send();
                            break;
                    }

                    switch (work.getAction()) {
                        case "com.freestylelibre.app.br.action.ALARM_CLEARED":
                            Logger2.debug("ADCFSLLINK-11670 in performWork");
                            // This is the swipe-away path. The clear is recorded at the current
                            // time, with the IS_USER_CLEARED value carried by the intent.
                            alarmsController.recorder.updateAlarm(alarmType, AlarmSettings.currentTimestamp(), isUserCleared);
                            break;
                        case "com.freestylelibre.app.br.action.ALARM_TAPPED": {
                            AlarmSettings controller = alarmsController;
                            // One timestamp is read and reused, so the update, the recorded alarm
                            // and the last-alarm time all carry the same instant.
                            long timestamp = AlarmSettings.currentTimestamp();
                            // reset runs before updateAlarm. A tap is always passed as
                            // user-cleared (true), whatever the intent's extra says.
                            controller.recorder.reset();
                            controller.recorder.updateAlarm(alarmType, timestamp, true);
                            // Only high and low glucose taps touch the alarm history. recordAlarm
                            // also needs App.streamingActive, while the last-alarm time is set
                            // either way; for example, a LOW_GLUCOSE tap with streaming off only
                            // sets the last-alarm time.
                            if (alarmType == AlarmType.HIGH_GLUCOSE || alarmType == AlarmType.LOW_GLUCOSE) {
                                if (App.streamingActive) {
                                    controller.recorder.recordAlarm(alarmType, timestamp);
                                }
                                controller.recorder.setLastAlarmTime(timestamp);
                            }
                            break;
                        }
                        case "com.freestylelibre.app.br.action.ALARM_DISMISSED": {
                            AlarmSettings controller = alarmsController;
                            AlarmEventRecorder recorder = controller.recorder;
                            AlarmSettings.currentTimestamp();
                            recorder.reset();
                            // Signal loss keeps its episode state in the shared static
                            // AlarmSettings.currentState. A dismissal marks the episode as ongoing
                            // and user-dismissed but not cleared, and any other code reading that
                            // object sees the change.
                            if (alarmType.equals(AlarmType.SIGNAL_LOSS)) {
                                AlarmsStateEntity state = AlarmSettings.currentState;
                                state.isSignalLossAlarmUserDismissed = true;
                                state.isSignalLossEpisodeOngoing = true;
                                state.isSignalLossAlarmCleared = false;
                            }
                            // Unlike a tap, a dismissal records the alarm for every type and does
                            // not check App.streamingActive.
                            final long timestamp = AlarmSettings.currentTimestamp();
                            controller.recorder.recordAlarm(alarmType, timestamp);
                            controller.recorder.setLastAlarmTime(timestamp);
                            break;
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            // Any failure here is logged and reported, and the work item then ends normally. That
            // includes an exception from building a notification inside showAlarm, in which case
            // nothing is posted for that item.
            Logger2.error("Exception " + e.getMessage());
            CrashReporter.getInstance().logException(e);
        }
    }

    /**
     * Builds one notification for the given type and posts it under that type's tag with id 12.
     * Low, fix-low, high and signal-loss alarms get a delete intent that reports ALARM_CLEARED and
     * one action button that reports ALARM_DISMISSED; ALARMS_UNAVAILABLE gets only the delete
     * intent. For the four alarm types, the builder from createNotificationBuilder is then moved
     * to the shared alarms channel, with the per-type channel kept as the fallback id.
     */
    public final void showAlarm(final AlarmType type, GlucoseConstants.GlucoseInformation glucoseInformation) {
        Notification notification = null;
        switch (type) {
            case LOW_GLUCOSE: {
                PendingIntent clearLowIntent = createClearedIntent(this,
                        AlarmType.LOW_GLUCOSE);
                PendingIntent dismissLowIntent = createDismissIntent(this,
                        AlarmType.LOW_GLUCOSE);
                // The button is labelled with the dismiss string and a delete icon. Both
                // RemoteInput lists start empty, so the arrays passed on are null and the button
                // asks for no typed input.
                String dismissText = getString(R.string.dismiss_3d);
                IconCompat deleteIcon = IconCompat.createWithResource(this, R.drawable.delete_icon);
                Bundle extras = new Bundle();
                CharSequence actionTitle = TextFormatter.format(dismissText);
                ArrayList<RemoteInput> remoteInputs = new ArrayList<>();
                ArrayList<RemoteInput> dataOnlyInputs = new ArrayList<>();
                RemoteInput[] remoteInputArray = remoteInputs.isEmpty() ? null
                        : remoteInputs.toArray(new RemoteInput[remoteInputs.size()]);
                RemoteInput[] dataOnlyInputArray = !dataOnlyInputs.isEmpty()
                        ? dataOnlyInputs.toArray(new RemoteInput[dataOnlyInputs.size()]) : null;
                NotificationAction clearLowAction = new NotificationAction(deleteIcon, actionTitle, dismissLowIntent,
                        extras, dataOnlyInputArray, remoteInputArray, true, 0, true, false, false);
                Uri low_uri;
                // A stored sound value of 0 selects the bundled low-glucose sound; any other value
                // uses the system default notification sound.
                if (AlarmSettings.soundSettings.lowGlucoseSound == 0) {
                    low_uri = SoundFileUtils.getLowSoundUri(this.getPackageName());
                } else {
                    low_uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                }

                NotificationBuilder builder2 = createNotificationBuilder(this, AlarmType.LOW_GLUCOSE);
                // Swiping the notification away fires the ALARM_CLEARED intent, while pressing the
                // button fires ALARM_DISMISSED, so onHandleWork can tell the two apart.
                builder2.notification.deleteIntent = clearLowIntent;
                builder2.setTickerNew(getString(R.string.alarm_low_glucose));
                // buildContentTitle appends a warning sign to the resource string.
                builder2.setContentTitle(buildContentTitle(R.string.alarm_low_glucose));
                // The body depends on the snapshot, the streaming state and the text-to-speech
                // setting; see buildContentText.
                builder2.setContentText(buildContentText(glucoseInformation));
                builder2.setFlag(16, true);
                builder2.priority = 4;
                builder2.setSound(low_uri);
                builder2.actions.add(clearLowAction);
                // This replaces the per-type channel the builder was created with; the per-type id
                // survives only as the fallback channel id.
                builder2.channelId = "alarmsChannelId";
                builder2.fallbackChannelId = "lowGlucoseAlarmChannelId";
                notification = builder2.build();
                break;
            }
            case FIX_LOW_GLUCOSE: {
                PendingIntent clearFixLowIntent = createClearedIntent(this,
                        AlarmType.FIX_LOW_GLUCOSE);
                PendingIntent dismissFixLowIntent = createDismissIntent(this,
                        AlarmType.FIX_LOW_GLUCOSE);
                String dismissText = getString(R.string.dismiss_3d);
                IconCompat deleteIcon = IconCompat.createWithResource(this, R.drawable.delete_icon);
                Bundle extras = new Bundle();
                CharSequence actionTitle = TextFormatter.format(dismissText);
                ArrayList<RemoteInput> remoteInputs = new ArrayList<>();
                ArrayList<RemoteInput> dataOnlyInputs = new ArrayList<>();
                RemoteInput[] remoteInputArray = remoteInputs.isEmpty() ? null
                        : remoteInputs.toArray(new RemoteInput[remoteInputs.size()]);
                RemoteInput[] dataOnlyInputArray = !dataOnlyInputs.isEmpty()
                        ? dataOnlyInputs.toArray(new RemoteInput[dataOnlyInputs.size()]) : null;
                NotificationAction clearFixLowAction = new NotificationAction(deleteIcon, actionTitle,
                        dismissFixLowIntent, extras, dataOnlyInputArray, remoteInputArray, true, 0, true, false, false);
                Uri fix_low_uri;
                // Fix-low shares the low-glucose sound setting. A value of 0 picks the bundled
                // fixed-low sound; any other value picks the system default alarm sound, not the
                // notification sound the other types use.
                if (AlarmSettings.soundSettings.lowGlucoseSound == 0) {
                    fix_low_uri = SoundFileUtils.getFixedLowSoundUri(this.getPackageName());
                } else {
                    fix_low_uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
                }

                // The channel passed in depends on AlarmChannels.shouldUseFixedLowChannel, but it
                // is replaced by the shared alarms channel a few lines below; only the fallback id
                // stays fixed-low.
                NotificationBuilder builder3 = createNotificationBuilder(this, AlarmType.FIX_LOW_GLUCOSE);
                builder3.notification.deleteIntent = clearFixLowIntent;
                builder3.setTickerNew(getString(R.string.alarm_serious_low_glucose));
                builder3.setContentTitle(buildContentTitle(R.string.alarm_serious_low_glucose));
                builder3.setContentText(buildContentText(glucoseInformation));
                builder3.setFlag(16, true);
                builder3.priority = 4;
                builder3.setSound(fix_low_uri);
                builder3.actions.add(clearFixLowAction);
                builder3.channelId = "alarmsChannelId";
                builder3.fallbackChannelId = "fixedLowGlucoseAlarmChannelId";
                notification = builder3.build();
                break;
            }
            case HIGH_GLUCOSE: {
                Uri high_uri;
                // High glucose reads its own sound setting, with the same rule that 0 selects the
                // bundled sound.
                if (AlarmSettings.soundSettings.highGlucoseSound == 0) {
                    high_uri = SoundFileUtils.getHighSoundUri(this.getPackageName());
                } else {
                    high_uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                }

                PendingIntent clearHighIntent = createClearedIntent(this,
                        AlarmType.HIGH_GLUCOSE);
                PendingIntent dismissHighIntent = createDismissIntent(this,
                        AlarmType.HIGH_GLUCOSE);
                String dismissText = getString(R.string.dismiss_3d);
                IconCompat deleteIcon = IconCompat.createWithResource(this, R.drawable.delete_icon);
                Bundle extras = new Bundle();
                CharSequence actionTitle = TextFormatter.format(dismissText);
                ArrayList<RemoteInput> remoteInputs = new ArrayList<>();
                ArrayList<RemoteInput> dataOnlyInputs = new ArrayList<>();
                RemoteInput[] remoteInputArray = remoteInputs.isEmpty() ? null
                        : remoteInputs.toArray(new RemoteInput[remoteInputs.size()]);
                RemoteInput[] dataOnlyInputArray = !dataOnlyInputs.isEmpty()
                        ? dataOnlyInputs.toArray(new RemoteInput[dataOnlyInputs.size()]) : null;
                NotificationAction clearHighAction = new NotificationAction(deleteIcon, actionTitle, dismissHighIntent,
                        extras, dataOnlyInputArray, remoteInputArray, true, 0, true, false, false);
                NotificationBuilder builder4 = createNotificationBuilder(this, AlarmType.HIGH_GLUCOSE);
                builder4.notification.deleteIntent = clearHighIntent;
                builder4.setTickerNew(getString(R.string.alarm_high_glucose));
                builder4.setContentTitle(buildContentTitle(R.string.alarm_high_glucose));
                builder4.setContentText(buildContentText(glucoseInformation));
                builder4.setFlag(16, true);
                builder4.priority = 4;
                builder4.setSound(high_uri);
                builder4.actions.add(clearHighAction);
                builder4.channelId = "alarmsChannelId";
                builder4.fallbackChannelId = "highGlucoseAlarmChannelId";
                notification = builder4.build();
                break;
            }
            case SIGNAL_LOSS: {
                PendingIntent clearSignalLossIntent = createClearedIntent(this,
                        AlarmType.SIGNAL_LOSS);
                PendingIntent dismissSignalLossIntent = createDismissIntent(this,
                        AlarmType.SIGNAL_LOSS);
                String dismissText = getString(R.string.dismiss_3d);
                IconCompat deleteIcon = IconCompat.createWithResource(this, R.drawable.delete_icon);
                Bundle extras = new Bundle();
                CharSequence actionTitle = TextFormatter.format(dismissText);
                ArrayList<RemoteInput> remoteInputs = new ArrayList<>();
                ArrayList<RemoteInput> dataOnlyInputs = new ArrayList<>();
                RemoteInput[] remoteInputArray = remoteInputs.isEmpty() ? null
                        : remoteInputs.toArray(new RemoteInput[remoteInputs.size()]);
                RemoteInput[] dataOnlyInputArray = !dataOnlyInputs.isEmpty()
                        ? dataOnlyInputs.toArray(new RemoteInput[dataOnlyInputs.size()]) : null;
                NotificationAction clearSignalLossAction = new NotificationAction(deleteIcon, actionTitle,
                        dismissSignalLossIntent, extras, dataOnlyInputArray, remoteInputArray, true, 0, true, false,
                        false);
                Uri signalLoss_uri;
                if (AlarmSettings.soundSettings.signalLossSound == 0) {
                    signalLoss_uri = SoundFileUtils.getSignalLossSoundUri(this.getPackageName());
                } else {
                    signalLoss_uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                }

                NotificationBuilder builder5 = createNotificationBuilder(this, AlarmType.SIGNAL_LOSS);
                builder5.notification.deleteIntent = clearSignalLossIntent;
                builder5.setTickerNew(getString(R.string.alarm_signal_loss));
                // Signal loss has no reading to show, so the title and text are fixed strings
                // rather than the built title and content text.
                builder5.setContentTitle(getString(R.string.signal_loss_title) + "  \u26a0\ufe0f");
                builder5.setContentText(getString(R.string.signal_loss_msg));
                builder5.setFlag(16, true);
                builder5.priority = 4;
                builder5.actions.add(clearSignalLossAction);
                builder5.setSound(signalLoss_uri);
                builder5.channelId = "alarmsChannelId";
                builder5.fallbackChannelId = "signalLossAlarmChannelId";
                // Replaces the alarm icon set in buildNotification with the unavailable icon.
                builder5.notification.icon = R.drawable.ic_stat_notify_unavailable_grey_red;
                notification = builder5.build();
                break;
            }
            // This type goes to the errors channel and always uses the bundled error sound. It has
            // no action button, and tapping it opens the alarm tutorial rather than the trampoline
            // activity.
            case ALARMS_UNAVAILABLE: {
                PendingIntent clearAlarmUnavailabilityIntent = createClearedIntent(this,
                        AlarmType.ALARMS_UNAVAILABLE);
                Uri defaultSoundUri = SoundFileUtils.getErrorSoundUri(this.getPackageName());
                NotificationBuilder builder6 = createNotificationBuilder(this, AlarmType.ALARMS_UNAVAILABLE);
                builder6.notification.deleteIntent = clearAlarmUnavailabilityIntent;
                builder6.setTickerNew(getString(R.string.alarms_unavailable_title));
                builder6.setContentTitle(getString(R.string.alarms_unavailable_title) + "  \u26a0\ufe0f");
                builder6.setContentText(getString(R.string.alarms_unavailable_msg7));
                builder6.setFlag(16, true);
                builder6.priority = 4;
                builder6.setSound(defaultSoundUri);
                builder6.notification.icon = R.drawable.ic_stat_notify_unavailable_grey;
                builder6.channelId = "errorsChannelId";
                // Sets flag 8 again after buildNotification cleared it for every builder;
                // ALARMS_UNAVAILABLE is the only type posted with this flag set.
                builder6.setFlag(8, true);
                notification = builder6.build();
                break;
            }
        }
        // Posting with an existing tag and id replaces that notification. For example, a second
        // HIGH_GLUCOSE alarm updates the "HighGlucose" entry rather than adding a new one.
        notificationManager.notify(notificationTags.get(type), 12, notification);
    }

    /**
     * Creates the base builder shared by all types: the alarm icon, priority 4, the vibration
     * pattern and a tap intent. For ALARMS_UNAVAILABLE a tap opens the tutorial on top of its
     * parent activities; every other type taps through AlarmTrampolineActivity with the
     * ALARM_TAPPED action.
     */
    public static NotificationBuilder buildNotification(Context context, String channelId, AlarmType alarmType) {
        NotificationBuilder builder = new NotificationBuilder(context, channelId);
        builder.notification.icon = R.drawable.ic_stat_notify_alarm_grey;
        builder.priority = 4;
        PendingIntent contentIntent;
        if (alarmType == AlarmType.ALARMS_UNAVAILABLE) {
            // The tutorial starts in a new task, since it is launched from a notification rather
            // than from an existing activity.
            Intent tutorialIntent = new Intent(context, AlarmTutorialActivity.class);
            ArrayList<Intent> intents = new ArrayList<>();
            tutorialIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            tutorialIntent.putExtra("com.freestylelibre.app.br.extras.NOTIFICATION_TYPE", alarmType.code);
            // The explicit class normally gives a non-null component, so resolveActivity serves
            // only as a fallback.
            ComponentName component = tutorialIntent.getComponent();
            if (component == null) {
                component = tutorialIntent.resolveActivity(context.getPackageManager());
            }
            if (component != null) {
                // Parent activities go in front of the tutorial, nearest parent last
                int insertIndex = intents.size();
                try {
                    for (Intent parentIntent = ParentActivityIntents.getParentActivityIntent(context, component);
                            parentIntent != null;
                            parentIntent = ParentActivityIntents.getParentActivityIntent(context,
                                    parentIntent.getComponent())) {
                        intents.add(insertIndex, parentIntent);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    // A missing parent activity is rethrown unchecked. When it comes through
                    // showAlarm, it reaches onHandleWork's catch and the alarm is not posted.
                    throw new IllegalArgumentException(e);
                }
            }
            intents.add(tutorialIntent);
            if (intents.isEmpty()) {
                throw new IllegalStateException("No intents added to TaskStackBuilder; cannot getPendingIntent");
            }
            Intent[] intentArray = intents.toArray(new Intent[0]);
            // Only the root intent of the stack is copied and given the extra launch flags; the
            // intents above it keep their own flags.
            intentArray[0] = new Intent(intentArray[0]).addFlags(268484608);
            // With request code 0 and FLAG_UPDATE_CURRENT, later calls reuse this PendingIntent
            // and refresh its extras.
            contentIntent = PendingIntentFactory.Impl.getActivities(context, 0, intentArray,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE, null);
        } else {
            Intent tappedIntent = new Intent(context, AlarmTrampolineActivity.class);
            tappedIntent.putExtra("com.freestylelibre.app.br.extras.NOTIFICATION_TYPE", alarmType.code);
            tappedIntent.setAction("com.freestylelibre.app.br.action.ALARM_TAPPED");
            // The type code is the request code, so each alarm type has its own PendingIntent
            // here. FLAG_UPDATE_CURRENT rewrites only that type's extras. Dismiss and cleared
            // intents use their own actions, so each forms a separate PendingIntent per type.
            contentIntent = PendingIntent.getActivity(context, alarmType.code, tappedIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }
        builder.contentIntent = contentIntent;
        // Clears flag 8 on every builder; showAlarm turns it back on only for ALARMS_UNAVAILABLE.
        builder.setFlag(8, false);
        builder.notification.vibrate = AppHelper.VIBRATION_PATTERN;
        return builder;
    }

    /**
     * Builds the intent behind the notification's action button. The type code doubles as the
     * request code, and the ALARM_DISMISSED action keeps this intent separate from the tap and
     * cleared intents of the same type.
     */
    public static PendingIntent createDismissIntent(Context context, AlarmType alarmType) {
        Intent intent = new Intent(context, AlarmTrampolineActivity.class);
        intent.putExtra("com.freestylelibre.app.br.extras.NOTIFICATION_TYPE", alarmType.code);
        intent.setAction("com.freestylelibre.app.br.action.ALARM_DISMISSED");
        return PendingIntent.getActivity(context, alarmType.code, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Builds the delete intent fired on swipe-away. It is the only intent here that sets
     * IS_USER_CLEARED, which onHandleWork passes on to updateAlarm.
     */
    public static PendingIntent createClearedIntent(Context context, AlarmType alarmType) {
        Logger2.error("Creating user cleared intent");
        Intent intent = new Intent(context, AlarmTrampolineActivity.class);
        intent.putExtra("com.freestylelibre.app.br.extras.NOTIFICATION_TYPE", alarmType.code);
        intent.putExtra("com.freestylelibre.app.br.extras.IS_USER_CLEARED", true);
        intent.setAction("com.freestylelibre.app.br.action.ALARM_CLEARED");
        return PendingIntent.getActivity(context, alarmType.code, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Picks the channel the builder is created with. FIX_LOW_GLUCOSE gets the fixed-low channel
     * only when AlarmChannels.shouldUseFixedLowChannel(this) is true, and otherwise shares the low
     * channel. Types outside the five named fall to the reminders channel.
     */
    public final NotificationBuilder createNotificationBuilder(final Context context,
                                                               AlarmType alarmType) {
        switch (alarmType) {
            case LOW_GLUCOSE:
                return buildNotification(context, "lowGlucoseAlarmChannelId", alarmType);
            case HIGH_GLUCOSE:
                return buildNotification(context, "highGlucoseAlarmChannelId", alarmType);
            case SIGNAL_LOSS:
                return buildNotification(context, "signalLossAlarmChannelId", alarmType);
            case ALARMS_UNAVAILABLE:
                return buildNotification(context, "errorsChannelId", alarmType);
            case FIX_LOW_GLUCOSE:
                if (AlarmChannels.shouldUseFixedLowChannel(this)) {
                    return buildNotification(context, "fixedLowGlucoseAlarmChannelId", alarmType);
                }
                return buildNotification(context, "lowGlucoseAlarmChannelId", alarmType);
            default:
                return buildNotification(context, "scheduledRemindersChannelId", alarmType);
        }
    }

    /**
     * Builds the body text for the glucose alarms. With a snapshot and App.streamingActive true,
     * it renders one of three forms: a spoken-style sentence, the out-of-range status, or the
     * status with unit and trend arrow. Each form is followed by the check-blood-glucose note when
     * the reading is non-actionable. Otherwise the method returns the generic dismiss message.
     */
    public final SpannableString buildContentText(GlucoseConstants.GlucoseInformation glucoseInformation) {
        if (glucoseInformation != null && App.streamingActive) {
            Logger2.info("getContentText.glucoseInfo=%s", glucoseInformation.toString());
            // Records, each time a reading is rendered, whether text-to-speech is on; a missing
            // ttsState counts as off.
            analytics.setUserProperty("text_to_speech", Boolean.toString(ttsState != null && ttsState.
                    get() == TextToSpeechSetting.ON));
            Context applicationContext = getApplicationContext();
            boolean speak = ttsState != null && ttsState.get() == TextToSpeechSetting.ON;
            GlucoseRangeStatus rangeStatus = glucoseInformation.getRangeStatus();
            Spanned statusText = glucoseInformation.getStatusText(applicationContext, rangeStatus);
            String checkBgText;
            // A non-actionable reading adds the check-blood-glucose note; otherwise the note is
            // empty and only adds blank spacing in the formats below.
            if (glucoseInformation.getSensorGlucose().isNonActionable()) {
                checkBgText = applicationContext.getString(R.string.check_bg_message_title);
            } else {
                checkBgText = "";
            }
            // With text-to-speech on, the text is built for speech, and the range-status and arrow
            // formats below are skipped. For example, spoken text S for a non-actionable reading
            // becomes S, then " - ", then the note.
            if (speak) {
                Resources resources = applicationContext.getResources();
                String spokenText = TextToSpeechHelper.INSTANCE.buildSpokenResult(resources,
                        glucoseInformation.getSensorGlucose().getGlucoseValue(), glucoseInformation.getGlucoseUnit(),
                        glucoseInformation.getTrendArrow());
                if (!StringUtilsKt.isBlank(checkBgText)) {
                    spokenText = TextConcat.concat(spokenText, " - ", checkBgText);
                }
                Logger2.info("Spoken text [" + spokenText + "]");
                return Spannables.fromHtml(0, spokenText);
            }
            // An out-of-range reading shows the status text and the note separated by two spaces,
            // with no unit or arrow.
            if (rangeStatus.isOutOfRange()) {
                return Spannables.fromHtml(0, statusText + "  " + checkBgText);
            }
            String unitText = glucoseInformation.getGlucoseUnit().getDisplayName(applicationContext);
            TrendArrow trendArrow = glucoseInformation.getTrendArrow();
            String arrow = "";
            // Each known trend becomes an arrow padded with spaces, while NOT_DETERMINED leaves it
            // empty. For example, STABLE gives the status, a space, the unit, a space, " → ", a
            // space, then the note.
            switch (trendArrow) {
                case NOT_DETERMINED:
                    break;
                case FALLING_QUICKLY:
                    arrow = " \u2193 ";
                    break;
                case FALLING:
                    arrow = " \u2198 ";
                    break;
                case STABLE:
                    arrow = " \u2192 ";
                    break;
                case RISING:
                    arrow = " \u2197 ";
                    break;
                case RISING_QUICKLY:
                    arrow = " \u2191 ";
                    break;
                // A trend outside these six throws. The exception propagates through showAlarm to
                // onHandleWork's catch, so no notification is posted.
                default:
                    throw new IllegalEnumException();
            }
            return Spannables.fromHtml(0, statusText + " " + unitText + " " + arrow + " " + checkBgText);
        }
        // Reached when there is no snapshot or streaming is off; the alarm then shows only the
        // generic dismiss message.
        Logger2.error("getContentText glucoseInfo null");
        Context applicationContext = getApplicationContext();
        String contentText;
        // A null application context yields an empty string instead of null, so
        // Spannables.fromHtml always receives text.
        if (applicationContext != null) {
            contentText = applicationContext.getString(R.string.dismiss_alarm);
        } else {
            contentText = null;
        }
        return Spannables.fromHtml(0, contentText != null ? contentText : "");
    }

    /**
     * Builds the title for the glucose alarms: the resource string, two spaces and a warning sign.
     * This is the same suffix added to the fixed signal-loss and unavailable titles. It is parsed
     * with mode 1, while the content text uses mode 0.
     */
    public final SpannableString buildContentTitle(int titleResource) {
        String title = getString(titleResource) + "  \u26a0\ufe0f";
        SpannableString spanned = Spannables.fromHtml(1, title);
        Logger2.info("contentTitle=%s", spanned);
        return spanned;
    }

    static {
        // Five types get tags here; any other type looks up a null tag.
        notificationTags.put(AlarmType.ALARMS_UNAVAILABLE, "AlarmsUnavailable");
        notificationTags.put(AlarmType.SIGNAL_LOSS, "SignalLoss");
        notificationTags.put(AlarmType.FIX_LOW_GLUCOSE, "FixLowGlucose");
        notificationTags.put(AlarmType.LOW_GLUCOSE, "LowGlucose");
        notificationTags.put(AlarmType.HIGH_GLUCOSE, "HighGlucose");
    }
}
