/*
 * Abstract data binding for a header row of the reminder list, holding its swipe layout and the
 * list type it shows.
 */
package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.daimajia.swipe.SwipeLayout;

/** Binding of layout reminder_list_header: variable listType (21). */
public abstract class ReminderHeaderItemBinding extends ViewDataBinding {
    public final SwipeLayout swipeLayout;
    public ReminderListAdapter.ReminderListType listType;

    protected ReminderHeaderItemBinding(DataBindingComponent component, View root, SwipeLayout swipeLayout) {
        // No observed fields; listType is a plain variable.
        super(component, root, 0);
        this.swipeLayout = swipeLayout;
    }
}
