/*
 * A RelativeLayout whose drawable state carries one custom glucose attribute, so a state-list
 * background can change color with the reading. setGlucoseState stores the status and calls
 * refreshDrawableState, which makes onCreateDrawableState merge the matching STATE_ array into the
 * view's state. The content description getter reports the current background color as hex text,
 * read from the state list's selected drawable.
 */
package com.torvodor.app.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.freestylelibre.app.br.R;

import unnamed.GlucoseRangeStatus;
import unnamed.Logger2;

public class GlucoseStateLayout extends RelativeLayout {
    /**
     * Each array wraps a single custom attribute because mergeDrawableStates takes an array.
     */
    public static final int[] STATE_NONE = new int[]{R.attr.state_glucose_none};
    public static final int[] STATE_LOW = new int[]{R.attr.state_glucose_low};
    public static final int[] STATE_DANGER_LOW = new int[]{R.attr.state_glucose_danger_low};
    public static final int[] STATE_BELOW_TARGET = new int[]{R.attr.state_glucose_below_target};
    public static final int[] STATE_NORMAL = new int[]{R.attr.state_glucose_normal};
    public static final int[] STATE_ABOVE_TARGET = new int[]{R.attr.state_glucose_above_target};
    public static final int[] STATE_DANGER_HIGH = new int[]{R.attr.state_glucose_danger_high};
    public static final int[] STATE_HIGH = new int[]{R.attr.state_glucose_high};
    public GlucoseRangeStatus glucoseState = GlucoseRangeStatus.NONE;

    public GlucoseStateLayout(Context context) {
        this(context, null);
    }

    public GlucoseStateLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GlucoseStateLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    public void setGlucoseState(final GlucoseRangeStatus glucoseState) {
        this.glucoseState = glucoseState;
        if (glucoseState != null) {
            // A null status leaves the earlier description text in place but still refreshes the
            // drawable state.
            setContentDescription(String.format("GLUCOSE STATE %s", glucoseState.name()));
        }
        refreshDrawableState();
    }

    public GlucoseRangeStatus getGlucoseState() {
        return this.glucoseState;
    }

    @Override
    @SuppressLint("GetContentDescriptionOverride")
    public CharSequence getContentDescription() {
        int color = 0;
        // Only a StateListDrawable whose current item is a ColorDrawable yields a color, and in
        // every other case the result stays 0.
        if (getBackground() != null && getBackground() instanceof StateListDrawable) {
            StateListDrawable d = (StateListDrawable) (getBackground());
            if (d.getCurrent() instanceof ColorDrawable) {
                ColorDrawable current = (ColorDrawable) d.getCurrent();
                color = current.getColor();
            }
        } else {
            Logger2.log("Layout is no longer using StateListDrawables.  Content Description is unreliable");
        }
        // Integer.toHexString drops leading zeros, so opaque red 0xFFFF0000 gives "#ffff0000" and
        // the 0 fallback gives "#0".
        return String.format("#%s", Integer.toHexString(color));
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // Reserves seven slots beyond the caller's request, and each call merges one state into
        // them.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 7);
        if (this.glucoseState != null) {
            // The switch maps by ordinal, not by constant, so it depends on GlucoseRangeStatus
            // declaration order. Ordinal 0 gets STATE_LOW up to ordinal 6 for STATE_HIGH, any
            // other ordinal falls to STATE_NONE, and a null status merges nothing.
            switch (this.glucoseState.ordinal()) {
                case 0:
                    mergeDrawableStates(drawableState, STATE_LOW);
                    break;
                case 1:
                    mergeDrawableStates(drawableState, STATE_DANGER_LOW);
                    break;
                case 2:
                    mergeDrawableStates(drawableState, STATE_BELOW_TARGET);
                    break;
                case 3:
                    mergeDrawableStates(drawableState, STATE_NORMAL);
                    break;
                case 4:
                    mergeDrawableStates(drawableState, STATE_ABOVE_TARGET);
                    break;
                case 5:
                    mergeDrawableStates(drawableState, STATE_DANGER_HIGH);
                    break;
                case 6:
                    mergeDrawableStates(drawableState, STATE_HIGH);
                    break;
                default:
                    mergeDrawableStates(drawableState, STATE_NONE);
                    break;
            }
        }
        return drawableState;
    }
}
