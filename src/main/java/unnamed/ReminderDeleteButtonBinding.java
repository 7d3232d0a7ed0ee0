/*
 * Binds the delete button of a swipeable reminder row. Variable id 7 supplies the row's view
 * holder. Each binding pass points a single reused click listener at the current holder, or clears
 * the button's listener when there is no holder. A click hands a delete task to the reminder
 * service and removes the row from the adapter.
 */
package unnamed;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.daimajia.swipe.SwipeLayout;
import com.torvodor.app.ui.reminders.ReminderListActivity;


public final class ReminderDeleteButtonBinding extends TrashcanBinding {

    /**
     * Created on the first pass that has a holder and reused afterward. Only its holder reference
     * changes.
     */
    public ReminderDeleteButtonBinding.DeleteReminderClickListener clickListener;
    /**
     * -1 until the constructor's invalidateAll sets it to 0x2.
     */
    public long mDirtyFlags = -1L;
    public final ImageButton deleteButton;

    public ReminderDeleteButtonBinding(DataBindingComponent bindingComponent, View view) {
        // Two slots: 0 is the root LinearLayout, 1 is the image button. No id map is needed.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 2, null, null));
    }

    private ReminderDeleteButtonBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        super(bindingComponent, view);
        ((LinearLayout) bindings[0]).setTag(null);
        deleteButton = (ImageButton) bindings[1];
        deleteButton.setTag(null);
        view.setTag(com.freestylelibre.app.br.R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ReminderListAdapter.SwipeableReminderViewHolder reminderHolder = this.reminderHolder;

        // Stays null when there is no holder, so the button's listener is then removed.
        ReminderDeleteButtonBinding.DeleteReminderClickListener reminderViewModelDeleteReminder = null;

        // After setReminderHolder(null), the flags are 0x1 and the holder is null. This block is
        // skipped, and the button gets a null listener.
        if (((dirtyFlags & 0x3L) != 0) && (reminderHolder != null)) {
            if (clickListener == null) {
                clickListener = new ReminderDeleteButtonBinding.DeleteReminderClickListener();
            }
            clickListener.reminderViewHolder = reminderHolder;
            reminderViewModelDeleteReminder = clickListener;
        }
        // Runs on a holder change (0x1) or a full invalidation (0x2), and both also cover the
        // null-holder case.
        if ((dirtyFlags & 0x3L) != 0) {
            deleteButton.setOnClickListener(reminderViewModelDeleteReminder);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Full invalidation bit. The 0x3 mask in executeBindings includes it.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object localFieldObject, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only id 7 is accepted. The reminder adapter passes its view holder under this id.
        if (7 == variableId) {
            setReminderHolder((ReminderListAdapter.SwipeableReminderViewHolder) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setReminderHolder(ReminderListAdapter.SwipeableReminderViewHolder reminderHolder) {
        this.reminderHolder = reminderHolder;
        synchronized (this) {
            // OR keeps a pending invalidation bit.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(7);
        requestRebind();
    }

    public static final class DeleteReminderClickListener implements View.OnClickListener {
        public ReminderListAdapter.SwipeableReminderViewHolder reminderViewHolder;

        @Override
        public void onClick(View v) {
            // Requires a holder from the last binding pass.
            ReminderListAdapter.SwipeableReminderViewHolder holder = reminderViewHolder;
            // Reaches the activity and its reminder service through the holder's adapter and the
            // adapter's host.
            ReminderListAdapter adapter = holder.adapter;
            ReminderListActivity activity = adapter.host.activity;
            ReminderService service = activity.reminderController;
            // The delete task receives the item, the service and the activity, and is handed to
            // the service before the row leaves the list.
            service.launchInScope(new DeleteReminderTask(holder.item, service, activity));
            // drop the item from the list and close every open swipe layout
            adapter.removeItem(holder.item, (SwipeLayout) holder.itemView.findViewById(com.freestylelibre.app.br.R.id.swipe));
        }
    }
}
