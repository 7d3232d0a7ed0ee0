/*
 * Draws a bar chart of how glucose readings spread over target ranges. updateChart writes the
 * current target low and high into targetBounds[1] and [2]. It then builds one x-axis label per
 * range: below the first bound, between neighbouring bounds, and above the last. Ranges whose
 * lower bound parses above their upper one go into hiddenIndices, which then drops those bars from
 * TimeInTargetStats.percentages and their colors in getVisibleItems, so labels, bars and colors
 * stay aligned. setupChart makes the chart display-only.
 */
package unnamed;

import android.graphics.Typeface;
import android.view.View;

import com.freestylelibre.app.br.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import androidx.core.content.res.ResourcesCompat;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

public class TimeInTargetChartFragment extends BaseBarChartFragment {
    public final int[] targetBounds = ((ConfigHolder.RangeSettings) null).bounds;
    public GlucoseFormatter formatter;
    /**
     * Kept in descending order, so removing entries one by one from a list never shifts an index
     * still waiting to be removed; e.g. [3, 1] removes position 3 and then 1.
     */
    public ArrayList<Integer> hiddenIndices = new ArrayList<>();
    public final ArrayList<String> labels = new ArrayList<>();

    @Override
    public final void initialize(ComponentHolder component) {
        AppComponent appComponent = (AppComponent) component;
        injectReportDependencies(appComponent);
        // The method reference binds the reportRepository present now, so it must come after
        // injectReportDependencies.
        this.formatter = new GlucoseFormatter(this.reportRepository::getGlucoseUnit);
    }

    @Override
    public final void setupChart() {
        this.chart.setOnChartValueSelectedListener(this);
        this.chart.setDrawGridBackground(false);
        this.chart.setHighlightFullBarEnabled(true);
        this.chart.setDrawBarShadow(false);
        this.chart.setTouchEnabled(false);
        this.chart.setPinchZoom(false);
        this.chart.setDoubleTapToZoomEnabled(false);
        this.chart.setScaleEnabled(false);
        // The no-data text is empty because updateChart shows notEnoughDataView instead.
        this.chart.setNoDataText("");
    }

