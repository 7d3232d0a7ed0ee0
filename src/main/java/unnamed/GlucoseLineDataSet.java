/*
 * A LineDataSet with a null label that accepts a list of any Entry subclass.
 */
package unnamed;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

/** One unlabelled line of a glucose graph: readings, markers or icons. */
public class GlucoseLineDataSet extends LineDataSet {
    /**
     * The unchecked cast is sound for reading, since every element is still an Entry.
     */
    @SuppressWarnings("unchecked")
    public GlucoseLineDataSet(List<? extends Entry> entries) {
        super((List<Entry>) entries, null);
    }
}
