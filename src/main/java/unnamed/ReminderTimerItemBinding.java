/*
 * Abstract data binding for a timer row of the reminder list; the subclass fills timer and holder
 * and binds them to views.
 */
package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.daimajia.swipe.SwipeLayout;
import com.torvodor.app.database.TimerEntity;

/** Binding of layout reminder_list_timer: variables timer (21) and holder (7). */
public abstract class ReminderTimerItemBinding extends ViewDataBinding {
    public final SwipeLayout swipeLayout;
    public TimerEntity timer;
    public ReminderListAdapter.TimerViewHolder holder;

    protected ReminderTimerItemBinding(DataBindingComponent component, View root, SwipeLayout swipeLayout) {
        // No observed fields, so only setVariable calls lead to a rebind.
        super(component, root, 0);
        this.swipeLayout = swipeLayout;
    }
}