    @Override
    public final void updateChart(GlucoseDataResult glucoseDataResult) {
        int[] iArr = this.targetBounds;
        // targetBounds is changed in place on every update; its other entries are left as they
        // are.
        iArr[1] = Math.round(this.reportRepository.targetLow.get().floatValue());
        this.targetBounds[2] = Math.round(this.reportRepository.targetHigh.get().floatValue());
        this.labels.clear();
        this.hiddenIndices.clear();
        List<String> list = this.labels;
        int i = R.string.timeintarget_glucose_less_than;
        int[] iArr2 = this.targetBounds;
        list.add(getString(i, this.formatter.format(iArr2[0])));
        int i2 = 1;
        while (true) {
            int[] iArr3 = this.targetBounds;
            if (i2 >= iArr3.length) {
                break;
            }
            // Range i2 runs from bounds[i2 - 1] to bounds[i2]. The first formatBound argument
            // differs by index: for the lower end it is 0 up to i2 = 2 and 1 after; for the upper
            // end it is -1 at i2 = 1 and 0 after.
            String formatBound = this.formatter.formatBound(i2 <= 2 ? 0 : 1, iArr3[i2 - 1]);
            String formatBound2 = this.formatter.formatBound(i2 < 2 ? -1 : 0, this.targetBounds[i2]);
            // A range whose lower end parses above its upper end, e.g. 181 against 180, gets no
            // label and is hidden.
            if (GlucoseFormatter.parseNumber(formatBound) <= GlucoseFormatter.parseNumber(formatBound2)) {
                this.labels.add(getString(R.string.timeintarget_glucose_range, formatBound, formatBound2));
            } else {
                this.hiddenIndices.add(0, Integer.valueOf(i2));
            }
            i2++;
        }
        List<String> list2 = this.labels;
        int i3 = R.string.timeintarget_glucose_greater_than;
        int[] iArr4 = this.targetBounds;
        int i4 = iArr4[iArr4.length - 1];
        list2.add(getString(i3, this.formatter.format(i4)));
        int[] bucketCounts = TimeInTargetStats.percentages(this.targetBounds, glucoseDataResult.readings);
        ArrayList arrayList = new ArrayList();
        // Five bars match the label count before hiding when targetBounds has four entries: one
        // below, three between, one above.
        for (int i5 = 0; i5 < 5; i5++) {
            arrayList.add(new BarEntry(i5, bucketCounts[i5]));
        }
        for (Integer num : this.hiddenIndices) {
            // intValue() makes this remove(int) by position rather than remove(Object) by value.
            arrayList.remove(num.intValue());
        }
        // Renumbering x to 0..n-1 lines the remaining bars up with the labels, which skipped the
        // same ranges.
        for (int i6 = 0; i6 < arrayList.size(); i6++) {
            ((BarEntry) arrayList.get(i6)).x = i6;
        }
        BarDataSet dataSet = new BarDataSet(arrayList, "DataSet");
        if (getVisibleItems() != null) {
            dataSet.colors = getVisibleItems();
        } else {
            dataSet.colors = GlucoseLevel.colorsOf(L());
        }
        ArrayList arrayList2 = new ArrayList();
        arrayList2.add(dataSet);
        BarData labeledData = new BarData(arrayList2);
        this.chart.removeAllViews();
        // With no readings the chart is cleared, notEnoughDataView becomes VISIBLE (0) and sharing
        // is disabled. Otherwise the view becomes INVISIBLE (4) and the data is set.
        if (glucoseDataResult.readings.isEmpty()) {
            this.chart.clear();
            this.notEnoughDataView.setVisibility(0);
            View view = this.shareButton;
            if (view != null) {
                view.setEnabled(false);
            }
        } else {
            this.notEnoughDataView.setVisibility(4);
            this.chart.setData(labeledData);
        }
        this.chart.invalidate();
        String format = this.formatter.format(this.reportRepository.targetHigh.get());
        String format2 = this.formatter.format(this.reportRepository.targetLow.get());
        String string = getString(R.string.glucoseRangeFormat, format2, format, getString(GlucoseFormatter.unitLabelRes(this.formatter.unit.get())));
        this.summaryView.setText(getString(R.string.timeInTargetGlucoseRangeLabel, string));
        // This is null after clear(), so axis styling runs only when data was set.
        BarData chartData = this.chart.getBarData();
        if (chartData != null) {
            this.chart.setDescription(null);
            // Bars sit at whole x values, so a half-slot margin on each side centres them: 5
            // labels give -0.5 to 4.5.
            this.chart.getXAxis().setAxisMinimum(-0.5f);
            this.chart.getXAxis().setAxisMaximum(((float) this.labels.size()) - 0.5f);
            // between 2 and 25 axis labels
            this.chart.getXAxis().labelCount = Math.max(Math.min(this.labels.size(), 25), 2);
            this.chart.getXAxis().forceLabelCount = true;
            this.chart.getXAxis().textColor = ColorResources.colorLoader.getColor(S(), R.color.graphLabelAxisColor, null);
            this.chart.getXAxis().setTextSize(12.0f);
            this.chart.getXAxis().valueFormatter = new AxisLabelFormatter(this.labels);
            this.chart.setExtraTopOffset(25.0f);
            this.chart.setExtraLeftOffset(100.0f);
            this.chart.setExtraRightOffset(50.0f);
            Iterator it = chartData.dataSets.iterator();
            while (it.hasNext()) {
                BarDataSet style = (BarDataSet) it.next();
                style.setValueTextColor(ColorResources.colorLoader.getColor(S(), R.color.black, null));
                style.setValueTextSize(12.0f);
                style.setValueTypeface(Typeface.DEFAULT);
            }
            this.chart.setXAxisRenderer(new TimeInTargetAxisRenderer(getContext(), chartData.getDataSetByIndex(0), this.chart, this.reportRepository));
        }
        this.chart.invalidate();
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_stats_bar_chart;
    }

    @Override
    public final int getFileNamePrefix() {
        return R.string.time_in_target;
    }

    @Override
    public final int getSubtitleResId() {
        return R.drawable.ic_time_in_target;
    }

    @Override
    public final int getTitleResId() {
        return R.string.time_in_target_info_title;
    }

    @Override
    public final int getHeaderResId() {
        return R.string.time_in_target_info_msg;
    }

    public final List<Integer> getVisibleItems() {
        List<Integer> colorsOf = GlucoseLevel.colorsOf(L());
        for (Integer num : this.hiddenIndices) {
            // Removes by position in the same descending order, so the colors match the bars left
            // in updateChart.
            colorsOf.remove(num.intValue());
        }
        return colorsOf;
    }
}
