package unnamed;

import com.github.mikephil.charting.data.Entry;

/** A chart point carrying the reading it was made from (the name the report pages use). */
public class ChartEntry extends Entry {
    public ChartEntry(float x, float y, Object data) {
        super(x, y, data);
    }
}
