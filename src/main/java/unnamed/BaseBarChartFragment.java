/*
 * Base for bar-chart statistics screens that always use historic data only. After the superclass
 * builds the view, onCreateView looks up the chart and summary text, then calls the subclass's
 * setupChart for fixed options. Each later onDataLoaded passes the result straight to updateChart,
 * which does the drawing. Value selections are only logged, and onResume forces a redraw.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.freestylelibre.app.br.R;
import com.github.mikephil.charting.charts.BarChart;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

public abstract class BaseBarChartFragment extends BaseStatsFragment implements OnChartValueSelectedListener {
    public BarChart chart;
    public TextView summaryView;

    public BaseBarChartFragment() {
        super(HistoryMode.HISTORIC_ONLY);
    }

    @Override
    public final void onNothingSelected() {
    }

    @Override
    public final void onResume() {
        super.onResume();
        BarChart barChart = this.chart;
        // chart stays null until onCreateView has found a view, so a resume before that skips the
        // redraw.
        if (barChart != null) {
            barChart.invalidate();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = super.onCreateView(layoutInflater, viewGroup, bundle);
        if (view != null) {
            this.chart = (BarChart) view.findViewById(R.id.column_chart);
            this.summaryView = (TextView) view.findViewById(R.id.chart_summary);
            // Runs after both lookups, so setupChart sees the fields taken from this view.
            setupChart();
        }
        return view;
    }

    @Override
    public final void onValueSelected(Entry chartEntry, Highlight selectionDetail) {
        Logger.debug("Value Selected: %f, xIndex: %f", chartEntry.getY(), chartEntry.getX());
    }

    /** Sets the chart's fixed options once its view exists. */
    public abstract void setupChart();

    /** Draws the loaded readings. */
    public abstract void updateChart(GlucoseDataResult glucoseDataResult);

    @Override
    public final void onDataLoaded(GlucoseDataResult result) {
        updateChart(result);
    }
}
