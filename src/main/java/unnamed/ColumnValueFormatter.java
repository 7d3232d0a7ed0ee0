/*
 * Labels chart entries. An entry carrying a ColumnValue shows that column's prepared text, and any
 * other entry shows its y value rounded half up, so 4.5 gives 5.
 */
package unnamed;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;

/** Column label: the column's own formatted glucose text, else the whole value. */
public class ColumnValueFormatter implements ValueFormatter {
    @Override
    public String formatValue(float value) {
        return String.valueOf(Math.round(value));
    }

    @Override
    public String getPointLabel(Entry entry) {
        return entry.getData() instanceof ColumnValue ? ((ColumnValue) entry.getData()).formatted : formatValue(entry.getY());
    }
}
