/*
 * A chart data set for a filled band: the base line data set holds the upper edge with no label,
 * and lower holds the other edge.
 */
package unnamed;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

/** A band between two lines: the values are its upper edge and {@link #lower} its lower edge. */
public class RangeDataSet extends LineDataSet {
    public final List<Entry> lower;

    @SuppressWarnings("unchecked")
    public RangeDataSet(List<? extends Entry> upper, List<? extends Entry> lower) {
        super((List<Entry>) upper, null);
        this.lower = (List<Entry>) lower;
    }
}
