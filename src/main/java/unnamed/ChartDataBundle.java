/*
 * Copies the given data sets into a new list before handing them to LineData, so later changes to
 * the caller's list do not reach the chart.
 */
package unnamed;

import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

/** All line data sets of one glucose graph, in drawing order. */
public class ChartDataBundle extends LineData {
    public ChartDataBundle(List<? extends LineDataSet> dataSets) {
        super(new java.util.ArrayList<>(dataSets));
    }
}
