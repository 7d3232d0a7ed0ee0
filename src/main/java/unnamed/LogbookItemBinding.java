/*
 * Binds one logbook entry row. Six setters each store a field, set their own dirty bit under a
 * lock and request a rebind. executeBindings snapshots the fields and takes and clears the bits.
 * It derives texts, counts and visibilities from the note entity and the two flags. It then
 * updates only the view groups whose mask overlaps the taken bits. invalidateAll sets bit 0x40,
 * which appears in every mask, so all groups are refreshed.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.abbottdiabetescare.flashglucose.sensorabstractionservice.CurrentGlucose;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.RealTimeGlucose;
import com.torvodor.app.database.ManualBgEntity;
import com.torvodor.app.database.NoteEntity;
import com.torvodor.app.ui.widget.GlucoseStateLayout;
import com.torvodor.app.ui.widget.GlucoseTrendView;
import com.torvodor.app.ui.widget.NoteIconView;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

public final class LogbookItemBinding extends BaseLogbookItemBinding {

    /**
     * Bits: 1 note, 2 glucose unit, 4 warning, 8 divider, 0x10 glucose state, 0x20 label text,
     * 0x40 full invalidate. Larger bits are set only on the local copy while binding.
     */
    public long dirtyFlags = -1L;
    /**
     * Maps three views that have ids but no bound values to slots 11–13 of the 14-slot array.
     */
    public static final SparseIntArray ITEM_IDS = new SparseIntArray();
    static {
        ITEM_IDS.put(com.freestylelibre.app.br.R.id.logbook_item_error_icon, 11);
        ITEM_IDS.put(com.freestylelibre.app.br.R.id.logbook_item_error_text, 12);
        ITEM_IDS.put(com.freestylelibre.app.br.R.id.logbook_item_link_arrow, 13);
    }
    public LogbookItemBinding(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 14, null, ITEM_IDS));
    }
    private LogbookItemBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // The base class receives the bound views from slots 0–10 in a fixed order.
        super(bindingComponent, view,
        (ImageView) bindings[8]
        ,
        (GlucoseStateLayout) bindings[2]
        ,
        (GlucoseTrendView) bindings[3]
        ,
        (ImageView) bindings[5]
        ,
        (NoteIconView) bindings[9]
        ,
        (TextView) bindings[4]
        ,
        (TextView) bindings[6]
        ,
        (TextView) bindings[7]
        ,
        (LinearLayout) bindings[0]
        ,
        (ConstraintLayout) bindings[10]
        ,
        (ConstraintLayout) bindings[1]
        );
        // Views mapped by id only; they are not kept as fields
        ImageView errorIcon = (ImageView) bindings[11];
        TextView errorText = (TextView) bindings[12];
        ImageView linkArrow = (ImageView) bindings[13];
        manualBgIcon.setTag(null);
        glucoseStateLayout.setTag(null);
        glucoseTrendView.setTag(null);
        dividerIcon.setTag(null);
        noteIconView.setTag(null);
        labelTextView.setTag(null);
        timeTextView.setTag(null);
        timeZoneTextView.setTag(null);
        rootLayout.setTag(null);
        warningLayout.setTag(null);
        contentLayout.setTag(null);
        view.setTag(com.freestylelibre.app.br.R.id.dataBinding, this);
        // Sets bit 0x40 and schedules the first full bind.
        invalidateAll();
    }

    @Override
    public final void executeBindings() {
        long flags;
        synchronized(this) {
            flags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        NoteEntity noteEntity = this.noteEntity;
        GlucoseUnit glucoseUnit = this.glucoseUnit;
        boolean showWarning = this.showWarning;
        boolean showDivider = this.showDivider;
        GlucoseRangeStatus glucoseState = this.glucoseState;
        String labelText = this.labelText;
        // Mask 0x41 is note changed (1) or full invalidate (0x40); the same mask guards the update
        // of every note-derived view below.
        long noteFlags = flags & 0x41L;
        ManualBgEntity manualBg;
        int manualBgMissing;
        int sensorGlucoseMissing;
        String timeText;
        String timeZoneText;
        int exerciseCount;
        boolean hasDoseError;
        int penDoseCount;
        int foodCount;
        int noteIconsVisibility;
        int commentCount;
        int manualBgIconVisibility;
        int insulinCount;
        CurrentGlucose<DateTime> currentGlucose;
        RealTimeGlucose<DateTime> sensorGlucose;
        if (noteFlags != 0L) {
            boolean hasNotes;
            DateTime timestamp;
            // A null note gives zero counts and no readings, so both missing markers become 1
            // further down.
            if (noteEntity != null) {
                exerciseCount = noteEntity.hasExercise() ? 1 : 0;
                hasDoseError = noteEntity.hasDoseError();
                timestamp = noteEntity.getTimestamp();
                penDoseCount = noteEntity.hasPenDose() ? 1 : 0;
                manualBg = noteEntity.manualBg;
                foodCount = noteEntity.hasFood() ? 1 : 0;
                hasNotes = noteEntity.hasNotes();
                commentCount = noteEntity.hasComment() ? 1 : 0;
                sensorGlucose = noteEntity.realTimeGlucose;
                int rapidInsulin = noteEntity.hasRapidInsulin() ? 1 : 0;
                // Each insulin kind adds one, so a note with both long and rapid insulin gives 2.
                insulinCount = (noteEntity.hasLongInsulin() ? 1 : 0) + rapidInsulin;
                currentGlucose = noteEntity.currentGlucose;
            } else {
                currentGlucose = null;
                timestamp = null;
                manualBg = null;
                sensorGlucose = null;
                exerciseCount = 0;
                hasDoseError = false;
                penDoseCount = 0;
                foodCount = 0;
                hasNotes = false;
                commentCount = 0;
                insulinCount = 0;
            }
            if (noteFlags != 0L) {
                // These large bits only record which branch each value took; this method never
                // reads them again.
                flags |= exerciseCount != 0 ? 65536L : 32768L;
            }
            if ((flags & 0x41L) != 0L) {
                flags |= penDoseCount != 0 ? 1048576L : 524288L;
            }
            if ((flags & 0x41L) != 0L) {
                flags |= foodCount != 0 ? 262144L : 131072L;
            }
            if ((flags & 0x41L) != 0L) {
                flags |= hasNotes ? 1073741824L : 536870912L;
            }
            if ((flags & 0x41L) != 0L) {
                flags |= commentCount != 0 ? 67108864L : 33554432L;
            }
            // Formats the note timestamp with style 1; the time zone text is printed separately
            // below.
            timeText = DateFormatter.format(getRoot().getContext(), timestamp, 1);
            // "z" prints the time zone abbreviation
            timeZoneText = DateTimeFormat.forPattern("z").print(timestamp);
            if (manualBg == null) {
                manualBgMissing = 1;
            } else {
                manualBgMissing = 0;
            }
            int invisible = 4;
            // 4 is View.INVISIBLE, so a row without notes hides its icons but keeps their space.
            noteIconsVisibility = hasNotes ? 0 : 4;
            if (sensorGlucose == null) {
                sensorGlucoseMissing = 1;
            } else {
                sensorGlucoseMissing = 0;
            }
            if ((flags & 0x41L) != 0L) {
                flags |= manualBgMissing != 0 ? 1024L : 512L;
            }
            if ((flags & 0x41L) != 0L) {
                if (sensorGlucoseMissing != 0) {
                    // 0x100 records that there is no sensor glucose, and the currentGlucose check
                    // further down tests it.
                    flags |= 0x100L;
                } else {
                    flags |= 0x80L;
                }
            }
            // The manual reading icon shows (0) only when the note has a manual reading; otherwise
            // it is INVISIBLE.
            manualBgIconVisibility = manualBgMissing == 0 ? 0 : invisible;
        } else {
            sensorGlucose = null;
            timeText = null;
            timeZoneText = null;
            manualBgMissing = 0;
            currentGlucose = null;
            manualBg = null;
            sensorGlucoseMissing = 0;
            exerciseCount = 0;
            hasDoseError = false;
            penDoseCount = 0;
            foodCount = 0;
            noteIconsVisibility = 0;
            commentCount = 0;
            manualBgIconVisibility = 0;
            insulinCount = 0;
        }
        // Mask 0x44 is warning changed (4) or full invalidate.
        long warningFlags = flags & 0x44L;
        int gone = 8;
        int contentLayoutVisibility;
        int warningLayoutVisibility;
        if (warningFlags != 0L) {
            if (warningFlags != 0L) {
                long updatedFlags;
                long extraFlag;
                if (showWarning) {
                    updatedFlags = flags | 0x1000L;
                    extraFlag = 4194304L;
                } else {
                    updatedFlags = flags | 0x800L;
                    extraFlag = 2097152L;
                }
                flags = updatedFlags | extraFlag;
            }
            // The warning and content layouts exclude each other: showWarning true gives warning 0
            // (VISIBLE) and content 8 (GONE), and false gives the reverse.
            contentLayoutVisibility = showWarning ? 8 : 0;
            if (showWarning) {
                warningLayoutVisibility = 0;
            } else {
                warningLayoutVisibility = 8;
            }
        } else {
            // These defaults never reach the views, because the step that applies them checks the
            // same bits and fails too.
            warningLayoutVisibility = 0;
            contentLayoutVisibility = 0;
        }
        // Mask 0x48 is divider changed (8) or full invalidate.
        long dividerFlags = flags & 0x48L;
        int dividerVisibility;
        if (dividerFlags != 0L) {
            if (dividerFlags != 0L) {
                flags |= showDivider ? 268435456L : 134217728L;
            }
            if (!showDivider) {
                dividerVisibility = 8;
            } else {
                dividerVisibility = 0;
            }
        } else {
            dividerVisibility = 0;
        }
        int glucoseMissing;
        // 1 only when sensor glucose is missing and there is no current glucose either; for
        // example, with both null the result is 1.
        if ((flags & 0x100L) != 0L && currentGlucose == null) {
            glucoseMissing = 1;
        } else {
            glucoseMissing = 0;
        }
        long glucoseFlags = flags & 0x41L;
        if (glucoseFlags != 0L) {
            // Any sensor reading clears the marker, whatever the current glucose holds.
            if (sensorGlucoseMissing == 0) {
                glucoseMissing = 0;
            }
            if (glucoseFlags != 0L) {
                flags |= glucoseMissing != 0 ? 4294967296L : 2147483648L;
            }
        } else {
            glucoseMissing = 0;
        }
        long labelFlags = flags & 0x41L;
        int trendVisibility;
        int labelVisibility;
        if (labelFlags != 0L) {
            // From here on, set only when no glucose value of any kind exists
            if (glucoseMissing == 0) {
                // For example, a note with only a manual reading has glucoseMissing 1 but
                // manualBgMissing stays 0, so the trend view is kept.
                manualBgMissing = 0;
            }
            if (labelFlags != 0L) {
                long updatedFlags;
                long extraFlag;
                if (manualBgMissing != 0) {
                    updatedFlags = flags | 0x4000L;
                    extraFlag = 16777216L;
                } else {
                    updatedFlags = flags | 0x2000L;
                    extraFlag = 8388608L;
                }
                flags = updatedFlags | extraFlag;
            }
            // The trend view is GONE and the label VISIBLE only when the note has no manual,
            // sensor or current glucose; otherwise the trend shows and the label is GONE.
            trendVisibility = manualBgMissing == 0 ? 0 : gone;
            labelVisibility = manualBgMissing != 0 ? 0 : 8;
        } else {
            labelVisibility = 0;
            trendVisibility = 0;
        }
        // Applies all note-derived values, including the visibilities from the warning-independent
        // steps above.
        if ((0x41L & flags) != 0L) {
            manualBgIcon.setVisibility(manualBgIconVisibility);
            glucoseTrendView.setVisibility(trendVisibility);
            glucoseTrendView.setManualBg(manualBg);
            glucoseTrendView.setSensorGlucose(sensorGlucose);
            glucoseTrendView.setCurrentGlucose(currentGlucose);
            noteIconView.setVisibility(noteIconsVisibility);
            noteIconView.setCommentCount(commentCount);
            noteIconView.setExerciseCount(exerciseCount);
            noteIconView.setFoodCount(foodCount);
            noteIconView.setInsulinCount(insulinCount);
            noteIconView.setPenDoseCount(penDoseCount);
            noteIconView.setHasDoseError(hasDoseError);
            labelTextView.setVisibility(labelVisibility);
            timeTextView.setText(timeText);
            timeZoneTextView.setText(timeZoneText);
        }
        // Mask 0x50 is glucose state changed (0x10) or full invalidate; the state layout and the
        // trend view receive the same state.
        if ((0x50L & flags) != 0L) {
            glucoseStateLayout.setGlucoseState(glucoseState);
            glucoseTrendView.setGlucoseState(glucoseState);
        }
        // Mask 0x42 is glucose unit changed (2) or full invalidate.
        if ((0x42L & flags) != 0L) {
            glucoseTrendView.setGlucoseUnit(glucoseUnit);
        }
        if ((flags & 0x48L) != 0L) {
            dividerIcon.setVisibility(dividerVisibility);
        }
        // Mask 0x60 is label text changed (0x20) or full invalidate; the label's visibility is set
        // in the note step instead.
        if ((0x60L & flags) != 0L) {
            labelTextView.setText(labelText);
        }
        if ((flags & 0x44L) != 0L) {
            warningLayout.setVisibility(warningLayoutVisibility);
            contentLayout.setVisibility(contentLayoutVisibility);
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            // Only this row's bits count, since the layout has no included bindings.
            return dirtyFlags != 0;
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
            this.dirtyFlags = 64L;
        }
        requestRebind();
    }

    @Override
    protected final boolean onFieldChange(int index, Object value, int id) {
        return false;
    }

    @Override
    public final boolean setVariable(int variableId, Object value) {
        // Routes each known variable id to its typed setter; any other id returns false.
        if (21 == variableId) {
            setNoteEntity((NoteEntity) value);
        }
        else if (6 == variableId) {
            setGlucoseUnit((GlucoseUnit) value);
        }
        else if (20 == variableId) {
            setShowWarning((Boolean) value);
        }
        else if (19 == variableId) {
            setShowDivider((Boolean) value);
        }
        else if (5 == variableId) {
            setGlucoseState((GlucoseRangeStatus) value);
        }
        else {
            if (25 == variableId) {
                setLabelText((String) value);
            }
            else {
                return false;
            }
        }
        return true;
    }

    @Override
    public final void setGlucoseState(GlucoseRangeStatus glucoseState) {
        this.glucoseState = glucoseState;
        synchronized(this) {
            dirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    public final void setGlucoseUnit(GlucoseUnit glucoseUnit) {
        this.glucoseUnit = glucoseUnit;
        synchronized(this) {
            // Bit 2 selects only the glucose unit step.
            dirtyFlags |= 2L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    public final void setShowDivider(boolean showDivider) {
        this.showDivider = showDivider;
        synchronized(this) {
            // Bit 8 selects only the divider step.
            dirtyFlags |= 8L;
        }
        notifyPropertyChanged(19);
        super.requestRebind();
    }

    @Override
    public final void setShowWarning(boolean showWarning) {
        this.showWarning = showWarning;
        synchronized(this) {
            // Bit 4 selects only the warning and content layout step.
            dirtyFlags |= 4L;
        }
        notifyPropertyChanged(20);
        super.requestRebind();
    }

    @Override
    public final void setLabelText(String labelText) {
        this.labelText = labelText;
        synchronized(this) {
            // Bit 0x20 selects only the label text step.
            dirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }

    @Override
    public final void setNoteEntity(NoteEntity noteEntity) {
        this.noteEntity = noteEntity;
        synchronized(this) {
            // Bit 1 recomputes every note-derived value.
            this.dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(21);
        super.requestRebind();
    }
}
