/*
 * Runs the screen for adding or editing a note that can be tied to a sensor reading, a point in
 * time or a recorded pen dose. The static intent factories choose the action and extras. onCreate
 * reads them, decides between pen-dose mode and manual insulin entry, fills the widgets from any
 * existing note, and wires reactive streams whose observers go into subscriptions; onDestroy
 * disposes all of them. Widget listeners, the check*Changed methods and NoteTextWatcher set change
 * and validity flags, and each ends in updateDoneButton. buildNoteEntity turns the current widget
 * state into a new NoteEntity, and picking a pen is a round trip through InsulinPenListActivity
 * that returns to onActivityResult.
 */
package com.torvodor.app.ui.notes;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.abbottdiabetescare.flashglucose.sensorabstractionservice.CurrentGlucose;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.RealTimeGlucose;
import com.freestylelibre.app.br.R;
import com.freestylelibre.penabstractionservice.constants.PenDoseErrors;
import com.torvodor.app.database.NoteEntity;
import com.torvodor.app.database.pas.PenDoseEntity;
import com.torvodor.app.ui.insulinpens.InsulinPenListActivity;
import com.torvodor.app.ui.widget.GlucoseStateLayout;
import com.torvodor.app.ui.widget.GlucoseTrendView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Pattern;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import unnamed.DispatchingClickListener;
import unnamed.ActivityDialogActions;
import unnamed.AlarmSettingsBase;
import unnamed.AlertDialogs;
import unnamed.AppComponent;
import unnamed.AppUtil;
import unnamed.BoundFunctions;
import unnamed.CarbMapper;
import unnamed.CarbUnit;
import unnamed.ChangeStream;
import unnamed.CheckedChanges;
import unnamed.CheckedMappers;
import unnamed.ClickObservable;
import unnamed.CommonHelpers;
import unnamed.CommonUtils;
import unnamed.ComponentInjector;
import unnamed.ConsumerObserver;
import unnamed.DateFormatter;
import unnamed.DecimalTextWatcher;
import unnamed.DialogButtons;
import unnamed.DiscardClickFunctions;
import unnamed.DoneClickFunctions;
import unnamed.DoseTextFormatter;
import unnamed.DoseType;
import unnamed.DoseTypeAdapter;
import unnamed.EntityConsumers;
import unnamed.ErrorHandlers;
import unnamed.ErrorLogger;
import unnamed.EventStream;
import unnamed.ExerciseIntensity;
import unnamed.ExerciseIntensityAdapter;
import unnamed.ExerciseSelectionListener;
import unnamed.FoodType;
import unnamed.FoodTypeAdapter;
import unnamed.FoodTypeSelectionListener;
import unnamed.GlucoseRangeStatus;
import unnamed.UserProfile;
import unnamed.HintConsumers;
import unnamed.HoursPickerListener;
import unnamed.InputRanges;
import unnamed.Logger;
import unnamed.MappedObservable;
import unnamed.NotesRepository;
import unnamed.MinutesPickerListener;
import unnamed.NoteDialogActions;
import unnamed.NoteEntryCallbacks;
import unnamed.NoteEntryConsumers;
import unnamed.NoteEntryFunctions;
import unnamed.NoteEntryHandlers;
import unnamed.NoteEntryMappers;
import unnamed.NoteEntryTransforms;
import unnamed.ObservableWrapper;
import unnamed.ObserverWrapper;
import unnamed.Provider2;
import unnamed.RangeMappers;
import unnamed.RangeValues;
import unnamed.SelectionMappers;
import unnamed.SingleValueObservable;
import unnamed.SpinnerItemSelections;
import unnamed.StateSubject;
import unnamed.StreamCallbacks;
import unnamed.StreamCombiners;
import unnamed.StreamFunctions;
import unnamed.StreamHelpers;
import unnamed.StreamMappers;
import unnamed.StreamSubscription;
import unnamed.TextChangeObservable;
import unnamed.TextConsumers;
import unnamed.TextMappers;
import unnamed.TextViewBindings;
import unnamed.UiUtils;
import unnamed.ValidationMappers;
import unnamed.ValidityConsumers;
import unnamed.ViewBinder;
import unnamed.VisibilitySetter;

public class NotesEntryActivity extends AlarmSettingsBase {
    /**
     * The reading this note is attached to. onCreate fills at most one of this field and
     * currentGlucose, and the realtime reading takes priority when both are set.
     */
    public RealTimeGlucose<DateTime> realtimeGlucose;
    public CurrentGlucose<DateTime> currentGlucose;

    /**
     * Supplies the target range and glucose units for the reading header. onCreate reads it, so
     * injection has to set it before onCreate runs.
     */
    public UserProfile glucoseThresholds;
    /**
     * The carb unit source. onCreate swaps it for a one-value stream of the edited note's own
     * unit, and buildNoteEntity and the carb hint, label and validation streams all read whichever
     * stream is set when they subscribe.
     */
    public EventStream<CarbUnit> carbUnitStream;
    /**
     * The time the note is shown and stored under when no saved note exists. An edited note's own
     * timestamp replaces it.
     */
    public DateTime noteDateTime;
    /**
     * The saved note being edited, or null when a new note is being added. Many change checks
     * compare the widgets against this object.
     */
    public NoteEntity note;
    /**
     * Taken from the edited note, with null read as 0, or else from servingSizeSetting.
     * buildNoteEntity copies it and checkFoodChanged compares it.
     */
    public float servingSize;
    public Provider2<Float> servingSizeSetting;
    public NotesRepository notesRepository;
    // Base slots under this screen's injection names (not read here).
    public Object userPreferences, appSettings, timeOsFunctions, analyticsManager, alarmsManagerLazy, applicationStatus,
            appDatabase, uploadSchedulerProvider, sessionProvider, networkMonitorProvider, termsManager,
            accountManagerProvider, sensorEventBus, alertScheduler, localeManagerProvider, appLifecycleObserver,
            notificationHelper, penRepository, alarmHandler, alarmSettingsManager, settingsAlarmHandler;
    /**
     * Created in onCreate. Spinner positions are turned into enum values through these adapters,
     * so the change checks and buildNoteEntity need them first. doseTypeAdapter exists only in
     * pen-dose mode.
     */
    public DoseTypeAdapter doseTypeAdapter;
    public FoodTypeAdapter foodTypeAdapter;
    public ExerciseIntensityAdapter exerciseIntensityAdapter;
    /**
     * Starts at NONE. onCreate maps it to the visibility of the exercise duration pickers.
     */
    public final StateSubject<ExerciseIntensity> exerciseIntensitySubject = StateSubject.withInitial(ExerciseIntensity.NONE);
    /**
     * Starts at NONE. onCreate maps it and combines it with the food checkbox stream into
     * validityStream.
     */
    public final StateSubject<FoodType> foodTypeSubject = StateSubject.withInitial(FoodType.NONE);

    public GlucoseStateLayout glucoseStateLayout;
    public GlucoseTrendView trendView;
    public TextView scanTimeText;
    public TextView noteTimeText;
    public TextView scanDateText;
    public TextView noteDateText;
    public TextView headerTitle;
    public LinearLayout noteDetailLayout;
    public ImageView naiIcon;
    public TextView deviceText;
    public TextView unitsText;

    public Spinner primeTypeSpinner;

    public ViewGroup insulinHeaderGroup;
    public Spinner insulinTypeSpinner;
    public TextView insulinTypeHeaderText;
    public ViewGroup insulinValuesGroup;

    public CheckBox foodCheckBox;
    public ViewGroup foodGroup;
    public ViewGroup foodCarbGroup;
    public Spinner foodTypeSpinner;
    public TextView carbTypeText;
    public EditText foodCarbsField;

    public CheckBox fastInsulinCheckBox;
    public ViewGroup rapidInsulinGroup;
    public EditText rapidInsulinField;
    public ViewGroup rapidHeaderGroup;
    public ViewGroup rapidValueGroup;


    public CheckBox slowInsulinCheckBox;
    public ViewGroup slowInsulinGroup;
    public EditText slowInsulinField;
    public ViewGroup slowHeaderGroup;
    public ViewGroup slowValueGroup;

    public CheckBox exerciseCheckBox;
    public ViewGroup exerciseGroup;
    public ViewGroup exerciseTimeGroup;
    public Spinner exerciseIntensitySpinner;
    public NumberPicker hoursPicker;
    public NumberPicker minutesPicker;

