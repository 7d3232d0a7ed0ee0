/*
 * Draws lightBarSize equal slots across the padded width, each narrowed by a gap. The first
 * lightCount slots are filled with lightDrawable and the rest with light grey rectangles. The
 * setters clamp their input and redraw, and onDraw reads only these fields.
 */
package com.torvodor.app.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of equal lights: lightCount of lightBarSize are lit with the light drawable, the rest are
 * drawn as empty slots. The home screen shows the days (or hours) of sensor life left with it.
 */
public class LightBarView extends View {
    private static final float GAP_FRACTION = 0.2f;
    private final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int lightBarSize = 14;
    private int lightCount;
    private Drawable lightDrawable;

    public LightBarView(Context context) {
        this(context, null);
    }

    public LightBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        emptyPaint.setColor(Color.LTGRAY);
    }

    public void setLightBarSize(int size) {
        // At least 1, so onDraw never divides by zero. lightCount is not clamped again here, so
        // set the size before the count.
        lightBarSize = Math.max(1, size);
        invalidate();
    }

    public void setLightCount(int count) {
        // Clamped to 0..lightBarSize using the size at this moment: with size 14,
        // setLightCount(20) stores 14.
        lightCount = Math.max(0, Math.min(count, lightBarSize));
        invalidate();
    }

    public void setLightDrawable(Drawable drawable) {
        lightDrawable = drawable;
        invalidate();
    }

    public int getLightBarSize() {
        return lightBarSize;
    }

    public int getLightCount() {
        return lightCount;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Example: 300 px wide, no padding, size 14. A slot is about 21.43 px and the gap about
        // 4.29 px, so after rounding light 0 spans 2 to 19 and light 1 spans 24 to 41.
        float slot = (float) (getWidth() - getPaddingLeft() - getPaddingRight()) / lightBarSize;
        float gap = slot * GAP_FRACTION;
        int top = getPaddingTop();
        int bottom = getHeight() - getPaddingBottom();
        for (int i = 0; i < lightBarSize; i++) {
            int left = Math.round(getPaddingLeft() + i * slot + gap / 2);
            int right = Math.round(getPaddingLeft() + (i + 1) * slot - gap / 2);
            // Without a drawable, lit lights are drawn the same as empty slots.
            if (i < lightCount && lightDrawable != null) {
                lightDrawable.setBounds(left, top, right, bottom);
                lightDrawable.draw(canvas);
            } else {
                canvas.drawRect(left, top, right, bottom, emptyPaint);
            }
        }
    }
}
