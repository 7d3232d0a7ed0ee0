package unnamed;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

/** A band between two lines: the values are its upper edge and {@link #lower} its lower edge. */
public class RangeDataSet extends LineDataSet {
    public final List<Entry> lower;

    public RangeDataSet(List<Entry> upper, List<Entry> lower) {
        super(upper, null);
        this.lower = lower;
    }
}