    public EditText commentField;

    public ViewGroup detailHeader;
    public Button doneButton;
    public Button discardButton;

    /**
     * Change flags read by updateDoneButton when editing. penChanged is only ever set to true, so
     * once a pen change is seen it stays for the life of the screen.
     */
    public boolean penChanged = false;
    public boolean foodChanged = false;
    public boolean exerciseChanged = false;
    public boolean commentChanged = false;
    /**
     * Validity flags that updateDoneButton joins with AND. All of them start true, so the done
     * button is not blocked before any check has run.
     */
    public boolean fastInsulinValid = true;
    /** The names CallbackDispatcher case 2 validates under: the rapid insulin field and its flag. */
    public EditText editText;
    public boolean isInputValid = true;
    public boolean slowInsulinValid = true;
    public boolean exerciseValid = true;
    /**
     * Set by a reading passed in the intent, or copied from the edited note. buildNoteEntity
     * copies it and uses it to decide whether to re-attach the readings.
     */
    public boolean associatedToScan;
    public boolean fastInsulinChanged = false;
    public boolean slowInsulinChanged = false;
    /**
     * Used only while adding a note: these mirror whether the food and exercise boxes are ticked,
     * so ticking one counts as a change.
     */
    public boolean exerciseChecked = false;
    public boolean foodChecked = false;

    /**
     * Checkbox streams kept as fields because buildValidationStream needs them after the insulin
     * section has been set up. They stay null in pen-dose mode.
     */
    public ObservableWrapper fastInsulinStream;
    public ObservableWrapper slowInsulinStream;
    public EventStream<Boolean> validityStream;

    /**
     * The pen dose chosen in the pen list, which is not yet part of note. checkPenChanged compares
     * it with the saved dose, and buildNoteEntity copies its brand and type across.
     */
    public PenDoseEntity penDose = null;

    /**
     * True only for ACTION_EDIT. It switches updateDoneButton to the editing rules.
     */
    public boolean isEditing = false;

    public TextView toolbarTitle;
    /**
     * True only when the edited note has a pen dose entity, so whenever it is true, note is
     * non-null.
     */
    public boolean hasPenDose = false;
    public boolean hasDoseError = false;

    /**
     * Kept so that onDestroy can dismiss any of them that are still open.
     */
    public AlertDialog errorDialog = null;
    public AlertDialog backDialog = null;
    public AlertDialog okDialog = null;

    public LinearLayout doseErrorBanner;

    /**
     * Each observer subscribed in this class is added here so that onDestroy can dispose them
     * together.
     */
    public final ArrayList<StreamSubscription> subscriptions = new ArrayList<>();

    // Opens the insulin pen list so another pen can be picked for this note
    public final View.OnTouchListener insulinSpinnerTouchListener = (view, event) -> {
        // On touch-down, any pen already picked is copied into note first, so the pen list
        // receives the current choice. Returning true for every event consumes it, so the spinner
        // never opens its own dropdown. Request code 100 is the one onActivityResult handles.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (this.penDose != null) {
                this.note.penDoseEntity = this.penDose;
            }

