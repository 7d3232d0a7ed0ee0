/*
 * Abstract data-binding base holding the item's text view and its time zone change; passing 0
 * tells ViewDataBinding that the layout observes no local fields.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/** Binding of layout timezone_change_item: variable timeZoneChange (30). */
public abstract class TimeZoneChangeBindingBase extends ViewDataBinding {
    public final TextView textView;
    public TimeZoneChange timeZoneChange;

    protected TimeZoneChangeBindingBase(DataBindingComponent component, View root, TextView textView) {
        super(component, root, 0);
        this.textView = textView;
    }
}
