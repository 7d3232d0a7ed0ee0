/*
 * Formats a stored epoch time whenever a setter runs; the text does not advance by itself as time
 * passes.
 */
package com.torvodor.app.ui.widget;

import android.content.Context;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Date;

/**
 * The time of a reading: its clock time, or with relative time on, how long ago it was
 * ("5 minutes ago") while under an hour old.
 */
public class ReadingTimeView extends AppCompatTextView {
    private boolean showRelativeTime;
    private long time;

    public ReadingTimeView(Context context) {
        super(context);
    }

    public ReadingTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShowRelativeTime(boolean showRelativeTime) {
        this.showRelativeTime = showRelativeTime;
        update();
    }

    /** The reading's time, in epoch ms. */
    public void setTime(long time) {
        this.time = time;
        update();
    }

    private void update() {
        long now = System.currentTimeMillis();
        // Relative text, at minute resolution, appears only for readings from 0 ms up to just
        // under an hour old: 59 minutes old reads relative, and 60 minutes shows the clock time. A
        // time in the future also falls back to the device's clock format.
        if (showRelativeTime && now - time >= 0 && now - time < DateUtils.HOUR_IN_MILLIS) {
            setText(DateUtils.getRelativeTimeSpanString(time, now, DateUtils.MINUTE_IN_MILLIS));
        } else {
            setText(DateFormat.getTimeFormat(getContext()).format(new Date(time)));
        }
    }
}
