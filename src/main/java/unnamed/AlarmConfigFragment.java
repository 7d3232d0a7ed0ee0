/*
 * Edits one AlarmEntity handed in through the fragment arguments: onViewCreated copies its label,
 * time and repeat days into the widgets, the widgets then hold the pending edits, and
 * handleDoneOrCancel copies them back and saves only when Done is pressed. The picked time is kept
 * in alarmTime rather than on the entity until then. A single onCheckedChanged handles the repeat
 * switch, the repeat-all box and the seven day boxes, keeping the all box in step with the days. A
 * text subscription enables Done and is disposed with the view.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.freestylelibre.app.br.R;
import com.torvodor.app.database.AlarmEntity;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.Objects;
import java.util.regex.Pattern;

import org.joda.time.LocalTime;

import io.reactivex.disposables.Disposable;

/**
 * Provide support for reminder configuration
 * allowing for users to control the name, time, and repeating characteristics of a reminder
 */
public class AlarmConfigFragment extends ReportFragmentBase
        implements CompoundButton.OnCheckedChangeListener, TimePickerDialog.OnTimeSetListener {

    /**
     * Splits a formatted time into word-character runs; for 7:30 AM the runs are 7, 30 and AM,
     * each of which showTime underlines.
     */
    public static final Pattern nonWordPattern = Pattern.compile("\\W");
    // view references
    public ScrollView scrollView;
    public EditText nameEditText;
    public TextView timeTextView;
    public SwitchCompat repeatSwitch;
    public LinearLayout repeatTable;
    public CheckBox repeatAllCheckBox;
    public CheckBox mondayCheckBox;
    public CheckBox tuesdayCheckBox;
    public CheckBox wednesdayCheckBox;
    public CheckBox thursdayCheckBox;
    public CheckBox fridayCheckBox;
    public CheckBox saturdayCheckBox;
    public CheckBox sundayCheckBox;
    public Button cancelButton;
    public Button doneButton;
    // model references
    public AlarmEntity alarm;
    /**
     * Time chosen in the picker, written back to the alarm only when Done is pressed.
     */
    public LocalTime alarmTime;
    public Disposable pendingSubscription;
    // dependencies
    public ReminderService alarmRepository;

    @Override
    public final void initialize(ComponentHolder cc) {
        AppComponent component = (AppComponent) cc;
        settings = component.preferencesProvider.get();
        alarmRepository = component.reminderService();
    }

    /**
     * True only when all seven day boxes are checked; the repeat-all box itself is not consulted.
     */
    public final boolean isAllDaysSelected() {
        return mondayCheckBox.isChecked() &&
                tuesdayCheckBox.isChecked() &&
                wednesdayCheckBox.isChecked() &&
                thursdayCheckBox.isChecked() &&
                fridayCheckBox.isChecked() &&
                saturdayCheckBox.isChecked() &&
                sundayCheckBox.isChecked();
    }

    // region time manipulation

    public final void showTime(LocalTime alarmTime) {
        // A null time leaves the text view unchanged.
        if (alarmTime != null) {
            String time = DateFormatter.formatTime(getActivity(), alarmTime, 1);

            SpannableStringBuilder spannable = new SpannableStringBuilder(time.toLowerCase());
            String[] split = nonWordPattern.split(time);
            for (String s : split) {
                UnderlineSpan underlineSpan = new UnderlineSpan();
                // SPAN_INCLUSIVE_INCLUSIVE lets each underline grow over text inserted at either
                // edge.
                spannable.setSpan(
                        underlineSpan,
                        time.indexOf(s),
                        time.indexOf(s) + s.length(),
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
            timeTextView.setText(spannable, TextView.BufferType.SPANNABLE);
        }
    }

    @Override
    public final void onTimeSet(TimePickerDialog view, int selectedHour, int selectedMinute, int second) {
        // Seconds from the picker are dropped; only hour and minute are kept.
        alarmTime = new LocalTime(selectedHour, selectedMinute);
        showTime(this.alarmTime);
    }

    // endregion

    // region component lifecycle

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Without an alarm argument the field stays null and onViewCreated fails on its first
            // use, so the arguments must carry it.
            alarm = (AlarmEntity) args.getParcelable("alarm");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
        super.onCreateView(inflater, group, savedInstanceState);
        return inflater.inflate(R.layout.reminder_config_alarm, group, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // The lookups need the inflated reminder_config_alarm layout; every later step in this
        // method uses these fields.
        if (view != null) {
            nameEditText = view.findViewById(R.id.alarmName);
            timeTextView = view.findViewById(R.id.alarmTime);
            repeatSwitch = view.findViewById(R.id.alarmRepeatSwitch);
            repeatTable = view.findViewById(R.id.alarmRepeatTable);
            repeatAllCheckBox = view.findViewById(R.id.alarmRepeatAll);
            mondayCheckBox = view.findViewById(R.id.alarmRepeatMon);
            tuesdayCheckBox = view.findViewById(R.id.alarmRepeatTues);
            wednesdayCheckBox = view.findViewById(R.id.alarmRepeatWed);
            thursdayCheckBox = view.findViewById(R.id.alarmRepeatThur);
            fridayCheckBox = view.findViewById(R.id.alarmRepeatFri);
            saturdayCheckBox = view.findViewById(R.id.alarmRepeatSat);
            sundayCheckBox = view.findViewById(R.id.alarmRepeatSun);
            cancelButton = view.findViewById(R.id.alarmCancelButton);
            doneButton = view.findViewById(R.id.alarmDoneButton);
            scrollView = view.findViewById(R.id.scrollViewAlarmConfig);
        }

        // The picker opens at the time stored on the alarm and reports back through onTimeSet; its
        // clock format follows the device's 24-hour setting.
        timeTextView.setOnClickListener(v -> TimePickerDialog.newInstance(
                this,
                alarm.alarmTime.getHourOfDay(),
                alarm.alarmTime.getMinuteOfHour(),
                android.text.format.DateFormat.is24HourFormat(getActivity()))
                .show(getChildFragmentManager(), "Alarm Time Picker"));
        cancelButton.setOnClickListener(v -> handleDoneOrCancel(this, v));
        doneButton.setOnClickListener(v -> handleDoneOrCancel(this, v));

        // Appending and then selecting the whole label lets the first keystroke replace it.
        nameEditText.append(alarm.label);
        nameEditText.selectAll();
        // update the done button as the name text changes
        Button button = doneButton;
        Objects.requireNonNull(button);
        // Done is enabled only while the name has a non-blank character after trimming; stream
        // errors are logged.
        pendingSubscription = RxViews.textChanges(nameEditText)
                .map(text -> text.toString().trim().length() > 0)
                .subscribe(button::setEnabled, Logger2::e);

        showTime(alarmTime = alarm.alarmTime);
        // The listener is attached before setChecked, so a state change runs the switch branch of
        // onCheckedChanged; setting visibility directly afterwards covers the case where the
        // switch was already in that state and no callback fired.
        repeatSwitch.setOnCheckedChangeListener(this);
        repeatSwitch.setChecked(alarm.isRepeating());
        boolean repeatOn = alarm.isRepeating();
        repeatTable.setVisibility(repeatOn ? View.VISIBLE : View.GONE);
        scrollView.setScrollbarFadingEnabled(!repeatOn);

        // Day listeners go on before the days are checked, so each stored day fires
        // onCheckedChanged, and when all seven are on, the last one checks the repeat-all box.
        repeatAllCheckBox.setOnCheckedChangeListener(this);
        mondayCheckBox.setOnCheckedChangeListener(this);
        tuesdayCheckBox.setOnCheckedChangeListener(this);
        wednesdayCheckBox.setOnCheckedChangeListener(this);
        thursdayCheckBox.setOnCheckedChangeListener(this);
        fridayCheckBox.setOnCheckedChangeListener(this);
        saturdayCheckBox.setOnCheckedChangeListener(this);
        sundayCheckBox.setOnCheckedChangeListener(this);

        mondayCheckBox.setChecked(alarm.repeatMonday);
        tuesdayCheckBox.setChecked(alarm.repeatTuesday);
        wednesdayCheckBox.setChecked(alarm.repeatWednesday);
        thursdayCheckBox.setChecked(alarm.repeatThursday);
        fridayCheckBox.setChecked(alarm.repeatFriday);
        saturdayCheckBox.setChecked(alarm.repeatSaturday);
        sundayCheckBox.setChecked(alarm.repeatSunday);
    }

    @Override
    public final void onDestroyView() {
        if (pendingSubscription != null && !pendingSubscription.isDisposed()) {
            pendingSubscription.dispose();
            pendingSubscription = null;
        }
        // The service's onDestroy is tied to view teardown, so it runs each time the view is
        // destroyed, after the subscription is disposed.
        alarmRepository.onDestroy();
        super.onDestroyView();
    }

    // endregion

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            // Checking repeat-all sets every day box, and each change re-enters this method
            // through that day's listener. On a check, Monday's nested sync silently unchecks the
            // all box because other days are still off, and Sunday's nested sync checks it again
            // once all seven are on.
            case R.id.alarmRepeatAll:
                mondayCheckBox.setChecked(isChecked);
                tuesdayCheckBox.setChecked(isChecked);
                wednesdayCheckBox.setChecked(isChecked);
                thursdayCheckBox.setChecked(isChecked);
                fridayCheckBox.setChecked(isChecked);
                fridayCheckBox.setChecked(isChecked);
                saturdayCheckBox.setChecked(isChecked);
                sundayCheckBox.setChecked(isChecked);
                break;
            // Each day branch sets its box to the state it already has, so the call only matters
            // for reaching the sync step below.
            case R.id.alarmRepeatSun:
                sundayCheckBox.setChecked(isChecked);
                break;
            case R.id.alarmRepeatMon:
                mondayCheckBox.setChecked(isChecked);
                break;
            case R.id.alarmRepeatTues:
                tuesdayCheckBox.setChecked(isChecked);
                break;
            case R.id.alarmRepeatWed:
                wednesdayCheckBox.setChecked(isChecked);
                break;
            case R.id.alarmRepeatThur:
                thursdayCheckBox.setChecked(isChecked);
                break;
            case R.id.alarmRepeatFri:
                fridayCheckBox.setChecked(isChecked);
                break;
            case R.id.alarmRepeatSat:
                saturdayCheckBox.setChecked(isChecked);
                break;
            // Ids outside the checkbox list land here; the repeat switch is the other view
            // registered with this listener. Hiding the day table lets scrollbars fade, and
            // showing it keeps them visible.
            default:
                // when there is no checkbox that has triggered the event, assume it is repeat switch
                repeatTable.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                scrollView.setScrollbarFadingEnabled(!isChecked);
                break;
        }

        // Sync repeat daily checkbox and repeat all checkbox
        if (!repeatAllCheckBox.isChecked() && isAllDaysSelected()) {
            // The listener is detached while the all box is toggled here, because its callback
            // would otherwise set or clear every day and undo a single-day change; unchecking
            // Tuesday with all days on clears only the all box and leaves six days checked.
            repeatAllCheckBox.setOnCheckedChangeListener(null);
            repeatAllCheckBox.setChecked(true);
            repeatAllCheckBox.setOnCheckedChangeListener(this);
        } else if (repeatAllCheckBox.isChecked() && !isAllDaysSelected()) {
            repeatAllCheckBox.setOnCheckedChangeListener(null);
            repeatAllCheckBox.setChecked(false);
            repeatAllCheckBox.setOnCheckedChangeListener(this);
        }
    }

    // region onClick handlers

    public static void handleDoneOrCancel(AlarmConfigFragment fragment, View view) {
        Activity activity = fragment.getActivity();
        // A detached fragment ignores the click, so no result is set and nothing finishes.
        if (activity != null) {
            int viewId = view.getId();
            // Any view other than Done, Cancel included, takes the cancel path.
            if (viewId == R.id.alarmDoneButton) {
                fragment.settings.event("didPress_alarm_create_done").log();

                // Saving clears any expiry and re-enables the alarm whatever its previous state;
                // the label is stored untrimmed.
                fragment.alarm.expireDateTime = null;
                fragment.alarm.enabled = true;
                fragment.alarm.label = fragment.nameEditText.getText().toString();
                fragment.alarm.alarmTime = fragment.alarmTime;
                // Each day is stored as the switch ANDed with its box, so turning repeat off
                // clears all seven days even if boxes remain checked.
                boolean enabled = fragment.repeatSwitch.isChecked();
                fragment.alarm.repeatMonday = enabled && fragment.mondayCheckBox.isChecked();
                fragment.alarm.repeatTuesday = enabled && fragment.tuesdayCheckBox.isChecked();
                fragment.alarm.repeatWednesday = enabled && fragment.wednesdayCheckBox.isChecked();
                fragment.alarm.repeatThursday = enabled && fragment.thursdayCheckBox.isChecked();
                fragment.alarm.repeatFriday = enabled && fragment.fridayCheckBox.isChecked();
                fragment.alarm.repeatSaturday = enabled && fragment.saturdayCheckBox.isChecked();
                fragment.alarm.repeatSunday = enabled && fragment.sundayCheckBox.isChecked();

                ReminderService service = fragment.alarmRepository;
                Activity context = fragment.getActivity();
                AlarmEntity reminder = fragment.alarm;
                // The save is launched in the service's scope and is not awaited; the result is
                // set and the activity finished straight after.
                service.launchInScope(new SaveReminderTask(reminder, service, context));
                activity.setResult(Activity.RESULT_OK);
            } else {
                fragment.settings.event("didPress_alarm_create_cancel").log();
                activity.setResult(Activity.RESULT_CANCELED);
            }
            activity.finish();
        }
    }

    // endregion
}
