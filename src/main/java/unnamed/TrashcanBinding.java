/*
 * Abstract data-binding base for the trashcan row; it holds the reminder view holder, subclasses
 * implement its setter, and the 0 means no observed local fields.
 */
package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/** Binding of layout trashcan (the delete action under a reminder row): variable reminderHolder (7). */
public abstract class TrashcanBinding extends ViewDataBinding {
    public ReminderListAdapter.SwipeableReminderViewHolder reminderHolder;

    protected TrashcanBinding(DataBindingComponent component, View root) {
        super(component, root, 0);
    }

    public abstract void setReminderHolder(ReminderListAdapter.SwipeableReminderViewHolder reminderHolder);
}
