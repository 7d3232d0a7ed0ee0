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

import androidx.core.content.ContextCompat;

import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.BehaviorSubject;

import unnamed.AlarmSettingsBase;
import unnamed.AppComponent;
import unnamed.AppUtil;
import unnamed.CarbUnit;
import unnamed.CommonUtils;
import unnamed.ComponentHolder;
import unnamed.DateFormatter;
import unnamed.DispatchingClickListener;
import unnamed.DoseTextFormatter;
import unnamed.DoseType;
import unnamed.DoseTypeAdapter;
import unnamed.ExerciseIntensity;
import unnamed.ExerciseIntensityAdapter;
import unnamed.FoodType;
import unnamed.FoodTypeAdapter;
import unnamed.GlucoseRangeStatus;
import unnamed.GlucoseThresholds;
import unnamed.InputRanges;
import unnamed.Logger;
import unnamed.NoteEntryActionHandler;
import unnamed.NoteResult;
import unnamed.NotesEntryResultHandler;
import unnamed.NotesRepository;
import unnamed.Provider2;
import unnamed.RangeValues;
import unnamed.RxViews;

public class NotesEntryActivity extends AlarmSettingsBase {
    public RealTimeGlucose<DateTime> realtimeGlucose;
    public CurrentGlucose<DateTime> currentGlucose;

    public GlucoseThresholds glucoseThresholds;
    public Observable<CarbUnit> carbUnitStream;
    public NotesRepository notesRepository;
    public DateTime noteDateTime;
    public NoteEntity note;
    public float servingSize;
    public Provider2<Float> servingSizeSetting;
    public DoseTypeAdapter doseTypeAdapter;
    public FoodTypeAdapter foodTypeAdapter;
    public ExerciseIntensityAdapter exerciseIntensityAdapter;
    public final BehaviorSubject<ExerciseIntensity> exerciseIntensitySubject = BehaviorSubject.createDefault(ExerciseIntensity.NONE);
    public final BehaviorSubject<FoodType> foodTypeSubject = BehaviorSubject.createDefault(FoodType.NONE);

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

    public boolean penChanged = false;
    public boolean foodChanged = false;
    public boolean exerciseChanged = false;
    public boolean commentChanged = false;
    public boolean fastInsulinValid = true;
    public boolean slowInsulinValid = true;
    public boolean exerciseValid = true;
    public boolean associatedToScan;
    public boolean fastInsulinChanged = false;
    public boolean slowInsulinChanged = false;
    public boolean exerciseChecked = false;
    public boolean foodChecked = false;

    public Observable<Boolean> fastInsulinStream;
    public Observable<Boolean> slowInsulinStream;
    public Observable<Boolean> validityStream;

    public PenDoseEntity penDose = null;

    public boolean isEditing = false;

    public TextView toolbarTitle;
    public boolean hasPenDose = false;
    public boolean hasDoseError = false;

    public AlertDialog errorDialog = null;
    public AlertDialog backDialog = null;
    public AlertDialog okDialog = null;

    public LinearLayout doseErrorBanner;

    public final ArrayList<Disposable> subscriptions = new ArrayList<>();

