/*
 * Abstract data binding for an alarm row of the reminder list, holding its swipe layout and the
 * two bound variables.
 */
package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.daimajia.swipe.SwipeLayout;
import com.torvodor.app.database.AlarmEntity;

/** Binding of layout reminder_list_alarm: variables alarm (21) and holder (7). */
public abstract class ReminderAlarmItemBinding extends ViewDataBinding {
    public final SwipeLayout swipeLayout;
    public AlarmEntity alarm;
    public ReminderListAdapter.AlarmViewHolder holder;

    protected ReminderAlarmItemBinding(DataBindingComponent component, View root, SwipeLayout swipeLayout) {
        // No observed fields: the row binds its alarm and holder as plain values.
        super(component, root, 0);
        this.swipeLayout = swipeLayout;
    }
}