            Intent intent = new Intent(getApplicationContext(), InsulinPenListActivity.class);
            intent.putExtra("com.freestylelibre.app.br.extras.EDIT_NOTES", true);
            intent.putExtra("com.freestylelibre.app.br.extras.NOTE", this.note);
            startActivityForResult(intent, 100);
        }
        return true;
    };

    /**
     * Builds a new NoteEntity from the widgets without touching the saved one, except for the
     * shared pen dose object. Both saving and the back-press dialog use it.
     */
    public final NoteEntity buildNoteEntity() {
        NoteEntity note = new NoteEntity();
        note.setCurrentGlucose(currentGlucose);
        note.realTimeGlucose = realtimeGlucose;
        // Only the realtime reading has a record id. When one is present, the current-reading id
        // is set to 0, so the note links by realtime record number alone.
        note.realtimeGlucoseRecordId = 0;
        if (realtimeGlucose != null) {
            note.currentGlucoseRecordId = 0;
            note.realtimeGlucoseRecordId = realtimeGlucose.getRecordNumber();
        }

        Logger.debug("Save the note changes " + (currentGlucose != null) + " " + (realtimeGlucose != null));

        // A new note takes noteDateTime, which must be set at this point or the getMillis call
        // fails. An edited note keeps its original UTC time and zone even when other fields
        // change.
        if (this.note == null) {
            note.timestampUTC = noteDateTime.getMillis();
            note.timeZoneLocal = noteDateTime.getZone().getID();
        } else {
            note.timestampUTC = this.note.timestampUTC;
            note.timeZoneLocal = this.note.timeZoneLocal;
        }

        // Reads carbUnitStream once, passing each value to a consumer built around the new note. A
        // NullPointerException is rethrown as it is. Any other throwable first goes to
        // throwIfFatal and is then wrapped as the cause of a new NullPointerException. The
        // observer is added to subscriptions so onDestroy disposes it.
        SingleValueObservable carbUnitOnce = new SingleValueObservable<>(carbUnitStream);
        ConsumerObserver carbUnitObserver = new ConsumerObserver<>(new EntityConsumers(2, note));
        try {
            carbUnitOnce.subscribe(carbUnitObserver);
        } catch (NullPointerException e) {
            throw e;
        } catch (Throwable e) {
            StreamHelpers.throwIfFatal(e);
            NullPointerException failure = new NullPointerException("subscribeActual failed");
            failure.initCause(e);
            throw failure;
        }
        subscriptions.add(carbUnitObserver);

        note.doseType = null;
        // In pen-dose mode the dose type comes from the spinner, and position 1 marks a priming
        // dose. The entity is the same object as the saved note's, not a copy, so setPrime and the
        // brand and type updates also change this.note.
        if (hasPenDose) {
            note.doseType = (DoseType) doseTypeAdapter.getItem(primeTypeSpinner.getSelectedItemPosition());
            boolean isPrime = primeTypeSpinner.getSelectedItemPosition() == 1;
            note.penDoseEntity = this.note.penDoseEntity;
            if (note.penDoseEntity != null) {
                note.penDoseEntity.setPrime(isPrime);
            }
            if (this.penDose != null) {
                note.penDoseEntity.setInsulinBrand(this.penDose.getInsulinBrand());
                note.penDoseEntity.setInsulinType(this.penDose.getInsulinType());
            }
        }

        // Food fields start null. Carbs are stored only when the box is ticked, the type is not
        // NONE and the field has text, and the text is trimmed first.
        note.foodType = null;
        note.foodCarbs = null;
        if (foodCheckBox.isChecked()) {
            note.foodType = (FoodType) foodTypeAdapter.getItem(foodTypeSpinner.getSelectedItemPosition());
            if (note.foodType != FoodType.NONE) {
                if (CommonHelpers.hasText(foodCarbsField.getText())) {
                    note.foodCarbs = CommonUtils.parseDouble(foodCarbsField.getText().toString().trim());
                }
            }
        }
        note.servingSize = this.servingSize;
        // Manual insulin is stored only outside pen-dose mode. An unticked box gives null. A
        // ticked box whose text parses to null gives 0.0; for example, ticking rapid insulin with
        // an empty field saves a fast dose of 0.0.
        if (!hasPenDose) {
            Double fastDose = null;
            if (fastInsulinCheckBox.isChecked()) {
                fastDose = CommonUtils.parseDouble(rapidInsulinField.getText().toString());
                if (fastDose == null) {
                    fastDose = 0.;
                }
            }
            note.fastInsulinDose = fastDose;
            Double slowDose = null;
            if (slowInsulinCheckBox.isChecked()) {
                slowDose = CommonUtils.parseDouble(slowInsulinField.getText().toString());
                if (slowDose == null) {
                    slowDose = 0.;
                }
            }
            note.slowInsulinDose = slowDose;
        }
        note.isAssociatedToScan = this.associatedToScan;
        // For a note tied to a reading, the reading links are set again in the same way as at the
        // start, once the rest of the fields are filled.
        if (associatedToScan) {
            note.setCurrentGlucose(currentGlucose);
            note.realTimeGlucose = realtimeGlucose;
            note.realtimeGlucoseRecordId = 0;
            if (realtimeGlucose != null) {
                note.currentGlucoseRecordId = 0;
                note.realtimeGlucoseRecordId = realtimeGlucose.getRecordNumber();
            }
        }

        // Duration is stored in minutes and only for an intensity other than NONE. For example, 1
        // on the hours picker and 30 on the minutes picker gives 30 + 1 × 60 = 90, while an
        // unticked box or NONE leaves 0.
        note.exerciseIntensity = null;
        note.exerciseMinutes = 0;
        if (exerciseCheckBox.isChecked()) {
            note.exerciseIntensity = (ExerciseIntensity) exerciseIntensityAdapter.getItem(exerciseIntensitySpinner.getSelectedItemPosition());
            if (note.exerciseIntensity != ExerciseIntensity.NONE) {
                note.exerciseMinutes = minutesPicker.getValue() + hoursPicker.getValue() * 60;
            }
        }

        note.comment = commentField.getText().toString();
        return note;
    }

    /**
     * Does nothing while adding. Otherwise the dose type from the spinner is compared with the
     * saved one by identity (change 1). When the type matches, a picked pen dose that does not
     * equal the saved entity counts as change 2. The number only appears in the log.
     */
    public final void checkPenChanged() {
        if (note == null) {
            return;
        }
        int change = 0;
        if (doseTypeAdapter.getItem(primeTypeSpinner.getSelectedItemPosition()) != note.doseType) {
            penChanged = true;
            change = 1;
        } else {
            if (!(penDose == null) && (!penDose.equals(note.penDoseEntity))) {
                penChanged = true;
                change = 2;
            }
        }
        Logger.debug("hasPenChanged " + penChanged + " (%d) ", change);
        updateDoneButton();
    }

    /**
     * While editing, the checks run in order. First, if the box state differs from note.hasFood(),
     * the food counts as changed. If both are unticked it is unchanged. Otherwise a different type
     * counts as change 2, different carbs as change 3, and a different serving size as change 4.
     * An empty carbs field is never counted as a carbs change.
     */
    public final void checkFoodChanged() {
        boolean changed = false;
        int change = 0;
        if (note != null) {
            if (foodCheckBox.isChecked() != note.hasFood()) {
                changed = true;
            } else if (!foodCheckBox.isChecked()) {
                changed = false;
            } else {
                FoodType foodType = (FoodType) foodTypeAdapter.getItem(foodTypeSpinner.getSelectedItemPosition());
                if (!(foodType == note.foodType)) {
                    changed = true;
                    change = 2;
                } else {
                    // The parsed text is compared with the saved carbs, with unparsable text read
                    // as 0. For example, saved 30.0 and typed "30" match, while typed "45", or any
                    // text when nothing was saved, is change 3.
                    String carbs = foodCarbsField.getText().toString().trim();
                    if (!carbs.isEmpty()) {
                        Double carbDouble = CommonUtils.parseDouble(carbs);
                        if (carbDouble == null) {
                            carbDouble = 0d;
                        }
                        if (note.foodCarbs == null || note.foodCarbs.doubleValue() != carbDouble) {
                            changed = true;
                            change = 3;
                        }
                    }

                    // A null saved serving size compares as 0f. This check only runs when nothing
                    // else has changed yet.
                    if (!changed && (servingSize != (note.servingSize != null ? note.servingSize.floatValue() : 0f))) {
                        changed = true;
                        change = 4;
                    }
                }
            }
        } else {
            // While adding, food counts as changed exactly when the box is ticked, and foodChecked
            // records the same value for updateDoneButton.
            if (foodCheckBox.isChecked()) {
                foodChecked = true;
                changed = true;
                change = 1;
            } else {
                foodChecked = false;
                changed = false;
            }
        }

        Logger.debug("hasFoodChanged = " + changed + " (%d)", change);
        foodChanged = changed;
        updateDoneButton();
    }

    /**
     * Works like checkFoodChanged. A mismatch between the box and note.hasExercise() is change 2,
     * a different intensity is change 3, and a different duration is change 4. While adding, the
     * ticked box alone is the change, and it is recorded in exerciseChecked.
     */
    public final void checkExerciseChanged() {
        boolean changed = false;
        int change = 0;
        if (note != null) {
            if (exerciseCheckBox.isChecked() != note.hasExercise()) {
                changed = true;
                change = 2;
            } else if (!exerciseCheckBox.isChecked() || !note.hasExercise()) {
                changed = false;
            } else {
                ExerciseIntensity exerciseIntensity = (ExerciseIntensity) exerciseIntensityAdapter.getItem(exerciseIntensitySpinner.getSelectedItemPosition());
                if (!note.exerciseIntensity.equals(exerciseIntensity)) {
                    changed = true;
                    change = 3;
                } else {
                    int minutes = minutesPicker.getValue();
                    // The pickers are converted back to minutes before comparing. For example, a
                    // saved 75 matches 1 hour and 15 minutes, while 1 hour and 20 minutes gives 80
                    // and counts as changed.
                    int exerciseMinutes = hoursPicker.getValue() * 60 + minutes;
                    if (note.exerciseMinutes != exerciseMinutes) {
                        changed = true;
                        change = 4;
                    }
                }
            }
        } else {
            if (exerciseCheckBox.isChecked()) {
                exerciseChecked = true;
                changed = true;
                change = 1;
            } else {
                exerciseChecked = false;
                changed = false;
            }
        }

        Logger.debug("hasExersizeChanged " + changed + " (%d)", change);
        exerciseChanged = changed;
        updateDoneButton();
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.noteentry_activity);

        glucoseStateLayout = findViewById(R.id.scanResultState);
        trendView = findViewById(R.id.scanResultTrend);
        scanTimeText = findViewById(R.id.scanResultTime);
        noteTimeText = findViewById(R.id.noteTime);
        scanDateText = findViewById(R.id.scanResultDate);
        noteDateText = findViewById(R.id.noteDate);
        naiIcon = findViewById(R.id.ic_nai);
        insulinTypeHeaderText = findViewById(R.id.txt_insulin_type_header);
        deviceText = findViewById(R.id.txt_device);
        unitsText = findViewById(R.id.txt_unit);
        insulinValuesGroup = findViewById(R.id.group_insulin_values);
        insulinHeaderGroup = findViewById(R.id.group_insulin_header);
        insulinTypeSpinner = findViewById(R.id.spinner_insulin_type);

        primeTypeSpinner = findViewById(R.id.spinner_prime_type);
        noteDetailLayout = findViewById(R.id.note_detail);

        foodCheckBox = findViewById(R.id.cbox_food_note);
        foodGroup = findViewById(R.id.group_food);
        foodCarbGroup = findViewById(R.id.foodCarbGroup);
        foodTypeSpinner = findViewById(R.id.spinner_food_type);
        foodCarbsField = findViewById(R.id.etext_food_carbs);
        carbTypeText = findViewById(R.id.text_carb_type);

        fastInsulinCheckBox = findViewById(R.id.cbox_fast_insulin_note);

        rapidInsulinGroup = findViewById(R.id.rapidInsulinGroup);
        rapidInsulinField = findViewById(R.id.rapidInsulinField);
        editText = rapidInsulinField;

        rapidHeaderGroup = findViewById(R.id.rapid_insulin_group_header);
        rapidValueGroup = findViewById(R.id.rapid_insulin_group_value);

        slowInsulinCheckBox = findViewById(R.id.cbox_slow_insulin_note);

        slowInsulinGroup = findViewById(R.id.slowInsulinGroup);
        slowInsulinField = findViewById(R.id.slowInsulinField);

        slowHeaderGroup = findViewById(R.id.slow_insulin_group_header);
        slowValueGroup = findViewById(R.id.slow_insulin_group_value);

        exerciseCheckBox = findViewById(R.id.cbox_exercise_note);
        exerciseGroup = findViewById(R.id.group_exercise);
        exerciseTimeGroup = findViewById(R.id.exerciseTimeGroup);
        exerciseIntensitySpinner = findViewById(R.id.spinner_exercise_intensity);
        hoursPicker = findViewById(R.id.picker_exercise_hours);
        minutesPicker = findViewById(R.id.picker_exercise_minutes);

        commentField = findViewById(R.id.etext_note_comments);

        discardButton = findViewById(R.id.note_discard);
        doneButton = findViewById(R.id.note_done);

        detailHeader = findViewById(R.id.notedetail_header);
        headerTitle = findViewById(R.id.noteHeaderTitle);
        Toolbar toolbar = findViewById(R.id.toolbar_actionbar_center);
        toolbarTitle = findViewById(R.id.toolbar_actionbar_text_view);

        doseErrorBanner = findViewById(R.id.dose_error_header);

        // Done starts disabled. ACTION_EDIT enables it straight away, and after that only
        // updateDoneButton changes it.
        doneButton.setEnabled(false);
        // The pickers are left out of view-hierarchy state restore. Their values go through the
        // "hours" and "minutes" keys in onSaveInstanceState and onRestoreInstanceState instead.
        hoursPicker.setSaveFromParentEnabled(false);
        minutesPicker.setSaveFromParentEnabled(false);

        // ACTION_EDIT means editing, and any other non-null action means adding. With a null
        // action, isEditing stays false and the toolbar title is not set.
        final String action = getIntent().getAction();
        if (action != null) {
            switch (action) {
                case Intent.ACTION_EDIT:
                    isEditing = true;
                    toolbarTitle.setText(getString(R.string.editNote));
                    doneButton.setEnabled(true);
                    break;
                default:
                    isEditing = false;
                    toolbarTitle.setText(getString(R.string.addNote));
            }
        }

        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // DATE_TIME is first read as a Serializable. The reading branches below can then
            // replace it.
            if (extras.containsKey("com.freestylelibre.app.br.extras.DATE_TIME")) {
                noteDateTime = (DateTime) extras.getSerializable("com.freestylelibre.app.br.extras.DATE_TIME");
            }

            // A current reading takes priority over a realtime one. Its time comes from DATE_TIME
            // read as a Parcelable, then from the reading's local timestamp, then from the current
            // time. A key that is present but holds null falls back to the current time, and the
            // note is not linked to a scan.
            if (extras.containsKey("com.freestylelibre.app.br.extras.CURRENT_GLUCOSE")) {
                this.currentGlucose = extras.getParcelable("com.freestylelibre.app.br.extras.CURRENT_GLUCOSE");
                if (this.currentGlucose != null) {
                    this.noteDateTime = (DateTime) (Object) extras.getParcelable("com.freestylelibre.app.br.extras.DATE_TIME");
                    if (this.noteDateTime == null) {
                        this.noteDateTime = currentGlucose.getTimestampLocal();
                    }
                    if (this.noteDateTime == null) {
                        this.noteDateTime = DateTime.now().withZone(DateTimeZone.getDefault());
                    }
                    associatedToScan = true;
                } else {
                    this.noteDateTime = DateTime.now().withZone(DateTimeZone.getDefault());
                }
            } else if (extras.containsKey("com.freestylelibre.app.br.extras.REALTIME_GLUCOSE")) {
                this.realtimeGlucose = extras.getParcelable("com.freestylelibre.app.br.extras.REALTIME_GLUCOSE");
                if (this.realtimeGlucose != null) {
                    // A realtime reading always uses its own local timestamp as the note time.
                    this.noteDateTime = realtimeGlucose.getTimestampLocal();
                    associatedToScan = true;
                } else {
                    this.noteDateTime = DateTime.now().withZone(DateTimeZone.getDefault());
                }
            }

            // A saved note overrides everything above. Its stored UTC millis are shown in its
            // stored zone, its scan link is kept, and discard turns into delete.
            if (extras.containsKey("com.freestylelibre.app.br.extras.NOTE")) {
                this.note = extras.getParcelable("com.freestylelibre.app.br.extras.NOTE");
                if (this.note != null) {
                    this.noteDateTime =
                            new DateTime(note.timestampUTC).withZone(DateTimeZone.forID(note.timeZoneLocal));
                    this.associatedToScan = note.isAssociatedToScan;
                    discardButton.setText(R.string.delete);
                }
            }
        }

        // The banner stays hidden unless a pen dose error is found below.
        doseErrorBanner.setVisibility(View.GONE);

        // The error filters are checked in a fixed order: interrupted dose, big dose, then sensor
        // error, and the first one that is eligible wins. The two lists are cleared and refilled
        // before each later check, and a note with no dose entity falls to DEFAULT.
        if ((this.note != null) && this.note.hasPenDose()) {
            PenDoseEntity dose = this.note.penDoseEntity;
            PenDoseErrors errors;
            if (dose != null) {
                ArrayList dX = new ArrayList();
                ArrayList dY = new ArrayList();

                dX.add(2);
                dX.add(0);
                dX.add(5);

                if (dose.isEligibleForErrorFilter(dX, dY, PenDoseErrors.ST_INTERRUPTED_DOSE)) {
                    errors = PenDoseErrors.ST_INTERRUPTED_DOSE;
                } else {
                    dX.clear();
                    dY.clear();

                    dX.add(2);
                    dX.add(0);
                    dX.add(5);
                    dX.add(4);
                    if (dose.isEligibleForErrorFilter(dX, dY, PenDoseErrors.ST_BIG_DOSE)) {
                        errors = PenDoseErrors.ST_BIG_DOSE;
                    } else {
                        dX.clear();
                        dY.clear();

                        dX.add(2);
                        dX.add(0);
                        dX.add(5);
                        dX.add(4);
                        if (dose.isEligibleForErrorFilter(dX, dY, PenDoseErrors.ST_SENSOR_ERR)) {
                            errors = PenDoseErrors.ST_SENSOR_ERR;
                        } else {
                            errors = PenDoseErrors.DEFAULT;
                        }
                    }
                }
            } else {
                errors = PenDoseErrors.DEFAULT;
            }
            Logger.debug("Dose error : %s", errors.toString());
            // Any result other than DEFAULT shows the banner and sets hasDoseError.
            // updateDoseHeader and the units text below read that flag, so it has to be set before
            // them.
            if (errors != PenDoseErrors.DEFAULT) {
                Logger.debug("Display error banner while editing the note");
                doseErrorBanner.setVisibility(View.VISIBLE);
                hasDoseError = true;
                doseErrorBanner.setOnClickListener(new DispatchingClickListener(17, this));
            }
        }

        // A missing time is only logged. Setup continues, and the date and time views are left
        // blank.
        if (noteDateTime == null) {
            Logger.error(new Exception("mDateTime has not been set"));
        }

        if (note != null) {
            // This has to be set before the header block below, because updateDoseHeader reads it,
            // and before the pen-dose and manual insulin sections that depend on it.
            hasPenDose = (note.penDoseEntity != null);
        }

        // The header follows the reading. A realtime reading with thresholds gets the range state
        // and trend, a current reading gets the same, and without a reading the header shows the
        // note's own date and time, with the dose header where there is one. A missing target
        // bound is read as 0.0.
        if (glucoseStateLayout != null) {
            if ((realtimeGlucose != null) && (glucoseThresholds != null) && (trendView != null) && (naiIcon != null)) {
                double readingGlucose = realtimeGlucose.getGlucoseValue();
                Float hyper = glucoseThresholds.targetMax.get();
                double high = (hyper != null) ? hyper.floatValue() : 0.0F;
                Float lowHyper = glucoseThresholds.targetMin.get();

                glucoseStateLayout.setGlucoseState(GlucoseRangeStatus.fromReading(readingGlucose, high,
                        (lowHyper != null) ? lowHyper.floatValue() : 0.0F, glucoseThresholds.glucoseUnits()));
                trendView.setSensorGlucose(realtimeGlucose, glucoseThresholds);
                setDateTimeViews(scanDateText, scanTimeText, noteDateTime);
                // A reading that is not actionable shows this icon.
                if (!realtimeGlucose.isActionable()) {
                    naiIcon.setVisibility(View.VISIBLE);
                }
            } else if ((currentGlucose != null) && (trendView != null) && (naiIcon != null)) {
                double readingGlucose = currentGlucose.getGlucoseValue();
                Float hyper = glucoseThresholds.targetMax.get();
                double high = (hyper != null) ? hyper.floatValue() : 0.0F;
                Float lowHyper = glucoseThresholds.targetMin.get();

                glucoseStateLayout.setGlucoseState(GlucoseRangeStatus.fromReading(readingGlucose, high,
                        (lowHyper != null) ? lowHyper.floatValue() : 0.0F, glucoseThresholds.glucoseUnits()));
                trendView.setCurrentGlucose(currentGlucose, glucoseThresholds);
                setDateTimeViews(scanDateText, scanTimeText, noteDateTime);
                if (!currentGlucose.isActionable()) {
                    naiIcon.setVisibility(View.VISIBLE);
                }
            } else {
                glucoseStateLayout.setVisibility(View.GONE);
                detailHeader.setVisibility(View.VISIBLE);

                updateDoseHeader();

                setDateTimeViews(noteDateText, noteTimeText, noteDateTime);
            }
        }

        // Pen-dose mode. Discard becomes cancel, replacing delete, and the insulin spinner holds
        // only the localized brand of the dose.
        if (hasPenDose) {
            discardButton.setText(R.string.cancel);
            PenDoseEntity penDoseEntity = this.note.penDoseEntity;

            ArrayList<String> brandList = new ArrayList<String>();

            if (penDoseEntity != null) {
                brandList.add(CommonUtils.localizeBrandName(this, penDoseEntity.getInsulinBrand()));
            }

            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                    R.layout.insulin_edit_list_item, brandList);
            insulinTypeSpinner.setAdapter(dataAdapter);


            if (penDoseEntity != null) {
                final int resInsulinTypeResId = penDoseEntity.getInsulinTypeResId();
                insulinTypeHeaderText.setText(getString(resInsulinTypeResId));

                deviceText.setText(penDoseEntity.getPenName());
                String units;
                // With a dose error the amount is shown as "--". Otherwise a value above 1 uses
                // the plural units string, so 2.5 is plural while 1.0 and 0.5 use the singular
                // string.
                if (hasDoseError) {
                    units = "-- " + getBaseContext().getString(R.string.units_novo);
                } else {
                    String unit = getBaseContext().getString(R.string.unit);
                    if (penDoseEntity.getValue() > 1) {
                        unit = getString(R.string.units_novo);
                    }
                    units = AppUtil.formatOneDecimal(penDoseEntity.getValue()) + " " + unit;
                }
                unitsText.setText(units);
            }

            doseTypeAdapter = new DoseTypeAdapter(this, this);
            primeTypeSpinner.setAdapter(doseTypeAdapter);
            if (this.note != null) {
                // Restores the saved dose type by ordinal, so the adapter's order must match the
                // enum's order.
                if ((this.note.hasDoseType()) && this.note.doseType != null) {
                    primeTypeSpinner.setSelection(this.note.doseType.ordinal());
                }
            } else {
                servingSize = servingSizeSetting.get();
            }

            // Dose type choices are mapped to adapter items and sent to a NoteEntryConsumers
            // observer, and errors go to the given handler.
            EventStream doseTypeSelections = new MappedObservable<>(new SpinnerItemSelections(primeTypeSpinner),
                    new BoundFunctions(7, doseTypeAdapter));
            ObserverWrapper doseTypeObserver = new ObserverWrapper<>(new NoteEntryConsumers(this, 2), new ErrorHandlers(1));
            doseTypeSelections.subscribe(doseTypeObserver);
            subscriptions.add(doseTypeObserver);

            // The touch listener takes the place of the spinner's dropdown and opens the pen list.
            insulinTypeSpinner.setOnTouchListener(insulinSpinnerTouchListener);

            // In pen mode the pen's header and values are shown and both manual insulin groups are
            // hidden. The manual insulin section at the end reverses this.
            insulinValuesGroup.setVisibility(View.VISIBLE);
            insulinHeaderGroup.setVisibility(View.VISIBLE);
            rapidValueGroup.setVisibility(View.GONE);
            rapidHeaderGroup.setVisibility(View.GONE);
            slowHeaderGroup.setVisibility(View.GONE);
            slowValueGroup.setVisibility(View.GONE);
        }

        // The food widgets are reset before any values from the note are applied. The decimal
        // watcher is attached to the carbs field whatever the mode.
        foodCheckBox.setChecked(false);
        foodTypeSpinner.setSelection(0);
        foodCarbsField.setText(null);
        foodCarbsField.addTextChangedListener(new DecimalTextWatcher());

        foodTypeAdapter = new FoodTypeAdapter(this, this);
        foodTypeSpinner.setAdapter(foodTypeAdapter);

        if (this.note != null) {
            this.servingSize = this.note.servingSize != null ? this.note.servingSize : 0;
            if ((this.note.hasFood())) {
                foodCheckBox.setChecked(true);
                foodTypeSpinner.setSelection(this.note.foodType.ordinal());
                if (this.note.foodCarbs != null) {
                    foodCarbsField.setText(ViewBinder.formatDecimal(this.note.foodCarbs));
                }

                // The note's own carb unit replaces the injected stream. This has to happen before
                // the carb hint, label and validation streams below subscribe to carbUnitStream.
                if (this.note.carbUnit != null) {
                    carbUnitStream = EventStream.just(this.note.carbUnit);
                }
            }
        } else {
            servingSize = servingSizeSetting.get();
        }
        foodTypeSpinner.setOnItemSelectedListener(new FoodTypeSelectionListener(this));
        // The first checkbox state is skipped, so only user toggles arrive. That is why the group
        // visibility is set directly after all the subscriptions.
        EventStream foodStream = new ObservableWrapper<>(new CheckedChanges(foodCheckBox).skipInitialValue());
        EventStream foodCheckedStream = foodStream.observeOn(ViewBinder.fromView(foodCheckBox));
        ObserverWrapper foodCheckedObserver = new ObserverWrapper<>(new EntityConsumers(1, this), new ErrorLogger(2));
        foodCheckedStream.subscribe(foodCheckedObserver);
        subscriptions.add(foodCheckedObserver);
        // Joins the food checkbox toggles with the mapped food type subject. The carb group
        // visibility and the food validity below both depend on this.
        validityStream = StreamCombiners.combine(foodStream, new MappedObservable<>(foodTypeSubject, new StreamCallbacks(3)));

        // This one error consumer is shared by most of the observers that follow.
        StreamFunctions.MissingErrorConsumer rxError = StreamFunctions.onErrorMissing;

        EventStream carbGroupStream = validityStream.observeOn(ViewBinder.fromView(foodCarbGroup));
        ObserverWrapper carbGroupObserver = new ObserverWrapper<>(new VisibilitySetter<>(View.GONE, foodCarbGroup), rxError);
        carbGroupStream.subscribe(carbGroupObserver);
        subscriptions.add(carbGroupObserver);

        // Four observers listen to the carb unit: the field hint, the text changes of the carbs
        // field, the unit label, and a mapping bound to this activity. Each one is delivered on
        // its own view.
        EventStream carbHintStream = new MappedObservable<>(carbUnitStream, new CarbMapper(6))
                .observeOn(ViewBinder.fromView(foodCarbsField));
        ObserverWrapper carbHintObserver = new ObserverWrapper<>(new HintConsumers(2, this), rxError);
        carbHintStream.subscribe(carbHintObserver);
        subscriptions.add(carbHintObserver);

        EventStream carbTextStream = new ChangeStream<>(TextViewBindings.textChanges(foodCarbsField))
                .observeOn(ViewBinder.fromView(foodCarbsField));
        ObserverWrapper carbTextObserver = new ObserverWrapper<>(new NoteEntryHandlers(this, 0), rxError);
        carbTextStream.subscribe(carbTextObserver);
        subscriptions.add(carbTextObserver);

        EventStream carbTypeStream = new MappedObservable<>(carbUnitStream, new StreamMappers(6))
                .observeOn(ViewBinder.fromView(carbTypeText));
        ObserverWrapper carbTypeObserver = new ObserverWrapper<>(new TextConsumers(carbTypeText, 0), rxError);
        carbTypeStream.subscribe(carbTypeObserver);
        subscriptions.add(carbTypeObserver);

        EventStream carbUnitChangeStream = new MappedObservable<>(carbUnitStream, new BoundFunctions(6, this))
                .observeOn(ViewBinder.fromView(foodCarbsField));
        ObserverWrapper carbUnitChangeObserver = new ObserverWrapper<>(new NoteEntryConsumers(this, 0), rxError);
        carbUnitChangeStream.subscribe(carbUnitChangeObserver);
        subscriptions.add(carbUnitChangeObserver);

        // Manual insulin mode. The boxes are ticked from the saved note, and the fields accept
        // only digits and the decimal separators allowed by the string resource.
        if (!hasPenDose) {
            boolean canUseFastInsulin = (note != null) && note.hasFastInsulin();
            boolean canUseSlowInsulin = (note != null) && note.hasSlowInsulin();
            fastInsulinCheckBox.setChecked(canUseFastInsulin);
            slowInsulinCheckBox.setChecked(canUseSlowInsulin);

            rapidInsulinField.setKeyListener(DigitsKeyListener.getInstance(getString(R.string.editTextDigitsDecimalSeparators)));
            rapidInsulinField.addTextChangedListener(new DecimalTextWatcher());
            slowInsulinField.setKeyListener(DigitsKeyListener.getInstance(getString(R.string.editTextDigitsDecimalSeparators)));
            slowInsulinField.addTextChangedListener(new DecimalTextWatcher());

            // Only non-zero doses are filled in. A saved dose of 0 leaves its field empty, even
            // though its box is ticked.
            if (canUseFastInsulin && (note.fastInsulinDose.doubleValue() != 0.0)) {
                rapidInsulinField.setText(ViewBinder.formatDecimal(note.fastInsulinDose.doubleValue()));
            }
            if (canUseSlowInsulin && (note.slowInsulinDose.doubleValue() != 0.0)) {
                slowInsulinField.setText(ViewBinder.formatDecimal(note.slowInsulinDose.doubleValue()));
            }

            // Toggle streams for the two dose boxes. They are kept in fields so that
            // buildValidationStream can combine them with the field text further down.
            fastInsulinStream = new ObservableWrapper<>(new CheckedChanges(fastInsulinCheckBox).skipInitialValue());
            EventStream fastCheckedStream = fastInsulinStream.observeOn(ViewBinder.fromView(rapidInsulinGroup));
            ObserverWrapper fastCheckedObserver = new ObserverWrapper<>(new NoteEntryCallbacks(this, 0), rxError);
            fastCheckedStream.subscribe(fastCheckedObserver);
            subscriptions.add(fastCheckedObserver);

            slowInsulinStream = new ObservableWrapper<>(new CheckedChanges(slowInsulinCheckBox).skipInitialValue());
            EventStream slowCheckedStream = slowInsulinStream.observeOn(ViewBinder.fromView(slowInsulinGroup));
            ObserverWrapper slowCheckedObserver = new ObserverWrapper<>(new TextConsumers(this, 2), rxError);
            slowCheckedStream.subscribe(slowCheckedObserver);
            subscriptions.add(slowCheckedObserver);

            // Hides the pen groups and shows the manual rapid and slow groups, the reverse of the
            // pen-mode layout.
            insulinValuesGroup.setVisibility(View.GONE);
            insulinHeaderGroup.setVisibility(View.GONE);

            rapidValueGroup.setVisibility(View.VISIBLE);
            rapidHeaderGroup.setVisibility(View.VISIBLE);
            slowHeaderGroup.setVisibility(View.VISIBLE);
            slowValueGroup.setVisibility(View.VISIBLE);
        }
        exerciseCheckBox.setChecked(false);
        exerciseIntensitySpinner.setSelection(0);

        // Hours run from 0 to 12 and minutes from 0 to 59, both starting at 0 and labelled with
        // plurals.
        setupPicker(hoursPicker, 12, R.plurals.abbrevDurationHrs);
        setupPicker(minutesPicker, 59, R.plurals.abbrevDurationMins);

        exerciseIntensityAdapter = new ExerciseIntensityAdapter(this, this);
        exerciseIntensitySpinner.setAdapter(exerciseIntensityAdapter);
        hoursPicker.setOnValueChangedListener(new HoursPickerListener(this));
        minutesPicker.setOnValueChangedListener(new MinutesPickerListener(this));

        // A saved duration is split into hours and minutes. For example, 135 minutes gives 2 on
        // the hours picker and 15 on the minutes picker.
        if ((note != null) && (note.hasExercise())) {
            exerciseCheckBox.setChecked(true);
            exerciseIntensitySpinner.setSelection(note.exerciseIntensity.ordinal());
            hoursPicker.setValue(note.exerciseMinutes / 60);
            minutesPicker.setValue(note.exerciseMinutes % 60);
        }

        exerciseIntensitySpinner.setOnItemSelectedListener(new ExerciseSelectionListener(this));
        // Maps the intensity subject to the visibility of the duration pickers.
        EventStream exerciseTimeStream = new MappedObservable<>(exerciseIntensitySubject, new SelectionMappers(9))
                .observeOn(ViewBinder.fromView(exerciseTimeGroup));
        ObserverWrapper exerciseTimeObserver = new ObserverWrapper<>(new VisibilitySetter<>(View.GONE, exerciseTimeGroup), rxError);
        exerciseTimeStream.subscribe(exerciseTimeObserver);
        subscriptions.add(exerciseTimeObserver);

        EventStream exerciseStream = new ObservableWrapper<>(new CheckedChanges(exerciseCheckBox).skipInitialValue());
        EventStream exerciseCheckedStream = exerciseStream.observeOn(ViewBinder.fromView(exerciseGroup));
        ObserverWrapper exerciseCheckedObserver = new ObserverWrapper<>(new NoteEntryCallbacks(this, 1), new StreamCallbacks(1));
        exerciseCheckedStream.subscribe(exerciseCheckedObserver);
        subscriptions.add(exerciseCheckedObserver);

        // Lets the comment wrap over any number of lines instead of scrolling sideways.
        commentField.setHorizontallyScrolling(false);
        commentField.setMaxLines(Integer.MAX_VALUE);
        commentField.setText(null);

        String commentText = "";
        if (note != null) {
            commentField.setText(note.comment);
            commentText = (note.comment != null) ? note.comment : "";
        }
        // The watcher's baseline is the saved comment, or "" when adding. It is attached after
        // setText, so filling the field does not count as a change, and typing text and then
        // removing it sets commentChanged back to false.
        commentField.addTextChangedListener(new NoteTextWatcher(commentText, Boolean.TRUE));

        // Carb validation: the field text is mapped to a value, then checked for validity and
        // range, and the pattern and limit checks are combined with values derived from the carb
        // unit. The combined result is then joined with the food validity stream.
        TextChangeObservable carbFieldTextStream = TextViewBindings.textChanges(foodCarbsField);
        MappedObservable carbText = new MappedObservable<>(carbFieldTextStream, new StreamMappers(7));
        MappedObservable carbValue = new MappedObservable<>(carbText, new TextMappers(6));
        MappedObservable carbValueChecked = new MappedObservable<>(carbValue, new ValidationMappers(7));
        MappedObservable carbRangeChecked = new MappedObservable<>(carbValueChecked, new RangeMappers(7));
        EventStream carbPatternStream = EventStream.combineLatest(carbValue,
                new MappedObservable<>(carbUnitStream, new StreamCallbacks(4)), new CarbMapper(7));
        EventStream carbLimitStream = EventStream.combineLatest(carbValueChecked,
                new MappedObservable<>(carbUnitStream, new CheckedMappers(5)), new SelectionMappers(10));
        EventStream[] foodValidityStreams = new EventStream[2];
        foodValidityStreams[0] = StreamCombiners.combine(carbLimitStream, carbRangeChecked, carbPatternStream);
        foodValidityStreams[1] = new MappedObservable<>(validityStream, new StreamMappers(8));
        EventStream foodValidStream = EventStream.combineAll(Arrays.asList(foodValidityStreams), new StreamMappers(13));

        // Joins a unit-derived value mapped through this activity with the food validity and
        // passes the result to the carbs field observer.
        MappedObservable carbUnitMapped = new MappedObservable<>(carbUnitStream, new RangeMappers(6));
        EventStream foodStateStream = EventStream.combineLatest(new MappedObservable<>(carbUnitMapped, new NoteEntryMappers(this, 0)),
                foodValidStream, new ValidationMappers(6)).observeOn(ViewBinder.fromView(foodCarbsField));
        ObserverWrapper foodStateObserver = new ObserverWrapper<>(new NoteEntryConsumers(this, 1), rxError);
        foodStateStream.subscribe(foodStateObserver);
        subscriptions.add(foodStateObserver);


        // The boxes' streams skip their first state, so the fields start as the boxes are now.
        foodGroup.setVisibility(foodCheckBox.isChecked() ? View.VISIBLE : View.GONE);
        rapidInsulinGroup.setVisibility(fastInsulinCheckBox.isChecked() ? View.VISIBLE : View.GONE);
        slowInsulinGroup.setVisibility(slowInsulinCheckBox.isChecked() ? View.VISIBLE : View.GONE);
        exerciseGroup.setVisibility(exerciseCheckBox.isChecked() ? View.VISIBLE : View.GONE);

        // Pen mode starts with done disabled until a change check enables it. Manual mode attaches
        // a validity observer to each insulin field.
        if (hasPenDose) {
            doneButton.setEnabled(false);
        } else {
            EventStream rapidValidityStream = new MappedObservable<>(buildValidationStream(fastInsulinStream, rapidInsulinField),
                    new NoteEntryFunctions(this, 1)).observeOn(ViewBinder.fromView(rapidInsulinField));
            ObserverWrapper rapidValidityObserver = new ObserverWrapper<>(new ValidityConsumers(2, this), rxError);
            rapidValidityStream.subscribe(rapidValidityObserver);
            subscriptions.add(rapidValidityObserver);

            EventStream slowValidityStream = new MappedObservable<>(buildValidationStream(slowInsulinStream, slowInsulinField),
                    new NoteEntryTransforms(this, 1)).observeOn(ViewBinder.fromView(slowInsulinField));
            ObserverWrapper slowValidityObserver = new ObserverWrapper<>(new NoteEntryHandlers(this, 2), rxError);
            slowValidityStream.subscribe(slowValidityObserver);
            subscriptions.add(slowValidityObserver);
        }

        // Clicks on done and discard are each mapped through their own functions, merged,
        // flat-mapped through NoteEntryTransforms and delivered on the done button. The handler
        // and the error callback both take this activity.
        MappedObservable doneStream = new MappedObservable<>(
                new MappedObservable<>(new ClickObservable(doneButton), new DoneClickFunctions(5, this)),
                new NoteEntryMappers(this, 1));
        MappedObservable discardStream = new MappedObservable<>(new ClickObservable(discardButton), new NoteEntryFunctions(this, 0));
        EventStream actionStream = EventStream.merge(doneStream, new MappedObservable<>(discardStream, new DiscardClickFunctions(4, this)))
                .flatMap(new NoteEntryTransforms(this, 0))
                .observeOn(ViewBinder.fromView(doneButton));
        ObserverWrapper actionObserver = new ObserverWrapper<>(new NoteEntryHandlers(this, 1), new NoteEntryCallbacks(this, 2));
        actionStream.subscribe(actionObserver);
        subscriptions.add(actionObserver);
    }

    @Override
    public final void onDestroy() {
        // Every observer added during setup and in buildNoteEntity is disposed before the dialogs
        // are dismissed and the base teardown runs.
        for (StreamSubscription subscription : subscriptions) {
            StreamHelpers.dispose(subscription);
        }

        UiUtils.dismissDialog(errorDialog, "errorDialog");
        UiUtils.dismissDialog(backDialog, "dialogBack");
        UiUtils.dismissDialog(okDialog, "dialogOk");
        super.onDestroy();
    }

    @Override
    public final void injectDependencies(ComponentInjector injector) {
        // The injector has to be an AppComponent. Some providers are stored without calling get,
        // so they are resolved later, while the rest are resolved now. onCreate needs
        // glucoseThresholds, carbUnitStream and servingSizeSetting, so they must be set before it
        // runs.
        AppComponent component = (AppComponent) injector;
        userPreferences = component.userPreferencesProvider.get();
        appSettings = component.appSettingsProvider.get();
        timeOsFunctions = component.timeOsFunctionsProvider.get();
        analyticsManager = component.analyticsManagerProvider.get();
        sensorRepository = component.sensorRepositoryProvider.get();
        alarmsManagerLazy = component.alarmsManagerLazy;
        applicationStatus = component.applicationStatusProvider.get();
        appDatabase = component.appDatabaseProvider.get();
        glucoseRepository = component.glucoseRepositoryProvider.get();
        notesRepository = component.notesRepositoryProvider.get();
        uploadSchedulerProvider = component.uploadSchedulerProvider;
        sessionProvider = component.sessionProvider;
        networkMonitorProvider = component.networkMonitorProvider;
        termsManager = component.termsManagerProvider.get();
        accountManagerProvider = component.accountManagerProvider;
        sensorEventBus = component.sensorEventBusProvider.get();
        alertScheduler = component.alertSchedulerProvider.get();
        localeManagerProvider = component.localeManagerProvider;
        appLifecycleObserver = component.appLifecycleObserverProvider.get();
        AlarmManager manager = component.alarmManagerProvider.get();
        notificationHelper = component.notificationHelperProvider.get();
        penRepository = component.penRepositoryProvider.get();
        alarmHandler = component.alarmHandlerProvider.get();
        alarmSettingsManager = component.alarmSettingsManagerProvider.get();
        settingsAlarmHandler = component.alarmHandlerProvider.get();
        glucoseThresholds = component.glucoseThresholdsProvider.get();
        carbUnitStream = component.carbUnitStreamProvider.get();
        servingSizeSetting = component.servingSizeSetting;
    }

    @Override
    public final void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        hoursPicker.setValue(savedInstanceState.getInt("hours"));
        minutesPicker.setValue(savedInstanceState.getInt("minutes"));
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("hours", hoursPicker.getValue());
        outState.putInt("minutes", minutesPicker.getValue());
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.debug("Process request code ${requestCode}");

        // 100: a pen was picked in the insulin pen list
        if (requestCode == 100) {
            if (data != null) {
                final Bundle extras = data.getExtras();
                if (extras != null) {
                    ArrayList<String> brandList = new ArrayList<String>();

                    // The pen list returns a note, and its pen dose becomes the pending choice in
                    // penDose, which is not yet written into note. A missing note or dose leaves
                    // the screen as it is, and the change check only runs while editing.
                    NoteEntity note = extras.getParcelable("com.freestylelibre.app.br.extras.NOTE");
                    if (note == null) {
                        return;
                    }

                    final PenDoseEntity penDoseEntity = note.penDoseEntity;
                    if (penDoseEntity != null) {
                        penDose = penDoseEntity;
                        brandList.add(CommonUtils.localizeBrandName(this, penDoseEntity.getInsulinBrand()));

                        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                                R.layout.insulin_edit_list_item, brandList);
                        insulinTypeSpinner.setAdapter(dataAdapter);

                        final int insulinTypeResId = penDoseEntity.getInsulinTypeResId();
                        insulinTypeHeaderText.setText(getString(insulinTypeResId));

                        if (this.note != null) {
                            checkPenChanged();
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void onBackPressed() {
        NoteEntity note = buildNoteEntity();
        if (doneButton.isEnabled()) {
            String title = getString(R.string.saveChanges);
            String message = getString(R.string.doYouWantToSaveChanges);
            NoteDialogActions saveAction = new NoteDialogActions(1, this, note);
            ActivityDialogActions discardAction = new ActivityDialogActions(10, this);
            backDialog = AlertDialogs.buildDialog(8, this, false, title, message, R.string.save,
                    R.string.discard, 0, null, null, new DialogButtons(saveAction, discardAction), null, null, 28036).build();
        } else {
            finish();
        }
    }

    /**
     * Resolves both color resources through the base context. The date and time views are
     * null-checked, which the title and layout are not.
     */
    public final void setHeaderColors(int textColorRes, int backgroundColorRes) {
        Context baseContext = getBaseContext();
        int textColor = UiUtils.getColor(baseContext, textColorRes);
        int backgroundColor = UiUtils.getColor(baseContext, backgroundColorRes);
        headerTitle.setTextColor(textColor);
        noteDetailLayout.setBackgroundColor(backgroundColor);
        if (noteDateText != null) {
            noteDateText.setTextColor(textColor);
        }
        if (noteTimeText != null) {
            noteTimeText.setTextColor(textColor);
        }
    }

    /**
     * Only notes with a pen dose get this header. Its text shows the dose value, or the error form
     * when hasDoseError is set, in white on the colour used when there is no glucose reading.
     */
    public final void updateDoseHeader() {
        if (hasPenDose) {
            PenDoseEntity penDoseEntity = note.penDoseEntity;
            if (penDoseEntity != null) {
                SpannableString text = DoseTextFormatter.formatDoseHeader(penDoseEntity.getValue(), getApplicationContext(), hasDoseError);
                headerTitle.setText(text);
                setHeaderColors(R.color.white, R.color.theme_glucose_na);
            }
        }
    }

    /**
     * Gives each value its own label from the plurals resource. For example, a maximum of 12
     * produces 13 labels, for 0 to 12, with each label using its own number as the quantity.
     */
    public final void setupPicker(NumberPicker picker, int maxValue, int pluralsRes) {
        picker.setMinValue(0);
        picker.setMaxValue(maxValue);
        picker.setValue(0);
        int count = maxValue + 1;
        String[] values = new String[count];
        for (int i = 0; i < count; i++) {
            values[i] = getResources().getQuantityString(pluralsRes, i, Integer.valueOf(i));
        }
        picker.setDisplayedValues(values);
    }

    /**
     * A null time leaves both views unchanged, and either view may be null.
     */
    public final void setDateTimeViews(TextView dateView, TextView timeView, DateTime dateTime) {
        if (dateTime != null) {
            if (dateView != null) {
                dateView.setText(DateFormatter.format(this, dateTime.toLocalDate(), 98322));
            }
            if (timeView != null) {
                timeView.setText(DateFormatter.format(this, dateTime.toLocalTime(), 1));
            }
        }
    }

    /**
     * Builds the validity stream for one insulin field. The text is mapped to a value, which feeds
     * both a range check and a pattern check. Those two are combined and then joined with the
     * mapped checkbox stream, using the same final combiner as the food validity.
     */
    public static EventStream buildValidationStream(ObservableWrapper checkedStream,
                                                    EditText insulinField) {
        TextChangeObservable insulinTextStream = TextViewBindings.textChanges(insulinField);
        MappedObservable insulinText = new MappedObservable<>(insulinTextStream, new TextMappers(7));
        MappedObservable insulinValue = new MappedObservable<>(insulinText, new ValidationMappers(8));
        MappedObservable rangeValid = new MappedObservable<>(insulinValue, new RangeMappers(8));
        MappedObservable patternChecked = new MappedObservable<>(insulinValue, new StreamCallbacks(5));
        MappedObservable patternValid = new MappedObservable<>(patternChecked, new CarbMapper(8));

        EventStream[] streams = new EventStream[2];
        streams[0] = StreamCombiners.combine(rangeValid, patternValid);
        streams[1] = new MappedObservable<>(checkedStream, new CheckedMappers(6));
        return EventStream.combineAll(Arrays.asList(streams), new StreamMappers(13));
    }

    /** Takes the rapid insulin check's result (isInputValid) and refreshes the done button. */
    public final void updateTextViewOutput() {
        fastInsulinValid = isInputValid;
        updateDoneButton();
    }

    /**
     * While editing a pen note, done needs a valid rapid input and at least one change flag, and
     * editing any other note always enables it. While adding, all three validity flags must hold
     * along with at least one entry; for example, a comment alone is enough.
     */
    public final void updateDoneButton() {
        boolean fullyValid;

        if (isEditing) {
            if (hasPenDose) {
                fullyValid = fastInsulinValid && (penChanged || foodChanged || exerciseChanged || commentChanged);
            } else {
                fullyValid = true;
            }
        } else {
            Logger.info("Change values: comment %s, food %s, fast %s, slow %s exersize %s", commentChanged, foodChecked, fastInsulinChanged, slowInsulinChanged, exerciseChecked);

            fullyValid = fastInsulinValid && slowInsulinValid && exerciseValid && (commentChanged || foodChecked || fastInsulinChanged || slowInsulinChanged || exerciseChecked);
        }

        Logger.info("Done button enabled: %s", fullyValid);

        doneButton.setEnabled(fullyValid);
    }

    /**
     * Watches one text field against its starting text. The flag it sets depends on isComment:
     * commentChanged when true, otherwise foodChanged. Only afterTextChanged does any work.
     */
    public final class NoteTextWatcher implements TextWatcher {
        public boolean isComment;
        public final String originalText;

        public NoteTextWatcher(final String originalText, Boolean isComment) {
            this.isComment = isComment;
            this.originalText = originalText;
        }

        @Override
        public final void afterTextChanged(Editable editable) {
            String text = editable.toString();

            boolean textChanged = false;
            // With a null original, textChanged stays false, so no edit can count as a change.
            if (originalText != null) {
                textChanged = !originalText.equals(text);
            }
            if (isComment) {
                commentChanged = textChanged;
            } else {
                foodChanged = textChanged;
            }
            updateDoneButton();
        }

        @Override
        public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public final void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

    /**
     * Returns null when context is null. The reading is cast to Parcelable, so it must be
     * Parcelable at runtime or the cast throws.
     */
    public static Intent newInsertIntent(Context context, RealTimeGlucose<DateTime> realTimeGlucose) {
        if (context != null) {
            final Intent intent = new Intent(context, NotesEntryActivity.class);
            intent.setAction(Intent.ACTION_INSERT);
            intent.putExtra("com.freestylelibre.app.br.extras.REALTIME_GLUCOSE", (android.os.Parcelable) realTimeGlucose);
            return intent;
        }

        return null;
    }

    /**
     * Unlike the other factories this one does not check context. The DateTime goes in as a
     * Serializable, which is the form the first DATE_TIME lookup in onCreate reads.
     */
    public static Intent newInsertIntentAt(Context context, DateTime dateTime) {
        final Intent intent = new Intent(context, NotesEntryActivity.class);
        intent.setAction(Intent.ACTION_INSERT);
        intent.putExtra("com.freestylelibre.app.br.extras.DATE_TIME", dateTime);
        return intent;
    }

    /**
     * Opens the editor on a saved note together with its current reading and time. When context is
     * null it returns null.
     */
    public static Intent newEditIntent(Context context, NoteEntity note, CurrentGlucose<DateTime> currentGlucose, DateTime dateTime) {
        if (context != null) {
            final Intent intent = new Intent(context, NotesEntryActivity.class);
            intent.setAction(Intent.ACTION_EDIT);
            intent.putExtra("com.freestylelibre.app.br.extras.NOTE", note);
            intent.putExtra("com.freestylelibre.app.br.extras.CURRENT_GLUCOSE", (android.os.Parcelable) currentGlucose);
            intent.putExtra("com.freestylelibre.app.br.extras.DATE_TIME", dateTime);
            return intent;
        }

        return null;
    }

    /**
     * Opens the editor on a saved note with a realtime reading, which onCreate reads only when no
     * current reading is present. When context is null it returns null.
     */
    public static Intent newEditIntentRealtime(Context context, NoteEntity note, RealTimeGlucose<DateTime> realTimeGlucose) {
        if (context != null) {
            final Intent intent = new Intent(context, NotesEntryActivity.class);
            intent.setAction(Intent.ACTION_EDIT);
            intent.putExtra("com.freestylelibre.app.br.extras.NOTE", note);
            intent.putExtra("com.freestylelibre.app.br.extras.REALTIME_GLUCOSE", (android.os.Parcelable) realTimeGlucose);
            return intent;
        }

        return null;
    }

    /**
     * Allows digits, then an optional separator ('.', ',' or the Arabic decimal separator)
     * followed by at most one digit. For example, "12", "12," and "12.5" match, but "12.55" does
     * not.
     */
    public final static Pattern decimalPattern = Pattern.compile("^\\d*([.,\u066b]\\d?)?$");

    /**
     * Describes how carbs are entered in one unit: the value range, the pattern the text must
     * match, the error message and the hint.
     */
    public static final class CarbInputFormat {

        public final RangeValues<Double> parser;
        public final String pattern;

        public final int errorRes;

        public final int hintRes;

        public static CarbInputFormat forCarbUnit(CarbUnit carbUnit) {
            // ordinal 1 is the servings unit, everything else is entered in grams
            if ((carbUnit == null ? CarbUnit.GRAMS : carbUnit).ordinal() != 1) {
                // Grams take one to three digits with no separator, so "150" passes while "1500"
                // and "15.5" fail. A null unit is treated as grams.
                return new CarbInputFormat(InputRanges.Carbs.grams, "^\\d{1,3}$", R.string.carbsGramsError);
            }
            // Servings use the same one-decimal pattern as decimalPattern.
            return new CarbInputFormat(InputRanges.Carbs.servings, "^\\d*([.,\u066b]\\d?)?$", R.string.carbsServingsError);
        }

        public CarbInputFormat(RangeValues parser, String pattern, int errorRes) {
            // The hint resource is the same for every unit, whatever unit is passed in.
            this.hintRes = R.string.editTextDigitsDecimalSeparators;

            this.parser = parser;
            this.pattern = pattern;
            this.errorRes = errorRes;
        }
    }
}