    // Opens the insulin pen list so another pen can be picked for this note
    public final View.OnTouchListener insulinSpinnerTouchListener = (view, event) -> {
        // Only ACTION_DOWN launches the list, so each touch opens it once. Returning true consumes
        // every event, so the spinner's own dropdown never opens.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A pen picked earlier is carried into the note so the list starts from it.
            if (this.penDose != null) {
                this.note.penDoseEntity = this.penDose;
            }

            Intent intent = new Intent(getApplicationContext(), InsulinPenListActivity.class);
            intent.putExtra("com.freestylelibre.app.br.extras.EDIT_NOTES", true);
            intent.putExtra("com.freestylelibre.app.br.extras.NOTE", this.note);
            // Request code 100 is the one onActivityResult handles.
            startActivityForResult(intent, 100);
        }
        return true;
    };

    public final NoteEntity buildNoteEntity() {
        NoteEntity note = new NoteEntity();
        note.setCurrentGlucose(currentGlucose);
        note.realTimeGlucose = realtimeGlucose;
        // Only one glucose source id is kept. With a realtime reading the current-glucose id is
        // zeroed and the realtime record number is stored; otherwise the realtime id stays 0.
        note.realtimeGlucoseRecordId = 0;
        if (realtimeGlucose != null) {
            note.currentGlucoseRecordId = 0;
            note.realtimeGlucoseRecordId = realtimeGlucose.getRecordNumber();
        }

        Logger.debug("Save the note changes " + (currentGlucose != null) + " " + (realtimeGlucose != null));

        // An edited note keeps its original timestamp and zone. A new note uses noteDateTime,
        // which must be set by then.
        if (this.note == null) {
            note.timestampUTC = noteDateTime.getMillis();
            note.timeZoneLocal = noteDateTime.getZone().getID();
        } else {
            note.timestampUTC = this.note.timestampUTC;
            note.timeZoneLocal = this.note.timeZoneLocal;
        }

        // The carb unit is read through a one-value subscription that writes into the new note. A
        // NullPointerException passes through unchanged. Any other non-fatal failure is rethrown
        // as a NullPointerException with the original as its cause, so callers only ever see that
        // one type.
        Disposable carbUnitObserver = carbUnitStream.take(1).subscribe(unit -> note.carbUnit = unit);
        // The observer is kept so onDestroy disposes it. Every call to this method, including each
        // back press, adds another entry.
        subscriptions.add(carbUnitObserver);

        note.doseType = null;
        // Pen mode takes the dose type from the spinner and reuses the existing note's pen dose
        // object rather than a copy. The prime flag is therefore set on the same object this.note
        // holds.
        if (hasPenDose) {
            note.doseType = (DoseType) doseTypeAdapter.getItem(primeTypeSpinner.getSelectedItemPosition());
            // Spinner position 1 marks the dose as a prime.
            boolean isPrime = primeTypeSpinner.getSelectedItemPosition() == 1;
            note.penDoseEntity = this.note.penDoseEntity;
            if (note.penDoseEntity != null) {
                note.penDoseEntity.setPrime(isPrime);
            }
            // A pen picked in the list overrides brand and type. This assumes the note already
            // carries a pen dose whenever a pen was picked.
            if (this.penDose != null) {
                note.penDoseEntity.setInsulinBrand(this.penDose.getInsulinBrand());
                note.penDoseEntity.setInsulinType(this.penDose.getInsulinType());
            }
        }

        note.foodType = null;
        note.foodCarbs = null;
        if (foodCheckBox.isChecked()) {
            note.foodType = (FoodType) foodTypeAdapter.getItem(foodTypeSpinner.getSelectedItemPosition());
            // Carbs are only kept for a real food type, and a blank field leaves them null.
            if (note.foodType != FoodType.NONE) {
                if (CommonHelpers.hasText(foodCarbsField.getText())) {
                    note.foodCarbs = CommonUtils.parseDouble(foodCarbsField.getText().toString().trim());
                }
            }
        }
        note.servingSize = this.servingSize;
        // Manual insulin is only recorded when there is no pen dose. An unchecked box stores null
        // ("not recorded"). A checked box with empty or unparsable text stores 0.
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
        if (associatedToScan) {
            note.setCurrentGlucose(currentGlucose);
            note.realTimeGlucose = realtimeGlucose;
            note.realtimeGlucoseRecordId = 0;
            if (realtimeGlucose != null) {
                note.currentGlucoseRecordId = 0;
                note.realtimeGlucoseRecordId = realtimeGlucose.getRecordNumber();
            }
        }

        note.exerciseIntensity = null;
        note.exerciseMinutes = 0;
        if (exerciseCheckBox.isChecked()) {
            note.exerciseIntensity = (ExerciseIntensity) exerciseIntensityAdapter.getItem(exerciseIntensitySpinner.getSelectedItemPosition());
            if (note.exerciseIntensity != ExerciseIntensity.NONE) {
                // Example: hours 1 and minutes 30 give 90. With pickers capped at 12 and 59, the
                // largest value is 779.
                note.exerciseMinutes = minutesPicker.getValue() + hoursPicker.getValue() * 60;
            }
        }

        // The comment is stored untrimmed, so a blank field saves an empty string.
        note.comment = commentField.getText().toString();
        return note;
    }

    /**
     * This only applies when editing an existing note. penChanged is set here but never cleared,
     * so once a change is seen Done stays eligible. The change code exists only for the log: 1
     * means the dose type differs, 2 means a different pen was picked.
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
     * For a new note this only tracks whether the food box is ticked. For an edit it compares the
     * box, then the type, then the carbs, then the serving size, and stops at the first
     * difference. An empty carb field counts as unchanged, and text that won't parse compares as
     * 0.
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
                    String carbs = foodCarbsField.getText().toString().trim();
                    if (!carbs.isEmpty()) {
                        Double carbDouble = CommonUtils.parseDouble(carbs);
                        if (carbDouble == null) {
                            carbDouble = 0d;
                        }
                        if (note.foodCarbs.doubleValue() != carbDouble) {
                            changed = true;
                            change = 3;
                        }
                    }

                    if (!changed && (servingSize != note.servingSize.floatValue())) {
                        changed = true;
                        change = 4;
                    }
                }
            }
        } else {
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
     * Same scheme as food, but for exercise. Intensity is compared first, then total minutes, so 1
     * h 0 min and 0 h 60 min would be equal if both could be entered.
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

        // Done starts disabled and is enabled later by the change checks. Only an ACTION_EDIT
        // intent enables it straight away.
        doneButton.setEnabled(false);
        // The pickers are left out of automatic view-state saving. Their values are saved and
        // restored by hand under "hours" and "minutes" instead.
        hoursPicker.setSaveFromParentEnabled(false);
        minutesPicker.setSaveFromParentEnabled(false);

        // With no action set, isEditing stays false and the toolbar title is left unchanged.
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
            if (extras.containsKey("com.freestylelibre.app.br.extras.DATE_TIME")) {
                noteDateTime = (DateTime) extras.getSerializable("com.freestylelibre.app.br.extras.DATE_TIME");
            }

            // The time is resolved in this order: the DATE_TIME extra, then the reading's local
            // timestamp, then now in the device zone. Only a non-null reading links the note to a
            // scan.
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
                    this.noteDateTime = realtimeGlucose.getTimestampLocal();
                    associatedToScan = true;
                } else {
                    this.noteDateTime = DateTime.now().withZone(DateTimeZone.getDefault());
                }
            }

            // A passed note overrides the time and scan link resolved above, and Discard becomes
            // Delete.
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

        doseErrorBanner.setVisibility(View.GONE);

        // The error filters are tried in a fixed priority: interrupted dose, then big dose, then
        // sensor error. The first match wins, so a dose that qualifies for several shows only the
        // highest-priority banner. Each check gets freshly cleared and refilled lists.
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
            if (errors != PenDoseErrors.DEFAULT) {
                Logger.debug("Display error banner while editing the note");
                doseErrorBanner.setVisibility(View.VISIBLE);
                hasDoseError = true;
                doseErrorBanner.setOnClickListener(new DispatchingClickListener(17, this));
            }
        }

        // A missing time is only logged. The date views skip a null time, but saving a new note
        // still needs one.
        if (noteDateTime == null) {
            Logger.error(new Exception("mDateTime has not been set"));
        }

        if (note != null) {
            // hasPenDose is only ever true for an existing note that carries a pen dose. The
            // pen-mode code paths rely on this and read this.note without a null check.
            hasPenDose = (note.penDoseEntity != null);
        }

        // The header prefers a realtime reading, then current glucose, and otherwise falls back to
        // the plain note header. A missing threshold counts as 0.
        if (glucoseStateLayout != null) {
            if ((realtimeGlucose != null) && (glucoseThresholds != null) && (trendView != null) && (naiIcon != null)) {
                double readingGlucose = realtimeGlucose.getGlucoseValue();
                Float hyper = glucoseThresholds.highThreshold.get();
                double high = (hyper != null) ? hyper.floatValue() : 0.0F;
                Float lowHyper = glucoseThresholds.lowThreshold.get();

                glucoseStateLayout.setGlucoseState(GlucoseRangeStatus.fromReading(readingGlucose, high,
                        (lowHyper != null) ? lowHyper.floatValue() : 0.0F, glucoseThresholds.unit()));
                trendView.setSensorGlucose(realtimeGlucose, glucoseThresholds);
                setDateTimeViews(scanDateText, scanTimeText, noteDateTime);
                if (!realtimeGlucose.isActionable()) {
                    naiIcon.setVisibility(View.VISIBLE);
                }
            } else if ((currentGlucose != null) && (trendView != null) && (naiIcon != null)) {
                double readingGlucose = currentGlucose.getGlucoseValue();
                Float hyper = glucoseThresholds.highThreshold.get();
                double high = (hyper != null) ? hyper.floatValue() : 0.0F;
                Float lowHyper = glucoseThresholds.lowThreshold.get();

                glucoseStateLayout.setGlucoseState(GlucoseRangeStatus.fromReading(readingGlucose, high,
                        (lowHyper != null) ? lowHyper.floatValue() : 0.0F, glucoseThresholds.unit()));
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

        // Pen mode replaces Delete with Cancel and shows only the current brand in the spinner.
        // The touch listener opens the pen list instead of a dropdown.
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
                // When there is a dose error the amount is shown as "--" rather than a value.
                if (hasDoseError) {
                    units = "-- " + getBaseContext().getString(R.string.units_novo);
                } else {
                    String unit = getBaseContext().getString(R.string.unit);
                    // The plural form is used only above 1, so 0.5 and 1.0 both read as singular.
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
                // Selecting by ordinal assumes the adapter lists dose types in enum order. The
                // same holds for food type and exercise intensity below.
                if ((this.note.hasDoseType()) && this.note.doseType != null) {
                    primeTypeSpinner.setSelection(this.note.doseType.ordinal());
                }
            } else {
                servingSize = servingSizeSetting.get();
            }

            // A new dose type is checked against the stored one.
            subscriptions.add(RxViews.itemSelections(primeTypeSpinner).skip(1)
                    .subscribe(position -> checkPenChanged(), Logger::error));

            insulinTypeSpinner.setOnTouchListener(insulinSpinnerTouchListener);

            insulinValuesGroup.setVisibility(View.VISIBLE);
            insulinHeaderGroup.setVisibility(View.VISIBLE);
            rapidValueGroup.setVisibility(View.GONE);
            rapidHeaderGroup.setVisibility(View.GONE);
            slowHeaderGroup.setVisibility(View.GONE);
            slowValueGroup.setVisibility(View.GONE);
        }

        // The food controls are reset before the note's values are restored, so a new note always
        // starts unticked and empty.
        foodCheckBox.setChecked(false);
        foodTypeSpinner.setSelection(0);
        foodCarbsField.setText(null);
        foodCarbsField.addTextChangedListener(new DecimalTextWatcher());

        foodTypeAdapter = new FoodTypeAdapter(this, this);
        foodTypeSpinner.setAdapter(foodTypeAdapter);

        if (this.note != null) {
            // An edited note uses its own serving size, or 0 if none is stored. A new note uses
            // the current setting.
            this.servingSize = this.note.servingSize != null ? this.note.servingSize : 0;
            if ((this.note.hasFood())) {
                foodCheckBox.setChecked(true);
                foodTypeSpinner.setSelection(this.note.foodType.ordinal());

                if (this.note.carbUnit != null) {
                    // The stored note's carb unit replaces the injected stream before any carb
                    // stream below is built, because those streams and buildNoteEntity read
                    // carbUnitStream when they are created. This way an edited note keeps the unit
                    // it was saved with, not the current setting.
                    carbUnitStream = Observable.just(this.note.carbUnit);
                }
            }
        } else {
            servingSize = servingSizeSetting.get();
        }
        foodTypeSpinner.setOnItemSelectedListener(new SpinnerSelection(() -> {
            foodTypeSubject.onNext((FoodType) foodTypeAdapter.getItem(foodTypeSpinner.getSelectedItemPosition()));
            checkFoodChanged();
        }));
        // Only user toggles reach the change tracking; the visibility follows the current state
        // too.
        Observable<Boolean> foodChecked = RxViews.checkedChanges(foodCheckBox);
        subscriptions.add(foodChecked.skip(1).subscribe(checked -> checkFoodChanged(), Logger::error));
        subscriptions.add(foodChecked.subscribe(checked -> foodGroup.setVisibility(checked ? View.VISIBLE : View.GONE), Logger::error));
        // The carb field shows only for a ticked box with a meal chosen.
        validityStream = Observable.combineLatest(foodChecked, foodTypeSubject.map(type -> type != FoodType.NONE),
                (checked, hasType) -> checked && hasType);
        subscriptions.add(validityStream.subscribe(visible -> foodCarbGroup.setVisibility(visible ? View.VISIBLE : View.GONE), Logger::error));

        // The carb unit sets the hint, the unit label and the characters the field accepts.
        subscriptions.add(carbUnitStream.subscribe(unit -> {
            boolean servings = unit == CarbUnit.SERVINGS;
            foodCarbsField.setHint(servings ? R.string.servingsOfCarbs : R.string.gramsOfCarbs);
            carbTypeText.setText(servings ? R.string.servings : R.string.grams);
            foodCarbsField.setKeyListener(DigitsKeyListener.getInstance(
                    servings ? getString(R.string.editTextDigitsDecimalSeparators) : "0123456789"));
        }, Logger::error));
        subscriptions.add(RxViews.textChanges(foodCarbsField).skip(1).map(CharSequence::toString).distinctUntilChanged()
                .subscribe(text -> checkFoodChanged(), Logger::error));
        // Carbs must match the unit's pattern and range; an empty field is allowed.
        subscriptions.add(Observable.combineLatest(RxViews.textChanges(foodCarbsField).map(text -> text.toString().trim()),
                carbUnitStream.map(CarbInputFormat::forCarbUnit),
                (text, format) -> text.isEmpty() || format.accepts(text) ? "" : getString(format.errorRes))
                .subscribe(error -> foodCarbsField.setError(error.isEmpty() ? null : error), Logger::error));

        if (!hasPenDose) {
            boolean canUseFastInsulin = (note != null) && note.hasRapidInsulin();
            boolean canUseSlowInsulin = (note != null) && note.hasLongInsulin();
            fastInsulinCheckBox.setChecked(canUseFastInsulin);
            slowInsulinCheckBox.setChecked(canUseSlowInsulin);

            // The accepted characters come from a string resource, so the allowed decimal
            // separators can change with the locale.
            rapidInsulinField.setKeyListener(DigitsKeyListener.getInstance(getString(R.string.editTextDigitsDecimalSeparators)));
            rapidInsulinField.addTextChangedListener(new DecimalTextWatcher());
            slowInsulinField.setKeyListener(DigitsKeyListener.getInstance(getString(R.string.editTextDigitsDecimalSeparators)));
            slowInsulinField.addTextChangedListener(new DecimalTextWatcher());

            // A stored zero dose is shown as an empty field rather than "0".
            if (canUseFastInsulin && (note.fastInsulinDose.doubleValue() != 0.0)) {
                rapidInsulinField.setText(AppUtil.formatOneDecimal(note.fastInsulinDose.doubleValue()));
            }
            if (canUseSlowInsulin && (note.slowInsulinDose.doubleValue() != 0.0)) {
                slowInsulinField.setText(AppUtil.formatOneDecimal(note.slowInsulinDose.doubleValue()));
            }

            fastInsulinStream = RxViews.checkedChanges(fastInsulinCheckBox);
            subscriptions.add(fastInsulinStream.subscribe(checked -> rapidInsulinGroup.setVisibility(checked ? View.VISIBLE : View.GONE), Logger::error));
            subscriptions.add(fastInsulinStream.skip(1).subscribe(checked -> {
                fastInsulinChanged = checked || (note != null && note.hasRapidInsulin());
                updateDoneButton();
            }, Logger::error));

            slowInsulinStream = RxViews.checkedChanges(slowInsulinCheckBox);
            subscriptions.add(slowInsulinStream.subscribe(checked -> slowInsulinGroup.setVisibility(checked ? View.VISIBLE : View.GONE), Logger::error));
            subscriptions.add(slowInsulinStream.skip(1).subscribe(checked -> {
                slowInsulinChanged = checked || (note != null && note.hasLongInsulin());
                updateDoneButton();
            }, Logger::error));

            insulinValuesGroup.setVisibility(View.GONE);
            insulinHeaderGroup.setVisibility(View.GONE);

            rapidValueGroup.setVisibility(View.VISIBLE);
            rapidHeaderGroup.setVisibility(View.VISIBLE);
            slowHeaderGroup.setVisibility(View.VISIBLE);
            slowValueGroup.setVisibility(View.VISIBLE);
        }
        exerciseCheckBox.setChecked(false);
        exerciseIntensitySpinner.setSelection(0);

        // The hours picker allows 0–12 and the minutes picker 0–59.
        setupPicker(hoursPicker, 12, R.plurals.abbrevDurationHrs);
        setupPicker(minutesPicker, 59, R.plurals.abbrevDurationMins);

        exerciseIntensityAdapter = new ExerciseIntensityAdapter(this, this);
        exerciseIntensitySpinner.setAdapter(exerciseIntensityAdapter);
        hoursPicker.setOnValueChangedListener((picker, oldValue, newValue) -> checkExerciseChanged());
        minutesPicker.setOnValueChangedListener((picker, oldValue, newValue) -> checkExerciseChanged());

        if ((note != null) && (note.hasExercise())) {
            exerciseCheckBox.setChecked(true);
            exerciseIntensitySpinner.setSelection(note.exerciseIntensity.ordinal());
            // Example: 90 stored minutes restore as 1 hour and 30 minutes.
            hoursPicker.setValue(note.exerciseMinutes / 60);
            minutesPicker.setValue(note.exerciseMinutes % 60);
        }

        exerciseIntensitySpinner.setOnItemSelectedListener(new SpinnerSelection(() -> {
            exerciseIntensitySubject.onNext((ExerciseIntensity) exerciseIntensityAdapter.getItem(exerciseIntensitySpinner.getSelectedItemPosition()));
            checkExerciseChanged();
        }));
        // The duration shows once an intensity is chosen.
        subscriptions.add(exerciseIntensitySubject.map(intensity -> intensity != ExerciseIntensity.NONE)
                .subscribe(visible -> exerciseTimeGroup.setVisibility(visible ? View.VISIBLE : View.GONE), Logger::error));

        Observable<Boolean> exerciseChecked = RxViews.checkedChanges(exerciseCheckBox);
        subscriptions.add(exerciseChecked.subscribe(checked -> exerciseGroup.setVisibility(checked ? View.VISIBLE : View.GONE), Logger::error));
        subscriptions.add(exerciseChecked.skip(1).subscribe(checked -> checkExerciseChanged(), Logger::error));

        commentField.setHorizontallyScrolling(false);
        commentField.setMaxLines(Integer.MAX_VALUE);
        commentField.setText(null);

        String commentText = "";
        if (note != null) {
            commentField.setText(note.comment);
            commentText = (note.comment != null) ? note.comment : "";
        }
        // commentChanged is true only while the text differs from the stored comment. Typing the
        // original back sets it to false again.
        commentField.addTextChangedListener(new NoteTextWatcher(commentText, Boolean.TRUE));

        // In pen mode Done stays off until a change check re-enables it. The manual insulin
        // validation is only wired up without a pen dose.
        if (hasPenDose) {
            doneButton.setEnabled(false);
        } else {
            subscriptions.add(buildValidationStream(fastInsulinStream, rapidInsulinField)
                    .map(valid -> valid ? "_no_error_" : getString(R.string.insulinDoseError))
                    .subscribe(result -> {
                        rapidInsulinField.setError(result.equals("_no_error_") ? null : result);
                        fastInsulinValid = result.equals("_no_error_");
                        updateDoneButton();
                    }, Logger::error));
            subscriptions.add(buildValidationStream(slowInsulinStream, slowInsulinField)
                    .map(valid -> valid ? "_no_error_" : getString(R.string.insulinDoseError))
                    .subscribe(result -> new NotesEntryResultHandler(this, 2).accept(result), Logger::error));
        }

        // Done saves (result 101 with the note); Discard deletes a stored note (100 asks first) or
        // cancels. Both go through one handler on the main thread.
        Observable<NoteResult> doneStream = RxViews.clicks(doneButton).map(click -> new NoteResult(101, buildNoteEntity()));
        Observable<NoteResult> discardStream = RxViews.clicks(discardButton)
                .map(click -> new NoteResult(note != null && !hasPenDose ? 100 : RESULT_CANCELED, note));
        subscriptions.add(Observable.merge(doneStream, discardStream)
                .flatMapMaybe(result -> Maybe.create(new NoteEntryActionHandler(this, result)))
                .subscribe(new NotesEntryResultHandler(this, 1), error -> Logger.error(error, "Saving the note failed")));
    }

    /** Runs an action whenever a spinner item is selected. */
    public static final class SpinnerSelection implements android.widget.AdapterView.OnItemSelectedListener {
        private final Runnable action;

        public SpinnerSelection(Runnable action) {
            this.action = action;
        }

        @Override
        public void onItemSelected(android.widget.AdapterView<?> parent, View view, int position, long id) {
            action.run();
        }

        @Override
        public void onNothingSelected(android.widget.AdapterView<?> parent) {
        }
    }

    /** Keeps a decimal field to digits with at most one separator and one decimal. */
    public static final class DecimalTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (editable.length() > 0 && !decimalPattern.matcher(editable).matches()) {
                editable.delete(editable.length() - 1, editable.length());
            }
        }
    }

    @Override
    public final void onDestroy() {
        // Every stored subscription is disposed. Dialogs are dismissed before super.onDestroy so
        // none outlive the activity's window.
        for (Disposable subscription : subscriptions) {
            subscription.dispose();
        }

        for (AlertDialog dialog : new AlertDialog[]{errorDialog, backDialog, okDialog}) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        super.onDestroy();
    }

    @Override
    public final void injectDependencies(ComponentHolder injector) {
        AppComponent component = (AppComponent) injector;
        injectBase(component);
        notesRepository = component.notesRepositoryProvider.get();
        glucoseThresholds = component.glucoseThresholdsProvider.get();
        carbUnitStream = component.carbUnitPreferenceProvider.get().observe();
        servingSizeSetting = component.servingSizeSetting;
    }

    @Override
    public final void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // A missing key reads as 0, which resets the picker to its first value.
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

                    NoteEntity note = extras.getParcelable("com.freestylelibre.app.br.extras.NOTE");
                    // A result without a note is ignored. penDose and the spinner only change when
                    // the returned note has a pen dose.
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
                            // Change tracking applies only to existing notes. For a new note the
                            // pick is simply shown.
                            checkPenChanged();
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void onBackPressed() {
        // The note is built before the check so the save action can use it. With Done disabled the
        // screen closes without asking.
        NoteEntity note = buildNoteEntity();
        if (doneButton.isEnabled()) {
            // Save runs the same path as Done; Discard closes without saving.
            backDialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.saveChanges)
                    .setMessage(R.string.doYouWantToSaveChanges)
                    .setPositiveButton(R.string.save, (dialog, which) ->
                            Maybe.create(new NoteEntryActionHandler(this, new NoteResult(101, note)))
                                    .subscribe(new NotesEntryResultHandler(this, 1), error -> Logger.error(error, "Saving the note failed")))
                    .setNegativeButton(R.string.discard, (dialog, which) -> finish())
                    .show();
        } else {
            finish();
        }
    }

    public final void setHeaderColors(int textColorRes, int backgroundColorRes) {
        Context baseContext = getBaseContext();
        int textColor = ContextCompat.getColor(baseContext, textColorRes);
        int backgroundColor = ContextCompat.getColor(baseContext, backgroundColorRes);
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
     * The dose header only applies in pen mode, with white text on the not-available glucose
     * colour.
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
     * NumberPicker needs one displayed label per value. Example: max 12 gives 13 labels for 0
     * through 12, each in its plural form.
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
     * Either view may be absent, and nothing is written when the time is null.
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
     * This combines the range and pattern checks on the field's text with the box's checked state.
     * Because that state skips its initial value, only user toggles feed in.
     */
    public static Observable<Boolean> buildValidationStream(Observable<Boolean> checkedStream,
                                                    EditText insulinField) {
        Observable<Boolean> textValid = RxViews.textChanges(insulinField).map(text -> {
            String value = text.toString().trim();
            if (value.isEmpty()) {
                return true;
            }
            Double units = CommonUtils.parseDouble(value);
            return decimalPattern.matcher(value).matches() && units != null && InputRanges.insulinUnits.contains(units);
        });
        return Observable.combineLatest(textValid, checkedStream, (valid, checked) -> !checked || valid);
    }

    /**
     * The rules differ by mode. Editing with a pen dose needs a valid fast value plus at least one
     * change. Editing without a pen dose is always enabled. A new note needs every field valid and
     * at least one thing entered.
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
     * With a null original text, every edit counts as unchanged. A false isComment flag routes the
     * result to foodChanged instead of commentChanged.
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
     * A null context gives a null intent instead of an exception.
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

    public static Intent newInsertIntentAt(Context context, DateTime dateTime) {
        final Intent intent = new Intent(context, NotesEntryActivity.class);
        intent.setAction(Intent.ACTION_INSERT);
        intent.putExtra("com.freestylelibre.app.br.extras.DATE_TIME", dateTime);
        return intent;
    }

    /**
     * ACTION_EDIT makes the screen open with Done enabled.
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
     * This matches digits followed by at most one separator (period, comma or Arabic decimal
     * separator) and at most one digit. "12", "12,5", ".5", "12." and the empty string match;
     * "12.55" does not.
     */
    public final static Pattern decimalPattern = Pattern.compile("^\\d*([.,\u066b]\\d?)?$");

    /**
     * This holds the range, pattern and error text used to validate carbs for one unit. The hint
     * resource is the same for every unit.
     */
    public static final class CarbInputFormat {

        public final RangeValues<Double> parser;
        public final String pattern;

        public final int errorRes;

        public final int hintRes;

        public static CarbInputFormat forCarbUnit(CarbUnit carbUnit) {
            // ordinal 1 is the servings unit, everything else is entered in grams
            if ((carbUnit == null ? CarbUnit.GRAMS : carbUnit).ordinal() != 1) {
                // Grams take 1 to 3 whole digits: "120" passes, while "1200" and "" fail. A null
                // unit counts as grams.
                return new CarbInputFormat(InputRanges.Carbs.grams, "^\\d{1,3}$", R.string.carbsGramsError);
            }
            return new CarbInputFormat(InputRanges.Carbs.servings, "^\\d*([.,\u066b]\\d?)?$", R.string.carbsServingsError);
        }

        /** True when the text matches the pattern and its value lies in the range. */
        public boolean accepts(String text) {
            Double value = CommonUtils.parseDouble(text);
            return text.matches(pattern) && value != null && parser.contains(value);
        }

        public CarbInputFormat(RangeValues parser, String pattern, int errorRes) {
            this.hintRes = R.string.editTextDigitsDecimalSeparators;

            this.parser = parser;
            this.pattern = pattern;
            this.errorRes = errorRes;
        }
    }
}
