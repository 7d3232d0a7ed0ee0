/*
 * Abstract data-binding base holding the clock layout, the message text view and the bound time
 * zone change; the 0 tells ViewDataBinding that no local fields are observed.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/** Binding of layout logbook_tzchange_item: variable timeZoneChange (30). */
public abstract class TimeZoneClockBindingBase extends ViewDataBinding {
    public final LinearLayout timeZoneClock;
    public final TextView timeZoneMsg;
    public TimeZoneChange timeZoneChange;

    protected TimeZoneClockBindingBase(DataBindingComponent component, View root, LinearLayout timeZoneClock, TextView timeZoneMsg) {
        super(component, root, 0);
        this.timeZoneClock = timeZoneClock;
        this.timeZoneMsg = timeZoneMsg;
    }

    /**
     * Left to subclasses; this base class neither stores the value nor applies it to the views.
     */
    public abstract void setTimeZoneChange(TimeZoneChange timeZoneChange);
}
