/*
 * Shows a countdown to a target time that rewrites itself every second until the time passes, then
 * stops; a null target hides the view.
 */
package com.torvodor.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.freestylelibre.app.br.R;

import org.joda.time.DateTime;
import org.joda.time.Duration;

import unnamed.TimeUtilsKt;

/** Shows the time left until a moment, refreshed every second; hidden when there is none. */
public class CountDownTextView extends AppCompatTextView {
    private DateTime target;
    private final Runnable tick = this::update;

    public CountDownTextView(Context context) {
        super(context);
    }

    public CountDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTargetTime(DateTime target) {
        this.target = target;
        update();
    }

    private void update() {
        // Any pending tick is dropped first, so setting a new target never leaves two refresh
        // loops running.
        removeCallbacks(tick);
        if (target == null) {
            setVisibility(View.GONE);
            return;
        }
        Duration left = new Duration(DateTime.now(), target);
        // A target in the past shows as zero, not negative, and no further tick is posted.
        if (left.getMillis() < 0) {
            left = Duration.ZERO;
        }
        setVisibility(View.VISIBLE);
        // 59 999 ms are added so any part-minute counts as a whole one: 61 000 ms left becomes 120
        // 999 ms.
        setText(getContext().getString(R.string.nextReminderIn,
                TimeUtilsKt.formatDuration(getContext(), left.plus(59_999))));
        if (left.getMillis() > 0) {
            postDelayed(tick, 1000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Ends the loop so a detached view is no longer refreshed.
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}
