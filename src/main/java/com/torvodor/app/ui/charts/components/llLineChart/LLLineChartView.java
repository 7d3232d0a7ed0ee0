/*
 * Extends the charting library's LineChart to draw glucose graphs from a GraphUiModel, whose
 * lineData becomes the chart data. The constructor swaps in BandRenderer, which draws ordinary
 * line sets as usual but turns each RangeDataSet into one closed, filled polygon between its upper
 * values and its lower list. Highlighting scans the chart data through highlightFirst.
 * highlightNote matches entries whose data is a NoteGroup holding the note, and highlightReading
 * matches GlucoseReading2 entries whose glucose is the same reading.
 */
package com.torvodor.app.ui.charts.components.llLineChart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.freestylelibre.app.br.R;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.SensorGlucose;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.renderer.LineChartRenderer;
import com.github.mikephil.charting.utils.MPPointD;
import com.torvodor.app.database.NoteEntity;

import unnamed.GlucoseReading2;
import unnamed.GraphUiModel;
import unnamed.NoteGroup;
import unnamed.RangeDataSet;

/**
 * The glucose line chart behind every glucose graph. It shows a {@link GraphUiModel}, fills the
 * bands of {@link RangeDataSet}s between their two edges, and can highlight a note or a reading.
 */
public class LLLineChartView extends LineChart {
    public GraphUiModel viewModel;
    public boolean highlightLineForNotes;
    public int chartColor;

    public LLLineChartView(Context context) {
        this(context, null);
    }

    public LLLineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        chartColor = ContextCompat.getColor(context, R.color.graphLineColor);
        // Replaces the renderer set up by the LineChart constructor; it has to come after super,
        // because the renderer takes the chart's animator and viewport handler, which exist only
        // from then on.
        mRenderer = new BandRenderer(this);
    }

    public int getChartColor() {
        return chartColor;
    }

    public GraphUiModel getViewModel() {
        return viewModel;
    }

    /** Shows the model's line data; null empties the chart. */
    public void setViewModel(GraphUiModel model) {
        viewModel = model;
        // clear() also drops the chart data, so after a null model highlightFirst finds no data
        // and highlights nothing.
        if (model == null) {
            clear();
        } else {
            setData(model.lineData);
        }
    }

    public void setHighlightLineForNotes(boolean enabled) {
        highlightLineForNotes = enabled;
    }

    /** Highlights the marker of the note group holding the note; false when none holds it. */
    public boolean highlightNote(NoteEntity note, boolean callListener) {
        if (note == null) return false;
        return highlightFirst(data -> {
            if (!(data instanceof NoteGroup)) return false;
            for (NoteEntity n : ((NoteGroup) data).notes) {
                // A note matches by equality or by the same timestampUTC alone, so a note whose
                // other fields differ still finds the marker at its time; the first group that
                // matches wins.
                if (n.equals(note) || n.timestampUTC == note.timestampUTC) return true;
            }
            return false;
        }, callListener);
    }

    /** Highlights the point drawn for the reading; false when the chart has no such point. */
    public boolean highlightReading(Object reading) {
        if (reading == null) return false;
        // The selection listener is always notified here, whereas highlightNote lets the caller
        // choose.
        return highlightFirst(data -> data instanceof GlucoseReading2 && sameReading(((GlucoseReading2) data).glucose, reading), true);
    }

    /** The same reading: equal, or taken at the same instant with the same value. */
    private static boolean sameReading(SensorGlucose<?> shown, Object reading) {
        if (shown == null) return false;
        if (shown.equals(reading)) return true;
        // Falls back to comparing class, timestamp and glucose value. Two distinct objects of the
        // same class with equal UTC timestamps and equal values count as one reading, while a
        // different class never matches, even with equal fields.
        return reading instanceof SensorGlucose
                && shown.getClass() == reading.getClass()
                && java.util.Objects.equals(shown.getTimestampUTC(), ((SensorGlucose<?>) reading).getTimestampUTC())
                && shown.getGlucoseValue() == ((SensorGlucose<?>) reading).getGlucoseValue();
    }

    private boolean highlightFirst(java.util.function.Predicate<Object> match, boolean callListener) {
        // No data, either before setViewModel or after a null model, means nothing can be
        // highlighted.
        if (mData == null) return false;
        // Sets are scanned in index order and entries in list order, so the first match wins and
        // any later matches are ignored.
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            DataSet<? extends Entry> set = mData.getDataSetByIndex(i);
            for (Entry e : set.values) {
                if (match.test(e.getData())) {
                    // Stores the data set index i so the highlight refers to the set that holds
                    // the entry.
                    Highlight h = new Highlight(e.getX(), e.getY(), i);
                    MPPointD p = getPixelForValues(e.getX(), e.getY(), set.axisDependency);
                    // The draw position is the entry's pixel position on its set's own axis,
                    // computed from the viewport as it is now.
                    h.setDraw((float) p.x, (float) p.y);
                    highlightValue(h, callListener);
                    return true;
                }
            }
        }
        return false;
    }

    /** Line renderer that fills a range data set between its upper and lower edge. */
    static final class BandRenderer extends LineChartRenderer {
        BandRenderer(LLLineChartView chart) {
            super(chart, chart.mAnimator, chart.mViewPortHandler);
        }

        @Override
        protected void drawDataSet(Canvas c, LineDataSet set) {
            // Sets that are not bands keep the standard line drawing.
            if (!(set instanceof RangeDataSet)) {
                super.drawDataSet(c, set);
                return;
            }
            RangeDataSet band = (RangeDataSet) set;
            // A band without upper or lower points has no area, so nothing is drawn for it.
            if (band.getEntryCount() == 0 || band.lower.isEmpty()) return;
            // One polygon: along the upper edge, then back along the lower edge.
            Path joined = new Path();
            // The upper edge runs forward and starts the contour with moveTo, while the lower edge
            // runs backward and only adds lineTo segments. For upper points U0, U1, U2 and lower
            // points L0, L1, L2 at x 0, 1, 2, the path visits U0, U1, U2, L2, L1, L0, and close()
            // returns to U0.
            appendEdge(joined, band, band.values, false, true);
            appendEdge(joined, band, band.lower, true, false);
            joined.close();
            // Only the fill is drawn for a band, with no outline stroke, so a band with drawFilled
            // false shows nothing.
            if (band.drawFilled) drawFill(c, joined, band);
        }

        private void appendEdge(Path path, LineDataSet set, java.util.List<Entry> entries, boolean reverse, boolean first) {
            int n = entries.size();
            for (int k = 0; k < n; k++) {
                Entry e = entries.get(reverse ? n - 1 - k : k);
                // Each point goes through the transformer of the set's axis, so the band lines up
                // with the lines drawn on that same axis.
                float x = chart.getTransformer(set.axisDependency).xToPixel(e.getX(), e.getY());
                float y = chart.getTransformer(set.axisDependency).yToPixel(e.getX(), e.getY());
                if (first && k == 0) path.moveTo(x, y);
                else path.lineTo(x, y);
            }
        }
    }
}
