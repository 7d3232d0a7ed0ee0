/*
 * Adapts the chart library's selection listener. Its two callbacks are default methods that
 * forward to F with the entry and highlight, or to D, so implementers write only F and D.
 */
package unnamed;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

/** The chart selection listener under the short names the chart screens implement: F selects, D clears. */
public interface it2 extends OnChartValueSelectedListener {
    void F(Entry e, Highlight h);

    void D();

    @Override
    default void onValueSelected(Entry e, Highlight h) {
        F(e, h);
    }

    @Override
    default void onNothingSelected() {
        D();
    }
}
