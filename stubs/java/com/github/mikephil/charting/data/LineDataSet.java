// Stand-in for the chart library (com.github.mikephil.charting), which is not served here: written from the app's calls only.
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.DashPathEffect;

import com.github.mikephil.charting.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class LineDataSet extends DataSet<Entry> {
    /** How points are joined: LINEAR and the curved modes are drawn as straight segments, STEPPED as steps. */
    public enum Mode { LINEAR, STEPPED, CUBIC_BEZIER, HORIZONTAL_BEZIER }

    public Mode mode = Mode.LINEAR;
    public float lineWidth = Utils.convertDpToPixel(1f);
    public float circleRadius = Utils.convertDpToPixel(4f);
    public List<Integer> circleColors = new ArrayList<>();
    public boolean drawCircles = true;
    public boolean drawCircleHole = true;
    public int fillColor = Color.rgb(140, 234, 255);
    public int fillAlpha = 85;
    public boolean drawFilled;
    public int highlightColor = Color.rgb(255, 187, 115);
    public float highlightLineWidth = Utils.convertDpToPixel(0.5f);
    public DashPathEffect highlightDashPathEffect;
    public boolean drawHorizontalHighlightIndicator = true;
    public boolean drawVerticalHighlightIndicator = true;

    public LineDataSet(List<Entry> values, String label) {
        super(values, label);
        circleColors.add(Color.rgb(140, 234, 255));
    }

    /**
     * The width is not clamped in this stub, unlike the chart library, which limits it to at most
     * 10 dp before converting to pixels.
     */
    public void setLineWidth(float widthDp) {
        lineWidth = Utils.convertDpToPixel(widthDp);
    }

    public void setCircleColor(int color) {
        circleColors = new ArrayList<>();
        circleColors.add(color);
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setDrawCircles(boolean enabled) {
        drawCircles = enabled;
    }

    public void setFillAlpha(int alpha) {
        fillAlpha = alpha;
    }

    public int getCircleColor(int index) {
        return circleColors == null || circleColors.isEmpty() ? Color.BLACK : circleColors.get(index % circleColors.size());
    }
}
