/*
 * A binding for one event log row. The constructor finds the title, message and date TextViews by
 * id once, and callers set texts directly on these public fields.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.freestylelibre.app.br.R;

/** Binding of row_event_log: one event log row (title, message and date). */
public final class RowEventLogBinding extends PlainLayoutBinding {
    public final TextView title;
    public final TextView message;
    public final TextView date;

    public RowEventLogBinding(DataBindingComponent component, View root) {
        super(component, root);
        title = root.findViewById(R.id.title);
        message = root.findViewById(R.id.message);
        date = root.findViewById(R.id.date);
    }
}
