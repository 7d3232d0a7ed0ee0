/*
 * Draws one note marker for a set of entries: an icon chosen from which kinds are present (food,
 * insulin, exercise, comment, pen dose) plus a count badge. Each setter stores one count or the
 * dose-error flag and calls updateBadge at once. updateBadge picks the drawable from a bit mask of
 * the non-zero counts and shows the summed count when more than one entry applies. The content
 * description exposes the counts and an icon name as JSON text.
 */
package com.torvodor.app.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.freestylelibre.app.br.R;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.Logger2;

public class NoteIconView extends FrameLayout {

    public ImageView iconView;
    public TextView badgeView;
    public int commentCount;
    public int exerciseCount;
    public int insulinCount;
    public int foodCount;
    public boolean hasDoseError;
    public int penDoseCount;

    public NoteIconView(Context context) {
        this(context, null, 0);
    }

    public NoteIconView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoteIconView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // In the layout editor these sample counts form mask 13, which picks ic_food_note_insulin
        // with a badge of 6.
        if (isInEditMode()) {
            foodCount = 1;
            insulinCount = 2;
            commentCount = 3;
        }

        inflate(context, R.layout.noteicon, this);
        iconView = (ImageView) findViewById(R.id.icon);
        badgeView = (TextView) findViewById(R.id.badge);
        // Runs after both child views are found, because updateBadge writes to each of them.
        updateBadge();
        setWillNotDraw(false);
    }

    private String getIconDescription() {
        // The bits are food 8, insulin 4, exercise 2, comment 1 and pen dose 16, and only counts
        // above zero set a bit.
        int iconID = 0x00000000;
        if (foodCount > 0) iconID |= 0x00000008;
        if (insulinCount > 0) iconID |= 0x00000004;
        if (exerciseCount > 0) iconID |= 0x00000002;
        if (commentCount > 0) iconID |= 0x00000001;
        if (penDoseCount > 0) iconID |= 0x00000010;

        // Only a single kind or food plus insulin (12) gets its own name. Mixes such as food with
        // comment (9), and a comment alone (1), are all "Note Icon".
        switch (iconID) {
            case 2:
                return "Exercise Icon";
            case 4:
                return "Insulin Icon";
            case 8:
                return "Food Icon";
            case 12:
                return "Food/Insulin Icon";
            case 16:
                return "PenDose Icon";
            case 0:
                return "No Icon";
        }

        return "Note Icon";
    }

    @Override
    @SuppressLint("GetContentDescriptionOverride")
    public CharSequence getContentDescription() {
        JSONObject contentDescription = new JSONObject();
        try {
            contentDescription.put("food count", foodCount);
            contentDescription.put("insulin count", insulinCount);
            contentDescription.put("exercise count", exerciseCount);
            contentDescription.put("comment count", commentCount);
            contentDescription.put("penDose count", penDoseCount);
            contentDescription.put("icon", getIconDescription());
        } catch (JSONException exception) {
            // A put failure is logged and the object built so far is still returned.
            Logger2.logException(exception);
        }
        return contentDescription.toString();
    }

    private int getNoteDrawableRes() {
        int noteIconID = 0x00000000;
        if (foodCount > 0) noteIconID |= 0x00000008;
        if (insulinCount > 0) noteIconID |= 0x00000004;
        if (exerciseCount > 0) noteIconID |= 0x00000002;
        if (commentCount > 0) noteIconID |= 0x00000001;
        if (penDoseCount > 0) noteIconID |= 0x00000010;

        int noteIcon;
        // Pen dose uses the insulin artwork, so mask 16 acts like 4 and 24 like 12. In each case
        // that carries insulin or pen dose, hasDoseError swaps in the error variant.
        switch (noteIconID) {
            case 4:
            case 16:
                if (hasDoseError) {
                    noteIcon = R.drawable.ic_dose_error;
                } else {
                    noteIcon = R.drawable.ic_insulin_default;
                }
                break;
            case 8:
                noteIcon = R.drawable.ic_food_default;
                break;
            case 2:
                noteIcon = R.drawable.ic_exercise_default;
                break;

            case 12:
            case 24:
                if (hasDoseError) {
                    noteIcon = R.drawable.ic_food_insulin_error;
                } else {
                    noteIcon = R.drawable.ic_food_insulin_default;
                }
                break;

            // These masks mix insulin or pen dose with exercise or comment, with or without food,
            // e.g. 6 is insulin plus exercise and 25 is pen dose, food and comment. Masks such as
            // 15 or 20 are not listed and reach the default.
            case 5:
            case 6:
            case 7:
            case 13:
            case 14:
            case 17:
            case 18:
            case 19:
            case 25:
            case 26:
            case 27:
                if (hasDoseError) {
                    noteIcon = R.drawable.ic_food_note_insulin_error;
                } else {
                    noteIcon = R.drawable.ic_food_note_insulin;
                }
                break;
            case 0:
                // no notes: no icon
                noteIcon = 0;
                break;

            default:
                // Masks with no insulin or pen dose that are not a single kind, e.g. 1, 3 or 9,
                // land here along with the unlisted insulin mixes.
                noteIcon = R.drawable.ic_note_default;
                break;
        }
        return noteIcon;
    }

    public final void updateBadge() {
        int icon = getNoteDrawableRes();
        int totalCount = 0;

        // Catches insulin-bearing masks that the switch sends to the default, e.g. 15 (the four
        // non-pen kinds) or 20 (insulin with pen dose), and gives them the combined icon.
        if (icon == R.drawable.ic_note_default) {
            if (penDoseCount > 0 || insulinCount > 0) {
                if (hasDoseError) {
                    icon = R.drawable.ic_food_note_insulin_error;
                } else {
                    icon = R.drawable.ic_food_note_insulin;
                }
            }
        }
        // Resource 0 clears the image, so with no entries no icon is shown.
        iconView.setImageResource(icon);

        // Negative counts set no bit but still lower this sum.
        totalCount = foodCount + insulinCount + exerciseCount + commentCount + penDoseCount;

        // For the two combined icons a total of exactly 2 is treated as 1, so one food plus one
        // insulin shows no badge, while a total of 3 still shows 3.
        if (icon == R.drawable.ic_food_insulin_default || icon == R.drawable.ic_food_note_insulin) {
            if (totalCount == 2) {
                totalCount = 1;
            }
        }

        // The badge appears only for totals above 1, and never while a dose error is flagged.
        if (totalCount > 1 && !hasDoseError) {
            badgeView.setVisibility(VISIBLE);
            badgeView.setText(String.valueOf(totalCount));
        } else {
            badgeView.setVisibility(GONE);
        }
    }

    public void setFoodCount(int count) {
        this.foodCount = count;
        updateBadge();
    }

    public void setInsulinCount(int count) {
        this.insulinCount = count;
        updateBadge();
    }

    public void setPenDoseCount(int count) {
        this.penDoseCount = count;
        updateBadge();
    }

    public void setHasDoseError(boolean error) {
        this.hasDoseError = error;
        updateBadge();
    }

    public void setExerciseCount(int count) {
        this.exerciseCount = count;
        updateBadge();
    }

    public void setCommentCount(int count) {
        this.commentCount = count;
        updateBadge();
    }

    public void setBadgeSizeFromParentHeight(final float parentHeight) {
        // Sizes the badge text at a quarter of the parent height in pixels, e.g. 48 px gives 12 px
        // text.
        badgeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, parentHeight / 4f);
    }
}
